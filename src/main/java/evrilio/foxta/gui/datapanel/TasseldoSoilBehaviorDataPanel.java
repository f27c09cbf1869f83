/*
 * Edits the soil behaviour of a TasseldoVariant in a Swing panel and describes to the main
 * graphical panel how that variant should be drawn. The constructor builds two tables up front:
 * one for linear laws only and one for linear and non-linear laws. The behaviour-type combo box
 * swaps which of the two is shown. Every table edit, combo change or advanced-table edit writes
 * into the variant, then calls updateAffichage and notifyInputPanel. The view-related overrides
 * branch on the variant's stratigraphy definition type: BY_LAYERS gives arbitrary front views of
 * the terrain, while the other types give real top and front views built from surveys and records.
 * The shared configurationPanel carries the displayed soil layer, the isovalue flag and the slider
 * location that the visibility, print and hover methods read.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.geom.Point2D;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.StandardStratigraphyFrontLevelPresenter;
import evrilio.foxta.business.foxtaobject.StandardStratigraphyTopLevelPresenter;
import evrilio.foxta.business.foxtaobject.StratigraphyTopLevelPresenter;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.Record;
import evrilio.foxta.business.module.tasseldo.RecordContainer;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoBehaviorType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.ARMIEButtonsPanel.ARMIEButton;
import evrilio.foxta.gui.DefaultMouseHoverInfo;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor.ClipboardInputWizardGenerator;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.StringNumber;
import evrilio.foxta.gui.tablemodel.TasseldoSoilBehaviorTableModelSupplier;
import evrilio.foxta.gui.tablemodel.utilities.StandardDataTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;
import evrilio.foxta.gui.wizard.ClipboardInputWizard.AdditionalColumn;
import evrilio.foxta.gui.wizard.TasseldoNonLinearBehaviorWizard;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

public class TasseldoSoilBehaviorDataPanel extends AbstractDataPanel<TasseldoVariant>
{
    /**
     * Scroll pane around the linear and non-linear table; it is set only by
     * createLinearAndNonLinearPanel. updateAffichage revalidates it even while that table is not
     * the one on screen.
     */
    private JScrollPane tableScrollPane;
    
    /**
     * Button bar of the linear and non-linear table; updateDataPanel re-enables its export button.
     */
    private ARMIEButtonsPanel tableButtons;
    
    /**
     * Scroll pane around the linear-only table; it is set only by createLinearPanel.
     * updateAffichage dereferences it together with tableScrollPane, so both builder methods must
     * run before any refresh.
     */
    private JScrollPane tableScrollPaneLinear;

    /**
     * Button bar of the linear-only table; updateDataPanel re-enables its export button.
     */
    private ARMIEButtonsPanel tableButtonsLinear;

    /**
     * Selects the variant's settlement type; its listener writes the choice straight into the
     * variant's property.
     */
    private final GUIFactory.PJComboBox<SettlementType> settlementTypeComboBox;
    
    /**
     * Created after both table panels and kept for the panel's lifetime. It is handed to the
     * graphical panel only for the top real view, and it is read back by the visibility, print and
     * hover code.
     */
    private final TasseldoSurveyDefinitionModeViewConfigurationPanel configurationPanel;
    
    /**
     * Selects linear or non-linear behaviour; its listener also decides which of the two table
     * panels sits in the layout.
     */
    private final GUIFactory.PJComboBox<TasseldoBehaviorType> behaviorTypeComboBox;
    
    /**
     * A single bank owned by this panel and passed to every TasseldoNonLinearBehaviorWizard opened
     * from the wizard button, so all those runs share the same instance.
     */
    private final WizardDataBank nonLinearWizardDatabank=new DefaultWizardDataBank();

    /**
     * Construit le panneau en lisant les donnees de l'objet parametre.
     *
     * @param tasseldoVariant L'objet.
     */
    public TasseldoSoilBehaviorDataPanel(final TasseldoVariant tasseldoVariant)
    {
        // The superclass receives the variant; the variant field used throughout this class is
        // read after this call.
        super(Resource.getLabel("panel_data_comportement"),
              tasseldoVariant);
        
        // Type de tassement
        settlementTypeComboBox=new GUIFactory.PJComboBox<>(SettlementType.values());
        // The selection is set from the variant before the listener is attached, so this initial
        // setting does not write back, redraw or notify.
        settlementTypeComboBox.setSelectedItem2(variant.settlementTypeProperty().get());
        // A listener on a combo box that is in use before the first table is built; it has no
        // dependency on the layout below it.
        settlementTypeComboBox.addItemListener(e ->
        {
            // Changing the selection fires a DESELECTED event for the old item and a SELECTED
            // event for the new one. Reacting only to SELECTED keeps the write-back and redraw to
            // one pass per change.
            if (e.getStateChange()==ItemEvent.DESELECTED)
            {
                return;
            }
            // The variant is updated before the redraw so that updateAll already sees the new
            // settlement type.
            variant.settlementTypeProperty().set(settlementTypeComboBox.getSelectedItem2());
            // Redraws every view of the main graphical panel, then tells the input panel that the
            // data changed.
            MainFrame.getMainFrame().getGraphicalPanel().updateAll();
            notifyInputPanel();
        });
        // Left-aligned row with 20-pixel horizontal and 10-pixel vertical gaps; both combo boxes
        // and their labels go into this row.
        final JPanel panneauType= new JPanel(new FlowLayout(FlowLayout.LEFT,20,10));
        panneauType.add(new JLabel(Resource.getLabel("type_tassement")));
        panneauType.add(settlementTypeComboBox);

        // Panneaux linéaire et linéaire et non-linéaire.
        final JPanel panneauLineaire=createLinearPanel();
        // Both table panels are built now, even though only one is shown. Switching behaviour type
        // then just re-parents an existing panel, and both scroll-pane fields are non-null for
        // updateAffichage.
        final JPanel panneauLineaireNonLineaire=createLinearAndNonLinearPanel();

        panneauType.add(Box.createHorizontalStrut(20));
        panneauType.add(new JLabel(Resource.getLabel("type_comportement")));
        behaviorTypeComboBox=new GUIFactory.PJComboBox<>(TasseldoBehaviorType.values());
        // As with the settlement combo, the initial value comes from the variant before any
        // listener exists.
        behaviorTypeComboBox.setSelectedItem2(variant.behaviorTypeProperty().get());
        panneauType.add(behaviorTypeComboBox);
        
        // Titled frame holding the type row at the top and the swappable table holder in the
        // centre.
        JPanel panneauBorder=new JPanel(new BorderLayout());
        panneauBorder.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("definition_couches_sol")));
        panneauBorder.add(panneauType,BorderLayout.NORTH);
        // Holder whose only child is whichever table panel matches the current behaviour type. It
        // is effectively final so the listener below can capture it.
        JPanel panneauBorderTables=new JPanel(new BorderLayout());
        
        // On a new selection, stores the type, rebuilds the holder's content and refreshes the
        // graphics and the input panel.
        behaviorTypeComboBox.addItemListener(e ->
        {
            if (e.getStateChange()==ItemEvent.DESELECTED)
            {
                return;
            }
            variant.behaviorTypeProperty().set(behaviorTypeComboBox.getSelectedItem2());
            // Clears the holder first so that exactly one table panel is attached after the branch
            // below.
            panneauBorderTables.removeAll();
            // Choosing LINEAR forces every soil layer of the variant's terrain to
            // LINEAR_ELASTICAL. Any non-linear law set in the other table is overwritten, and
            // switching back to non-linear does not restore it.
            if (variant.behaviorTypeProperty().get()==TasseldoBehaviorType.LINEAR)
            {
                final SoilLayer[] soilLayers=variant.terrainProperty().get().getSoilLayers();
                for (final SoilLayer soilLayer : soilLayers)
                {
                    soilLayer.setBehaviorLawType(BehaviorLawType.LINEAR_ELASTICAL);
                }        
                panneauBorderTables.add(panneauLineaire,BorderLayout.CENTER);
            } else
            {
                panneauBorderTables.add(panneauLineaireNonLineaire,BorderLayout.CENTER);
            }
            MainFrame.getMainFrame().getGraphicalPanel().updateAll();
            notifyInputPanel();
        });
        // Attaches the table panel matching the stored behaviour type at construction time,
        // mirroring the listener's branch without altering any soil layer.
        if (variant.behaviorTypeProperty().get()==TasseldoBehaviorType.LINEAR)
        {
            panneauBorderTables.add(panneauLineaire,BorderLayout.CENTER);
        } else
        {
            panneauBorderTables.add(panneauLineaireNonLineaire,BorderLayout.CENTER);
        }
        
        panneauBorder.add(panneauBorderTables,BorderLayout.CENTER);
        
        final JPanel mainPanel=new JPanel(new BorderLayout());

        mainPanel.add(panneauBorder,BorderLayout.CENTER);
        // A 100 by 100 minimum keeps the main panel from being squeezed to nothing by its
        // container.
        mainPanel.setMinimumSize(new Dimension(100,100));

        // Receives this panel as its owner; it is built after the tables because nothing above
        // depends on it.
        configurationPanel=new TasseldoSurveyDefinitionModeViewConfigurationPanel(this);

        // Installs the assembled content into the central area managed by AbstractDataPanel.
        addCentralPanel(mainPanel);
    }

    /**
     * Construit le panneau de la table des lois d'eprouvette linaires.
     */
    @SuppressWarnings("unchecked")
    private JPanel createLinearPanel()
    {
        // Construire le panneau en lisant les donnees de l'objet parametre.
        final StandardDataTableModel model=TasseldoSoilBehaviorTableModelSupplier.getLinearSoilBehaviorTableModel(variant);
        // The model comes from TasseldoSoilBehaviorTableModelSupplier and is bound to the variant,
        // so cell edits go into the variant's data.
        final XTable table=new XTable(model);

        // Every model change, whether a single cell edit or a bulk change, triggers a layout
        // refresh and an input-panel notification. Because updateAffichage touches both scroll
        // panes, this relies on both builder methods having run.
        table.getModel().addTableModelListener(event ->
        {
            updateAffichage();
            notifyInputPanel();
        });
        this.tableScrollPaneLinear=new JScrollPane(table);
        this.tableScrollPaneLinear.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.tableScrollPaneLinear.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Renderer des colonnes.
        table.setDefaultRenderer(Integer.class,
                                 new FoxtaRenderer(SwingConstants.CENTER));
        table.setDefaultRenderer(String.class,
                                 new FoxtaRenderer(SwingConstants.LEFT));
        table.setDefaultRenderer(StringNumber.class,
                                 new FoxtaRenderer(SwingConstants.RIGHT));
        table.setDefaultRenderer(Double.class,
                                 new ColumnedFormattedRenderer(model));

        // Editeur generique
        table.setDefaultEditor(Integer.class,
                               new SmartCellEditor());
        table.setDefaultEditor(String.class,
                               new SmartCellEditor());
        table.setDefaultEditor(StringNumber.class,
                               new SmartCellEditor());
        table.setDefaultEditor(Double.class,
                               new SmartCellEditor());

        // Editeurs specifiques TASSELDO
        table.setDefaultEditor(BehaviorLawType.class,
                               new DefaultCellEditor(GUIFactory.createComboBox(BehaviorLawType.class)));

        // Maj largeurs colonnes
        table.getColumn(0).setPreferredWidth(20);
        table.getColumn(3).setPreferredWidth(40);
        table.getColumn(4).setPreferredWidth(50);
        table.getColumn(5).setPreferredWidth(40);
        
        final JPanel mainPanel=new JPanel(new BorderLayout());

        mainPanel.add(tableScrollPaneLinear,BorderLayout.CENTER);

        final JPanel annexPanel=new JPanel(new BorderLayout());

        // Boutons du bas
        {
            tableButtonsLinear=new ARMIEButtonsPanel(SwingConstants.HORIZONTAL,false,true,false,false);
            // The table title label is given together with the table to the button bar.
            tableButtonsLinear.setTable(table,
                                  Resource.getLabel("table_soil_parameters"));
            // Export is forced on here and again in updateDataPanel.
            tableButtonsLinear.exportButton.setEnabled(true);
            // MODIFY_TABLE opens an AdvancedTableEditor on this table with this panel as owner.
            // The editor's clipboard wizard gets one additional StringNumber column.
            tableButtonsLinear.addActionListener(ARMIEButton.MODIFY_TABLE,
                                           e ->
                                           {
                                               new AdvancedTableEditor(MainFrame.getMainFrame(),
                                                                       table,
                                                                       TasseldoSoilBehaviorDataPanel.this,
                                                                       new ClipboardInputWizardGenerator()
                                                                               {
                                                                                   @Override
                                                                                   public ClipboardInputWizard generateClipboardInputWizard(final AdvancedTableEditor advancedTableE)
                                                                                   {
                                                                                       // Each call builds a new ClipboardInputWizard tied
                                                                                       // to the given editor, with the additional column
                                                                                       // defined inline below.
                                                                                       return new ClipboardInputWizard(advancedTableE,
                                                                                                                       new AdditionalColumn<StringNumber>()
                                                                                                                               {
                                                                                                                                   // Pasted values for the additional column are stored
                                                                                                                                   // as StringNumber, matching the StringNumber
                                                                                                                                   // renderer and editor registered above.
                                                                                                                                   @Override
                                                                                                                                   public Class<StringNumber> getDestinationColumnClass()
                                                                                                                                   {
                                                                                                                                       return StringNumber.class;
                                                                                                                                   }
    
                                                                                                                                   @Override
                                                                                                                                   public StringNumber getValueForInputString(final String value,
                                                                                                                                                                              final int row)
                                                                                                                                   {
                                                                                                                                       // Surrounding whitespace is trimmed before wrapping,
                                                                                                                                       // so a pasted " 12.5 " is kept as "12.5"; the row
                                                                                                                                       // index is not used.
                                                                                                                                       final String trim = value.trim();
                                                                                                                                       return new StringNumber(trim);
                                                                                                                                   }
                                                                                                                               });
                                                                                   }
                                                                               });
                                               // Once the editor call returns, the layout is
                                               // refreshed and the input panel notified, as after
                                               // an ordinary cell edit.
                                               updateAffichage();
                                               notifyInputPanel();
                                           });
            // The ARMIE button bar sits on the right of the strip below the table; the linear
            // panel adds nothing on the left.
            annexPanel.add(tableButtonsLinear,
                           BorderLayout.EAST);
        }

        // The button strip goes under the scrolling table.
        mainPanel.add(annexPanel,
                      BorderLayout.SOUTH);

        return mainPanel;
    }

    /**
     * Construit le panneau de la table de définition des lois d'eprouvette linaires et non-linaires.
     */
    @SuppressWarnings("unchecked")
    private JPanel createLinearAndNonLinearPanel()
    {
        // Construire le panneau en lisant les donnees de l'objet parametre.
        final StandardDataTableModel model=TasseldoSoilBehaviorTableModelSupplier.getLinearAndNonLinearSoilBehaviorTableModel(variant);
        // Same construction as the linear panel, but with the supplier's linear and non-linear
        // model bound to the variant.
        final XTable table=new XTable(model);

        // Same refresh-and-notify rule as the linear table: any model change revalidates both
        // scroll panes and notifies the input panel.
        table.getModel().addTableModelListener(event ->
        {
            updateAffichage();
            notifyInputPanel();
        });
        this.tableScrollPane=new JScrollPane(table);
        this.tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Renderer des colonnes.
        table.setDefaultRenderer(Integer.class,
                                 new FoxtaRenderer(SwingConstants.CENTER));
        // Renderer rules match the linear table, including the model-driven formatting of Double
        // columns.
        table.setDefaultRenderer(String.class,
                                 new FoxtaRenderer(SwingConstants.LEFT));
        table.setDefaultRenderer(StringNumber.class,
                                 new FoxtaRenderer(SwingConstants.RIGHT));
        table.setDefaultRenderer(Double.class,
                                 new ColumnedFormattedRenderer(model));

        // Editeur generique
        table.setDefaultEditor(Integer.class,
                               new SmartCellEditor());
        // The generic editors are the same as in the linear table.
        table.setDefaultEditor(String.class,
                               new SmartCellEditor());
        table.setDefaultEditor(StringNumber.class,
                               new SmartCellEditor());
        table.setDefaultEditor(Double.class,
                               new SmartCellEditor());

        // Editeurs specifiques TASSELDO
        table.setDefaultEditor(BehaviorLawType.class,
                               new DefaultCellEditor(GUIFactory.createComboBox(BehaviorLawType.class)));
        // On top of the behaviour law combo, this table also edits the soil type through a combo
        // box over TasseldoSoilType values.
        table.setDefaultEditor(TasseldoSoilType.class,
                               new DefaultCellEditor(GUIFactory.createComboBox(TasseldoSoilType.class)));

        // Maj largeurs colonnes
        table.getColumn(0).setPreferredWidth(20);
        table.getColumn(3).setPreferredWidth(40);
        table.getColumn(4).setPreferredWidth(50);
        table.getColumn(5).setPreferredWidth(40);
        table.getColumn(6).setPreferredWidth(50);
        table.getColumn(7).setPreferredWidth(40);
        table.getColumn(8).setPreferredWidth(50);
        table.getColumn(9).setPreferredWidth(40);
        table.getColumn(10).setPreferredWidth(40);
        table.getColumn(11).setPreferredWidth(50);
        table.getColumn(12).setPreferredWidth(40);
        table.getColumn(13).setPreferredWidth(50);
        
        final JPanel mainPanel=new JPanel(new BorderLayout());

        mainPanel.add(tableScrollPane,BorderLayout.CENTER);

        final JPanel annexPanel=new JPanel(new BorderLayout());

        // Boutons du bas
        {
            // Same button-bar configuration as the linear table, so both tables offer the same
            // actions.
            tableButtons=new ARMIEButtonsPanel(SwingConstants.HORIZONTAL,false,true,false,false);
            tableButtons.setTable(table,
                                  Resource.getLabel("table_soil_parameters"));
            tableButtons.exportButton.setEnabled(true);
            // Opens the advanced editor exactly as the linear table does, with the same trimmed
            // StringNumber additional column for clipboard input.
            tableButtons.addActionListener(ARMIEButton.MODIFY_TABLE,
                                           e ->
                                           {
                                               new AdvancedTableEditor(MainFrame.getMainFrame(),
                                                                       table,
                                                                       TasseldoSoilBehaviorDataPanel.this,
                                                                       new ClipboardInputWizardGenerator()
                                                                               {
                                                                                   @Override
                                                                                   public ClipboardInputWizard generateClipboardInputWizard(final AdvancedTableEditor advancedTableE)
                                                                                   {
                                                                                       // A fresh wizard is created for each editor instance
                                                                                       // handed in.
                                                                                       return new ClipboardInputWizard(advancedTableE,
                                                                                                                       new AdditionalColumn<StringNumber>()
                                                                                                                               {
                                                                                                                                   @Override
                                                                                                                                   public Class<StringNumber> getDestinationColumnClass()
                                                                                                                                   {
                                                                                                                                       return StringNumber.class;
                                                                                                                                   }
    
                                                                                                                                   @Override
                                                                                                                                   public StringNumber getValueForInputString(final String value,
                                                                                                                                                                              final int row)
                                                                                                                                   {
                                                                                                                                       // Trimming means pasted text with padding, such as "
                                                                                                                                       // 3.2", becomes "3.2" before conversion.
                                                                                                                                       final String trim = value.trim();
                                                                                                                                       return new StringNumber(trim);
                                                                                                                                   }
                                                                                                                               });
                                                                                   }
                                                                               });
                                               // Refresh and notify after the editor, as after a
                                               // direct cell edit.
                                               updateAffichage();
                                               notifyInputPanel();
                                           });

            // ARMIE buttons on the right; the three extra buttons built below go on the left.
            annexPanel.add(tableButtons,BorderLayout.EAST);
            
            // Aide Tasseldo Arscop.
            final JButton helpButton=new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
            // The tooltip text comes from the resource labels, like every other visible string
            // here.
            helpButton.setToolTipText(Resource.getLabel("aide_tasseldo_arscop"));
            helpButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    // Shows a non-blocking image dialog. The French image is chosen only when the
                    // manager's language equals "FR"; every other language gets the English image.
                    GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                                                 "titre_aide_tasseldo_arscop",
                                                 false,
                                                 MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.TASSELDO_ARSCOP_FR.getIcon(1).getImage() :
                                                                                                                  Images.TASSELDO_ARSCOP_EN.getIcon(1).getImage());
                }
            });
        

            // Assistant PMT.
            final JButton wizardButton=GUIFactory.createButton(Images.ASSISTANT_PMT.getIcon(0.2f),
                                                               "assistant_tasseldo_comportement_non_lineaire");
            // Runs the non-linear behaviour wizard on this table with the shared bank, then
            // repaints the table so values the wizard wrote show up.
            wizardButton.addActionListener(e ->
            {
                new TasseldoNonLinearBehaviorWizard(table,nonLinearWizardDatabank);
                table.repaint();
            });
            
            final JButton aideButton=new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
            aideButton.setToolTipText(Resource.getLabel("aide_comportement_non_lineaire"));
            // Shows the non-linear behaviour help image in a non-blocking dialog; unlike the
            // previous help button, it has a single image for every language.
            aideButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                                                 "aide_comportement_non_lineaire",
                                                 false,
                                                 Images.TASSELDO_NON_LINEAR.getIcon(1).getImage());
                }
            });
            
            // Order in the row: wizard, then the two help buttons.
            final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonsPanel.add(wizardButton);
            buttonsPanel.add(helpButton);
            buttonsPanel.add(aideButton);
            annexPanel.add(buttonsPanel, BorderLayout.WEST);
        }

        // The strip holds the left-hand helper buttons and the right-hand ARMIE bar under the
        // table.
        mainPanel.add(annexPanel,
                      BorderLayout.SOUTH);

        return mainPanel;
    }

    /**
     * Does nothing, since this panel keeps no selection of its own.
     */
    @Override
    public void clearSelections()
    {
    }

    /**
     * BY_LAYERS stratigraphy yields the two arbitrary front views; any other type yields the three
     * real views. The first view added in each branch is the one getDefaultViewType returns.
     */
    @Override
    public Sequence<ViewType> getViewTypes()
    {
        final List2<ViewType> viewTypes=new SmartList<>();
        if (variant.stratigraphyDefinitionTypeProperty().get()==StratigraphyDefinitionType.BY_LAYERS)
        {
            viewTypes.add(ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW);
            viewTypes.add(ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW);
        } else
        {
            viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            viewTypes.add(ViewType.GLOBAL_X_FRONT_REAL_VIEW);
            viewTypes.add(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
        }
        return viewTypes;
    }

    /**
     * Keeps the default consistent with the first entry of getViewTypes for the same stratigraphy
     * type.
     */
    @Override
    public ViewType getDefaultViewType()
    {
        if (variant.stratigraphyDefinitionTypeProperty().get()==StratigraphyDefinitionType.BY_LAYERS)
        {
            return ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW;
        } else
        {
            return ViewType.GLOBAL_TOP_REAL_VIEW;
        }
    }

    /**
     * Builds axes and bounds for the requested view. BY_LAYERS gives a vertical-only system; the
     * top real view gives fixed bounds with no axes; the front real views get bounds derived from
     * the surveys and records.
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType,
                                                        final VisibilityProvider visibilityProvider)
    {
        // In BY_LAYERS mode the view type is not consulted; every view gets the same vertical
        // system.
        if (variant.stratigraphyDefinitionTypeProperty().get()==StratigraphyDefinitionType.BY_LAYERS)
        {
            // The horizontal span is 0 to 23. The vertical span runs from the last soil layer's
            // cotation up to the terrain's reference cotation. With no layers, both ends equal the
            // reference cotation.
            final GraphicalBounds graphicalBounds=new DefaultGraphicalBounds(0,
                                                                       23.0,
                                                                       variant.getTerrain().isEmpty() ? variant.getTerrain().getReferenceCotation() :
                                                                                                        variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1),
                                                                       variant.getTerrain().getReferenceCotation());
            // The groundwater only widens the bounds when the visibility provider says it is
            // shown.
            if (visibilityProvider.isFoxtaObjectVisible(variant.groundwaterProperty().get()))
            {
                // The bounds are widened only when the water level is above the reference cotation
                // or below the last layer's cotation. For example, with reference 0, last layer at
                // -10 and water at 2, the vertical range grows from -10..0 to -10..2.
                if ((variant.groundwaterProperty().get().cotationProperty().get()>variant.getTerrain().getReferenceCotation()) || (variant.groundwaterProperty().get().cotationProperty().get()<variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1)))
                {
                    // The union uses a flat box at the water level spanning 2 to 23 horizontally,
                    // so only the vertical extent can change.
                    graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(2.0,
                                                                              23.0,
                                                                              variant.groundwaterProperty().get().cotationProperty().get(),
                                                                              variant.groundwaterProperty().get().cotationProperty().get()));
                }
            }
            // Vertical axis increasing upwards, labelled Z, with no horizontal scale.
            return CoordinateSystemInfoBuilder.instance().
                setCoordinateSystemType(CoordinateSystemType.VERTICAL).
                setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A).
                setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
                setHorizontalLabel("X").
                setVerticalLabel("Z").
                setGraphicalBounds(graphicalBounds).
                build();
        } else if (viewType==ViewType.GLOBAL_TOP_REAL_VIEW)
        {
            // The top view has no axes and always uses the same fixed bounds, whatever the data.
            final CoordinateSystemInfo coordinateSystemInfo=CoordinateSystemInfoBuilder.instance().
                    setCoordinateSystemType(CoordinateSystemType.NONE).
                    setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A).
                    setVerticalCoordinateSystemType(VerticalCoordinateSystemType.N_A).
                    setHorizontalLabel("").
                    setVerticalLabel("").
                    setGraphicalBounds(new DefaultGraphicalBounds(0,
                                                                  45,
                                                                  -45.2,
                                                                  -7.5)).
                                                                  build();
            return coordinateSystemInfo;
        } else
        {
            // Top of the front views is the highest survey reference cotation, or 1 when there are
            // no surveys.
            final double maxTopCotation=variant.surveysProperty().stream().
                    map(Survey::referenceCotationProperty).
                    mapToDouble(ReadOnlyDoubleProperty::get).
                    max().
                    orElse(1);
            // Bottom is the lowest base cotation among records lying in the terrain's last soil
            // layer, or 0 when none match. With no surveys and no such records the vertical range
            // is 0 to 1.
            final double minBottomCotation=variant.recordContainerProperty().get().getAllRecords().stream().
                    filter(record -> record.soilLayerProperty().get()==variant.terrainProperty().get().getLastSoilLayer()).
                    map(Record::baseCotationProperty).
                    mapToDouble(ReadOnlyDoubleProperty::get).
                    min().
                    orElse(0);
            final Function<Survey,DoubleProperty> getX = Survey::xProperty;
            final Function<Survey,DoubleProperty> getY = Survey::yProperty;
            // The X-front view uses survey Y coordinates as its horizontal axis, labelled "Y". The
            // other front view uses X.
            if (viewType==ViewType.GLOBAL_X_FRONT_REAL_VIEW)
            {
                // With no surveys the extremes default to 0 and 1, giving a horizontal range of
                // -0.1 to 1.1 after the margin.
                final double minY=variant.surveysProperty().stream().
                        map(getY).
                        mapToDouble(ReadOnlyDoubleProperty::get).
                        min().
                        orElse(0);
                final double maxY=variant.surveysProperty().stream().
                        map(getY).
                        mapToDouble(ReadOnlyDoubleProperty::get).
                        max().
                        orElse(1);
                // A margin of a tenth of the spread is added on each side. For example, Y from 100
                // to 200 gives a spread of 100 and bounds of 90 to 210. If every survey shares one
                // Y, the spread is 0 and both bounds equal that value.
                final double deltaY = maxY-minY;
                final double y0 = minY-deltaY/10;
                final double y1 = maxY+deltaY/10;
                final double deltaY2=y1-y0;
                final CoordinateSystemInfo coordinateSystemInfo=CoordinateSystemInfoBuilder.instance().
                    setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
                    setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).
                    setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
                    setHorizontalLabel("Y").
                    setVerticalLabel("Z").
                    setGraphicalBounds(new DefaultGraphicalBounds(y0,
                                                                  y1,
                                                                  minBottomCotation,
                                                                  maxTopCotation)).
                    build();
                return coordinateSystemInfo;
            } else
            {
                // Same computation on survey X coordinates for the remaining front view.
                final double minX=variant.surveysProperty().stream().
                        map(getX).
                        mapToDouble(ReadOnlyDoubleProperty::get).
                        min().
                        orElse(0);
                final double maxX=variant.surveysProperty().stream().
                        map(getX).
                        mapToDouble(ReadOnlyDoubleProperty::get).
                        max().
                        orElse(1);
                // For example, X from 10 to 30 gives a spread of 20 and horizontal bounds of 8 to
                // 32.
                final double deltaX = maxX-minX;
                final double x0 = minX-deltaX/10;
                final double x1 = maxX+deltaX/10;
                final double deltaX2=x1-x0;
                final CoordinateSystemInfo coordinateSystemInfo=CoordinateSystemInfoBuilder.instance().
                        setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
                        setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).
                        setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
                        setHorizontalLabel("X").
                        setVerticalLabel("Z").
                        setGraphicalBounds(new DefaultGraphicalBounds(x0,
                                                                      x1,
                                                                      minBottomCotation,
                                                                      maxTopCotation)).
                        build();
                return coordinateSystemInfo;
            }
        }
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType)
    {
        // Every view uses the default local transform, whatever its type.
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /** Mise a jour de l'affichage */
    private void updateAffichage()
    {
        // Both scroll panes are revalidated, including the one not currently shown, so this needs
        // both to have been built.
        this.tableScrollPane.revalidate();
        this.tableScrollPaneLinear.revalidate();
        this.repaint();
    }

    @Override
    public boolean isCorrectlyFilled()
    {
        // Always true, so the panel never reports itself as incompletely filled.
        return true;
    }

    @Override
    public String getErrorTooltip()
    {
        // The tooltip label is fixed and does not depend on the panel's content.
        return Resource.getLabel("tip_taspie_onglet_couches");
    }

    @Override
    public void updateDataPanel()
    {
        // Re-enables export on both tables, then refreshes the configuration panel's soil-layer
        // list and the layout.
        tableButtonsLinear.exportButton.setEnabled(true);
        tableButtons.exportButton.setEnabled(true);
        // The displayed-layer combo is rebuilt so it reflects the current soil layers of the
        // variant.
        configurationPanel.updateDisplayedSoilLayerComboBox();
        updateAffichage();
    }

    @Override
    public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
        // Captures the current on-screen state for printing: the visibilities and view type from
        // the main graphical panel, plus the layer, isovalue and slider settings of the
        // configuration panel.
        return new TasseldoGraphicsPrintShot(variant,
                                             this,
                                             MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                                             MainFrame.getMainFrame().getGraphicalPanel().getViewType(),
                                             configurationPanel.getDisplayedSoilLayerComboBoxSelectedItem(),
                                             configurationPanel.isIsovaluesCheckBoxSelected(),
                                             configurationPanel.getValueSliderAbsoluteLocation());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType)
    {
        // The configuration panel is updated with the view type before its widget values are read
        // below.
        configurationPanel.updateViewType(viewType);
        final List2<FoxtaObjectVisibility> foxtaObjectVisibilities=new SmartList<>();
        if (variant.stratigraphyDefinitionTypeProperty().get()==StratigraphyDefinitionType.BY_LAYERS)
        {
            // BY_LAYERS mode draws the terrain and the groundwater, both visible.
            foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(),
                                                                                              true));
            foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.groundwaterProperty().get(),
                                                                         true));
        }else
        {
            // These method references fix the property objects now but call sequence and get at
            // each use. The presenters therefore read the current surveys and records when they
            // draw, rather than a copy taken here.
            final Supplier<Sequence<Survey>> surveysSequenceSupplier=variant.surveysProperty()::sequence;
            final Supplier<RecordContainer> recordContainerSupplier=variant.recordContainerProperty()::get;
            if (viewType==ViewType.GLOBAL_TOP_REAL_VIEW)
            {
                // Combo index 0 means no particular layer, so null is passed. Any other index i
                // selects soil layer i-1; for example, index 2 selects the second layer, at index
                // 1.
                final SoilLayer soilLayer=(configurationPanel.getDisplayedSoilLayerComboBoxSelectedIndex()==0) ? null : variant.terrainProperty().get().getSoilLayerAt(configurationPanel.getDisplayedSoilLayerComboBoxSelectedIndex()-1);
                // The top presenter combines the chosen layer, the isovalue flag and the variant's
                // interpolation method with the live survey and record suppliers.
                final StratigraphyTopLevelPresenter topLevelPresenter=new StandardStratigraphyTopLevelPresenter(soilLayer,
                                                                                                                configurationPanel.isIsovaluesCheckBoxSelected(),
                                                                                                                variant.interpolationMethodProperty().get(),
                                                                                                                surveysSequenceSupplier,
                                                                                                                recordContainerSupplier);
                foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(topLevelPresenter,
                                                                             true));
            } else
            {
                final Supplier<Terrain> terrainSupplier=variant.terrainProperty()::get;
                // The front presenter gets the view type, the slider's absolute location and the
                // interpolation method, plus live suppliers for the terrain, surveys and records.
                final StandardStratigraphyFrontLevelPresenter frontLevelPresenter=new StandardStratigraphyFrontLevelPresenter(viewType,
                                                                                                                      configurationPanel.getValueSliderAbsoluteLocation(),
                                                                                                                      variant.interpolationMethodProperty().get(),
                                                                                                                      terrainSupplier,
                                                                                                                      surveysSequenceSupplier,
                                                                                                                      recordContainerSupplier);
                foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(frontLevelPresenter,
                                                                             true));
            }
        }
        return foxtaObjectVisibilities;
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(final Point mouseLocationPoint,
                                            final Point2D logicalPoint,
                                            final ViewType viewType)
    {
        // Hover info exists only in the top real view with NON_LINEAR interpolation; every other
        // case returns null.
        if (viewType==ViewType.GLOBAL_TOP_REAL_VIEW && variant.interpolationMethodProperty().get()==InterpolationMethod.NON_LINEAR)
        {
            StratigraphyTopLevelPresenter presenter=null;
            // The presenter is taken from the main graphical panel's current visibilities, which
            // come from getFoxtaObjectVisibilities. The loop stops at the first
            // StratigraphyTopLevelPresenter it finds.
            final Sequence<FoxtaObjectVisibility> vis=MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities();
            for (final FoxtaObjectVisibility visibility : vis)
            {
                if (visibility.getFoxtaObject() instanceof StratigraphyTopLevelPresenter)
                {
                    presenter=(StratigraphyTopLevelPresenter)visibility.getFoxtaObject();
                    break;
                }
            }
            if (presenter==null)
            {
                return null;
            }
            // The logical point is scaled by 15 on both axes before querying the presenter; for
            // example, (2, 3) becomes (30, 45).
            final Point2D.Double logicalPoint2=new Point2D.Double(logicalPoint.getX()*15.0,logicalPoint.getY()*15.0);
            if (presenter.isInBounds(logicalPoint2))
            {
                // Shows the local X and Y of the point and the presenter's interpolated value as
                // Z, each formatted with DECIMAL_FORMATTER_00.
                final Point2D localPoint=presenter.getLocalCoordinates(logicalPoint2);
                final double value=presenter.getLocalValue(logicalPoint2);
                return new DefaultMouseHoverInfo().
                    addInfo("X="+GUIFactory.DECIMAL_FORMATTER_00.format(localPoint.getX())).
                    addInfo("Y="+GUIFactory.DECIMAL_FORMATTER_00.format(localPoint.getY())).
                    addInfo("Z="+GUIFactory.DECIMAL_FORMATTER_00.format(value));
            } else
            {
                return null;
            }
        }
        return null;
    }
    
    @Override
    public JPanel getConfigurationPanel(final ViewType viewType)
    {
        // Only the top real view gets the configuration panel; every other view gets null.
        if (viewType==ViewType.GLOBAL_TOP_REAL_VIEW)
        {
            return configurationPanel;
        }
        else
        {
            return null;
        }
    }

}
