/*
 * Builds the soil-definition tab for a pile-group variant, made of a layer table, mode controls
 * and a list of reaction laws, and writes every edit straight into the variant. The mobilization
 * type drives the layout. Pressiometric mode shows the stress-type chooser and three help buttons.
 * Point-by-point mode shows the law list and gives table columns 6 to 8 combo editors that pick
 * laws. Law changes end with the same refresh: a fresh LawListModel through smartlySetModel,
 * setGoodEditors, updateAffichage and notifyInputPanel; table and control edits only call
 * updateAffichage and notifyInputPanel. The nested LawEditor dialog creates or edits laws, and
 * isCorrectlyFilled checks layers and law names for the active mode.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.ItemListenerWithArguments;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.LawType;
import evrilio.foxta.business.module.groupie.ManualLaw;
import evrilio.foxta.business.module.groupie.MobilizationType;
import evrilio.foxta.business.module.groupie.PressiometricalLaw;
import evrilio.foxta.business.module.groupie.StressType;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

@SuppressWarnings("serial")
public class GroupiePlusSoilDataPanel extends AbstractDataPanel<GroupieVariant> {
    
    /** les composants interfaces */
    private final JPanel mainPanel;
    /**
     * Layer table. Its editingStopped override catches the special create-law entry, and
     * setGoodEditors gives columns 6, 7 and 8 (point-by-point) or 11 (pressiometric) their
     * per-column editors.
     */
    private final DynamicXTable soilTable;
    private final JScrollPane soilScrollPane;
    /**
     * Button bar bound to the soil table. The add, delete, delete-all and modify-table handlers
     * registered in the constructor each end with updateAffichage and notifyInputPanel.
     */
    private final ARMIEButtonsPanel actionButtonPanel;
    private final JPanel tablePanel;
    /**
     * Lateral, friction and point help buttons. They are visible only in pressiometric mode and
     * are toggled both by the radio-group handler and by updateDataPanel. The slope help button
     * created before them is never hidden.
     */
    private final JButton helpButton1, helpButton2, helpButton3;
    /**
     * The two mode choices. They share one ListenableButtonGroup, whose single action reads
     * pressiometricalRadioButton to decide which mobilization type to write into the variant.
     */
    private final JRadioButton pressiometricalRadioButton, manualRadioButton;
    /**
     * Lateral stress-type chooser for pressiometric mode. Its listener copies the selection into
     * the variant.
     */
    private final GUIFactory.PJComboBox<StressType> stressTypeComboBox;
    /**
     * Holds the stress-type label and combo. It is shown only while the variant is in
     * pressiometric mode.
     */
    private final JPanel stressTypePanel;
    /**
     * Reference level of the terrain, edited directly on the variant's terrain and used by
     * isCorrectlyFilled and by the vertical view bounds.
     */
    private final GUIFactory.PJSpinner referenceCotationSpinner;
    /**
     * Bordered panel with the law list and its buttons. The constructor shows it only in plus mode
     * and only when the mode is point-by-point or advanced; later toggles look at the mobilization
     * type alone.
     */
    private final JPanel lawPanel;
    /**
     * Lists the non-advanced laws of the variant in LAW_SORTER order. Its model registers no
     * listeners, so every change to the laws is made visible by installing a fresh LawListModel.
     */
    private final JList lawList;
    private final JScrollPane lawScrollPane;
    /**
     * Enabled only while the law list has a selection, as kept by the list selection listener.
     * Each handler also checks the selected index against the model size before acting.
     */
    private final JButton lawEditButton, lawDuplicateButton, lawDeleteButton;
    
    /** Loi spéciale servant à lancer la création d'une nouvelle loi */
    private final Law specialCreateLaw;
    
    /** Tri des lois : latérales, puis de frottement, puis de pointe */
    private static final Comparator<Law> LAW_SORTER = new Comparator<Law>() {
        @Override
        public int compare(final Law law1, final Law law2) {
            // Orders laws lateral first, then friction, then point, so a sorted list groups them
            // by type. Two laws of the same type compare as 0. Because Collections.sort is stable,
            // laws of one type keep their relative order from the variant.
            if (law1.getLawType() == LawType.LATERAL_LAW) {
                if (law2.getLawType() == LawType.LATERAL_LAW) {
                    return 0;
                }
                // law1 is lateral and law2 is not, so law1 sorts first.
                return -1;
            }
            if (law1.getLawType() == LawType.FRICTION_LAW) {
                // Friction against lateral: lateral comes first, so friction reports greater.
                if (law2.getLawType() == LawType.LATERAL_LAW) {
                    return 1;
                }
                if (law2.getLawType() == LawType.FRICTION_LAW) {
                    return 0;
                }
                return -1;
            }
            // Reached when law1 is neither lateral nor friction, which is handled as point. It
            // ties with another point law and sorts after anything else; for example, point
            // against friction returns 1.
            if (law2.getLawType() == LawType.POINT_LAW) {
                return 0;
            }
            return 1;
        }
    };
    
    /**
     * Constructeur
     * @param variant la variante associée
     */
    public GroupiePlusSoilDataPanel(final GroupieVariant variant) {
        // The label key gives the tab title, and the superclass keeps the variant in the variant
        // field used throughout the panel.
        super(Resource.getLabel("panel_data_couches_fondsup"), variant);
        // Special law object that is never added to the variant here. It is appended as the last
        // entry of every law combo, and editingStopped and both law renderers recognise it by
        // identity, the renderers showing it as the create-law choice.
        this.specialCreateLaw = new ManualLaw(variant);
        
        // panneau principal
        this.mainPanel = new JPanel(new FlowLayout());
        // FlowLayout lays its children out at their preferred sizes, so the whole tab keeps its
        // natural size instead of stretching to the available width.
        this.addCentralPanel(this.mainPanel);
        
        // panneau du tableau
        final GroupiePlusSoilTableModel soilTableModel = new GroupiePlusSoilTableModel(this.variant);
        // Overrides the end of a cell edit to catch the create-law entry before it reaches the
        // model. Other values are stored with setValueAt as usual.
        this.soilTable = new DynamicXTable(soilTableModel) {
            @Override
            public void editingStopped(final ChangeEvent e) {
                // The editor can be absent if editing ended by another route. In that case nothing
                // is stored.
                final TableCellEditor editor = this.getCellEditor();
                if (editor != null) {
                    final Object value = editor.getCellEditorValue();
                    // Compared by identity: only the exact special object triggers creation, and a
                    // real law with the same contents would not.
                    if (value == GroupiePlusSoilDataPanel.this.specialCreateLaw) {
                        LawType lawType;
                        // The law columns map to types: 6 is lateral, 7 friction and 8 point. Any
                        // other column falls back to lateral. The clipboard wizard uses the same
                        // mapping.
                        if (this.editingColumn == 6) {
                            lawType = LawType.LATERAL_LAW;
                        } else if (this.editingColumn == 7) {
                            lawType = LawType.FRICTION_LAW;
                        } else if (this.editingColumn == 8) {
                            lawType = LawType.POINT_LAW;
                        } else {
                            lawType = LawType.LATERAL_LAW;
                        }
                        // Opens the modal LawEditor preset to the column's type. getCreatedLaw is
                        // read right after the constructor, which relies on the constructor
                        // returning only once the dialog is closed. Cancel leaves it null.
                        final LawEditor editorDialog = new LawEditor(null, lawType);
                        final Law createdLaw = editorDialog.getCreatedLaw();
                        if (createdLaw != null) {
                            // The user may switch the law type inside the dialog. The new law goes
                            // into the cell only if its type still matches the column; for
                            // example, a friction law created from column 6 is refused there.
                            if (createdLaw.getLawType() == lawType) {
                                this.setValueAt(createdLaw, this.editingRow, this.editingColumn);
                            } else {
                                JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
                                    Resource.getLabel("mauvais_type_loi_cree"),
                                    Resource.getLabel("information"),
                                    JOptionPane.INFORMATION_MESSAGE);
                                // On a type mismatch the cell is cleared rather than left on the
                                // special entry. The created law is still added to the variant
                                // below, so it appears in the law list and in the combo of its own
                                // column.
                                this.setValueAt(null, this.editingRow, this.editingColumn);
                            }
                            // The active editor is removed before setGoodEditors replaces the
                            // column editors, so the old combo is no longer editing when its
                            // replacement is attached.
                            this.removeEditor();
                            GroupiePlusSoilDataPanel.this.variant.addLaw(createdLaw);
                            GroupiePlusSoilDataPanel.this.setGoodEditors();
                            // Refreshes the law list so the new law appears, keeping the previous
                            // selection index where it still fits.
                            smartlySetModel(GroupiePlusSoilDataPanel.this.lawList, new LawListModel());
                            GroupiePlusSoilDataPanel.this.lawList.revalidate();
                            GroupiePlusSoilDataPanel.this.lawScrollPane.revalidate();
                            GroupiePlusSoilDataPanel.this.updateAffichage();
                            GroupiePlusSoilDataPanel.this.notifyInputPanel();
                            GroupiePlusSoilDataPanel.this.repaint();
                        } else {
                            // Cancelled creation: nothing is stored, so the cell keeps its
                            // previous value.
                            this.removeEditor();
                        }
                    } else {
                        // Ordinary edits are written to the model first and the editor is removed
                        // afterwards, which keeps the value if the model ignores removal order.
                        this.setValueAt(value, this.editingRow, this.editingColumn);
                        this.removeEditor();
                    }
                }
            }
        };
        // Registers the special create-law object with the table through addDisabledValue. It is
        // the same object that setGoodEditors appends to each law combo.
        this.soilTable.addDisabledValue(this.specialCreateLaw);
        // Any model change, whether a cell edit, row addition or row removal, refreshes the layout
        // and tells the input panel that data changed.
        this.soilTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
            }
        });
        // Per-column editors are set on column objects fetched by index, so they are attached
        // again whenever the table reports that its columns were updated.
        this.soilTable.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            @Override
            public void columnsUpdated(final DynamicXTable.ColumnsUpdateEvent e) {
                GroupiePlusSoilDataPanel.this.setGoodEditors();
            }
        });
        
        // panneau de défilement
        this.soilScrollPane = new JScrollPane(this.soilTable);
        // Scroll bars appear only when the table outgrows the viewport.
        this.soilScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.soilScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        // renderers et éditeurs
        this.soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        // Renderers are chosen by column class. Strings are left-aligned and integers are centred.
        this.soilTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
        // Double cells use a renderer that receives the model, so formatting can depend on the
        // column.
        this.soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(soilTableModel));
        this.soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
        // Law cells show a law's user name, the please-choose label for null, or the create-law
        // label for the special entry.
        this.soilTable.setDefaultRenderer(Law.class, new LawTableCellRenderer());
        // Double and String cells share the same editor class; Color cells use a dedicated editor.
        this.soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
        this.soilTable.setDefaultEditor(Color.class, new ColorEditor());
        this.soilTable.setDefaultEditor(String.class, new SmartCellEditor());
        // Needs soilTable and specialCreateLaw to be assigned already, because it builds column
        // editors from the variant's laws and the special entry.
        this.setGoodEditors();
        
        // panneau boutons
        final JPanel buttonPanel = new JPanel(new BorderLayout());
        this.actionButtonPanel = new ARMIEButtonsPanel(0, false, true);
        this.actionButtonPanel.setTable(this.soilTable, Resource.getLabel("table_sols"));
        // Appends a default row to the model, then refreshes the panel and notifies the input
        // panel.
        this.actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                GroupiePlusSoilDataPanel.this.soilTable.getDirectTableModel().addDefaultRow();
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
            }
        });
        this.actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Without a selection getSelectedRow returns -1 and no row is removed, but the
                // panel is still refreshed.
                if (GroupiePlusSoilDataPanel.this.soilTable.getSelectedRow() > -1) {
                    GroupiePlusSoilDataPanel.this.soilTable.getDirectTableModel().removeRow(
                        GroupiePlusSoilDataPanel.this.soilTable.getSelectedRow());
                }
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
            }
        });
        this.actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Empties the table through the model, so the terrain layers it shows are cleared
                // together.
                GroupiePlusSoilDataPanel.this.soilTable.getDirectTableModel().removeAllRows();
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
            }
        });
        // Opens the advanced table editor. Its clipboard wizard gets two extra column converters,
        // one for the soil-type column and one for the law columns.
        this.actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), GroupiePlusSoilDataPanel.this.soilTable,
                    GroupiePlusSoilDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                        @Override
                        public ClipboardInputWizard generateClipboardInputWizard(
                            final AdvancedTableEditor editor) {
                            // The wizard turns pasted text into column values. These converters
                            // add the non-numeric kinds: soil type and law reference.
                            return new ClipboardInputWizard(editor,
                                new ClipboardInputWizard.AdditionalColumn<SoilLayer.SoilType>() {
                                    @Override
                                    public Class<SoilLayer.SoilType> getDestinationColumnClass() {
                                        return SoilLayer.SoilType.class;
                                    }
                                    
                                    @Override
                                    public SoilLayer.SoilType getValueForInputString(
                                        final String inputString, final int column) {
                                        // Accepts 0 or 1 in integer or one-decimal form after
                                        // trimming. For example " 1 " gives granular soil and
                                        // "0.0" gives fine soil; anything else, such as "2" or
                                        // "1.00", yields null.
                                        final String str = inputString.trim();
                                        if (str.equals("0") || str.equals("0.0")) {
                                            return SoilLayer.SoilType.FINE_SOIL;
                                        } else if (str.equals("1") || str.equals("1.0")) {
                                            return SoilLayer.SoilType.GRANULAR_SOIL;
                                        }
                                        return null;
                                    }
                                }, new ClipboardInputWizard.AdditionalColumn<Law>() {
                                    @Override
                                    public Class<Law> getDestinationColumnClass() {
                                        return Law.class;
                                    }
                                    
                                    @Override
                                    public Law getValueForInputString(final String inputString,
                                        final int column) {
                                        try {
                                            // Parses a double and truncates it, so "2.7" becomes
                                            // law number 2. Zero means no law, and text that does
                                            // not parse lands in the catch and also yields null.
                                            final int number = (int)Double.parseDouble(inputString.trim());
                                            if (number == 0) {
                                                return null;
                                            }
                                            
                                            LawType searchedLawType;
                                            // The same column-to-type mapping as editingStopped.
                                            // Pasting into any other column gives no law.
                                            if (column == 6) {
                                                searchedLawType = LawType.LATERAL_LAW;
                                            } else if (column == 7) {
                                                searchedLawType = LawType.FRICTION_LAW;
                                            } else if (column == 8) {
                                                searchedLawType = LawType.POINT_LAW;
                                            } else {
                                                return null;
                                            }
                                            
                                            // Picks the Nth non-advanced law of the searched type
                                            // in the variant's order, counting from 1. With laws
                                            // [lateral A, friction B, friction C], "2" in column 7
                                            // returns C. Numbers past the count, or negative ones,
                                            // return null.
                                            int currentNumber = 0;
                                            for (final Law law : GroupiePlusSoilDataPanel.this.variant.getLaws()) {
                                                if (!law.isAdvancedModeLaw()) {
                                                    if (law.getLawType() == searchedLawType) {
                                                        currentNumber++;
                                                        if (currentNumber == number) {
                                                            return law;
                                                        }
                                                    }
                                                }
                                            }
                                            return null;
                                        } catch (final Exception e) {
                                            return null;
                                        }
                                    }
                                });
                        }
                    });
                // Runs after the AdvancedTableEditor constructor returns, so the panel reflects
                // whatever the editor applied.
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
            }
        });
        buttonPanel.add(this.actionButtonPanel, BorderLayout.EAST);
        final JPanel helpButtonsPanel = new JPanel();
        // Slope help button. It opens an image dialog and, unlike the three buttons below, is
        // never hidden.
        final JButton tmpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.40F),
            "tip_btn_aide_groupie_pendage");
        tmpButton1.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false,
                    Images.PENDAGE_DES_COUCHES.getIcon(1.0F).getImage());
            }
        });
        helpButtonsPanel.add(tmpButton1);
        helpButtonsPanel.add(Box.createHorizontalStrut(10));
        this.helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.40F),
            "tip_btn_aide_groupie_loi_laterale");
        this.helpButton1.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false,
                    Images.MS_PRESSIO_LATER.getIcon(1.0F).getImage());
            }
        });
        // Initial visibility follows the variant's current mode. The radio-group handler and
        // updateDataPanel keep it in step afterwards.
        this.helpButton1.setVisible(this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpButtonsPanel.add(this.helpButton1);
        this.helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.40F),
            "tip_btn_aide_groupie_loi_frottement");
        this.helpButton2.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false,
                    Images.MS_PRESSIO_FROTT.getIcon(1.0F).getImage());
            }
        });
        this.helpButton2.setVisible(this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpButtonsPanel.add(this.helpButton2);
        this.helpButton3 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.40F),
            "tip_btn_aide_groupie_loi_pointe");
        this.helpButton3.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false,
                    Images.MS_PRESSIO_POINTE.getIcon(1.0F).getImage());
            }
        });
        this.helpButton3.setVisible(this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpButtonsPanel.add(this.helpButton3);
        // The help buttons sit on the left of the bottom bar and the table actions on the right.
        buttonPanel.add(helpButtonsPanel, BorderLayout.WEST);
        
        // panneau de droite
        this.tablePanel = new JPanel(new BorderLayout());
        this.tablePanel.add(this.soilScrollPane, BorderLayout.CENTER);
        this.tablePanel.add(buttonPanel, BorderLayout.SOUTH);
        // Titled border around the table, its action bar and the mode controls stacked above it.
        this.tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("definition_sol")));
        
        // initialisation des panneaux au dessus du tableau
        final JPanel superPanel = new JPanel(null);
        // BoxLayout needs the target container in its constructor, so the panel is created without
        // a layout and the layout is set right after.
        superPanel.setLayout(new BoxLayout(superPanel, BoxLayout.PAGE_AXIS));
        this.tablePanel.add(superPanel, BorderLayout.NORTH);
        JLabel tmpLabel;
        this.pressiometricalRadioButton = new JRadioButton(
            Resource.getLabel("a_partir_donnees_pressiometriques"));
        // Selection mirrors the variant's mode. If the variant has neither of the two types,
        // neither button starts selected.
        this.pressiometricalRadioButton.setSelected(this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        this.pressiometricalRadioButton.setMinimumSize(new Dimension(370, 20));
        this.pressiometricalRadioButton.setPreferredSize(new Dimension(370, 20));
        this.manualRadioButton = new JRadioButton(Resource.getLabel("saisie_manuelle"));
        this.manualRadioButton.setSelected(this.variant.getMobilizationType() == MobilizationType.POINT_BY_POINT);
        this.manualRadioButton.setMinimumSize(new Dimension(370, 20));
        this.manualRadioButton.setPreferredSize(new Dimension(370, 20));
        final JPanel reactionPanel = new JPanel(new GridLayout(2, 1));
        reactionPanel.add(this.pressiometricalRadioButton);
        reactionPanel.add(this.manualRadioButton);
        // Runs when either radio button acts. It writes the chosen mode into the variant and then
        // redoes every mode-dependent visibility before refreshing.
        final ListenableButtonGroup reactionButtonGroup = new ListenableButtonGroup(
            new ActionListener[] {new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Only the pressiometric button is read: when it is not selected the mode is
                    // point-by-point, since the group allows only one choice.
                    GroupiePlusSoilDataPanel.this.variant.setMobilizationType(GroupiePlusSoilDataPanel.this.pressiometricalRadioButton.isSelected() ? MobilizationType.PRESSIOMETRICAL
                        : MobilizationType.POINT_BY_POINT);
                    GroupiePlusSoilDataPanel.this.helpButton1.setVisible(GroupiePlusSoilDataPanel.this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                    GroupiePlusSoilDataPanel.this.helpButton2.setVisible(GroupiePlusSoilDataPanel.this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                    GroupiePlusSoilDataPanel.this.helpButton3.setVisible(GroupiePlusSoilDataPanel.this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                    ((JPanel)GroupiePlusSoilDataPanel.this.helpButton3.getParent()).revalidate();
                    // The table is repainted because its cells may render differently once the
                    // mode changes.
                    GroupiePlusSoilDataPanel.this.soilTable.repaint();
                    // In pressiometric mode the stress-type row shows and the law panel hides;
                    // point-by-point does the reverse. The two visibilities are always opposite
                    // here.
                    GroupiePlusSoilDataPanel.this.stressTypePanel.setVisible(GroupiePlusSoilDataPanel.this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                    GroupiePlusSoilDataPanel.this.lawPanel.setVisible(GroupiePlusSoilDataPanel.this.variant.getMobilizationType() == MobilizationType.POINT_BY_POINT);
                    ((JPanel)GroupiePlusSoilDataPanel.this.lawPanel.getParent()).revalidate();
                    GroupiePlusSoilDataPanel.this.revalidate();
                    GroupiePlusSoilDataPanel.this.updateAffichage();
                    GroupiePlusSoilDataPanel.this.notifyInputPanel();
                }
            }});
        reactionButtonGroup.add(this.pressiometricalRadioButton);
        reactionButtonGroup.add(this.manualRadioButton);
        tmpLabel = new JLabel(Resource.getLabel("type_courbe_reaction"));
        JPanel tmpPanel = new JPanel();
        tmpPanel.add(tmpLabel);
        tmpPanel.add(reactionPanel);
        superPanel.add(tmpPanel);
        this.stressTypeComboBox = GUIFactory.createComboBox(StressType.class);
        this.stressTypeComboBox.setMinimumSize(new Dimension(370, 20));
        this.stressTypeComboBox.setPreferredSize(new Dimension(370, 20));
        // The initial value is set before the listener is added, so building the panel does not
        // write back to the variant or notify the input panel.
        this.stressTypeComboBox.setSelectedItem2(this.variant.getStressType());
        this.stressTypeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Copies the selection into the variant and refreshes. The selection comes through
                // getSelectedItem2, the typed getter of this combo class.
                GroupiePlusSoilDataPanel.this.variant.setStressType((StressType)GroupiePlusSoilDataPanel.this.stressTypeComboBox.getSelectedItem2());
                GroupiePlusSoilDataPanel.this.revalidate();
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
            }
        });
        tmpLabel = new JLabel(Resource.getLabel("type_sollicitation_laterale"));
        this.stressTypePanel = new JPanel();
        this.stressTypePanel.add(tmpLabel);
        this.stressTypePanel.add(this.stressTypeComboBox);
        // Same pressiometric-only rule as in the radio handler.
        this.stressTypePanel.setVisible(this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        superPanel.add(this.stressTypePanel);
        // Starts from the terrain's reference level, with range ±1e10, step 0.5 and two-decimal
        // format. The change listener is added after creation, so the initial value causes no
        // write-back.
        this.referenceCotationSpinner = GUIFactory.createSpinnerNum(this.variant.getTerrain().getReferenceCotation(),
            -1.0E10d, 1.0E10d, 0.5d, 100, GUIFactory.DECIMAL_FORMATTER_00);
        this.referenceCotationSpinner.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
        this.referenceCotationSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // Writes the new level straight into the terrain. isCorrectlyFilled then requires
                // the first layer level to be strictly below it.
                GroupiePlusSoilDataPanel.this.variant.getTerrain().setReferenceCotation(
                    ((Double)GroupiePlusSoilDataPanel.this.referenceCotationSpinner.getValue()).doubleValue());
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
            }
        });
        tmpLabel = new JLabel(Resource.getLabel("cote_reference_pieu2"));
        tmpLabel.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
        tmpLabel.setMinimumSize(new Dimension(402, 24));
        tmpLabel.setPreferredSize(new Dimension(402, 24));
        tmpPanel = new JPanel();
        tmpPanel.add(tmpLabel);
        tmpPanel.add(this.referenceCotationSpinner);
        superPanel.add(tmpPanel);
        
        // initialisation du panneau des lois
        this.lawPanel = new JPanel(new BorderLayout());
        this.lawPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("lois")));
        // Single selection is set because every law action works on one selected law.
        this.lawList = new JList(new LawListModel());
        this.lawList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.lawList.setCellRenderer(new LawListRenderer());
        this.lawList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                // All three buttons follow the same rule: enabled only while an item is selected.
                GroupiePlusSoilDataPanel.this.lawEditButton.setEnabled(!GroupiePlusSoilDataPanel.this.lawList.isSelectionEmpty());
                GroupiePlusSoilDataPanel.this.lawDuplicateButton.setEnabled(!GroupiePlusSoilDataPanel.this.lawList.isSelectionEmpty());
                GroupiePlusSoilDataPanel.this.lawDeleteButton.setEnabled(!GroupiePlusSoilDataPanel.this.lawList.isSelectionEmpty());
            }
        });
        this.lawList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // si ce n'est pas un double-clic, on s'en va
                if (e.getClickCount() != 2) {
                    return;
                }
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                if (GroupiePlusSoilDataPanel.this.lawList.isSelectionEmpty()) {
                    return;
                }
                final Law law = (Law)GroupiePlusSoilDataPanel.this.lawList.getSelectedValue();
                // Editing changes the existing law object through commitEdit, so table cells
                // pointing to it show the new values without being reassigned.
                new LawEditor(law);
                // The name or type may have changed, so the sorted list and the law combos are
                // rebuilt.
                smartlySetModel(GroupiePlusSoilDataPanel.this.lawList, new LawListModel());
                GroupiePlusSoilDataPanel.this.setGoodEditors();
                GroupiePlusSoilDataPanel.this.lawList.revalidate();
                GroupiePlusSoilDataPanel.this.lawScrollPane.revalidate();
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
                GroupiePlusSoilDataPanel.this.repaint();
            }
        });
        this.lawList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // si ce n'est pas un simple clic, on s'en va
                if (e.getClickCount() != 1) {
                    return;
                }
                // si on n'a pas cliqué droit, on s'en va
                if (!SwingUtilities.isRightMouseButton(e)) {
                    return;
                }
                // si ça diffère, on sélectionne
                if (GroupiePlusSoilDataPanel.this.lawList.getSelectedIndex() != GroupiePlusSoilDataPanel.this.lawList.locationToIndex(e.getPoint())) {
                    GroupiePlusSoilDataPanel.this.lawList.setSelectedIndex(GroupiePlusSoilDataPanel.this.lawList.locationToIndex(e.getPoint()));
                }
                // menu ?
                if (GroupiePlusSoilDataPanel.this.lawList.isSelectionEmpty()) {
                    return;
                }
                final JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem menuItem = new JMenuItem(Resource.getLabel("modifier") + "...");
                // The bold Modify entry matches the double-click action. Modify and Duplicate
                // reuse the buttons' handlers through doClick, and Delete calls deleteLawAction
                // directly.
                menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        GroupiePlusSoilDataPanel.this.lawEditButton.doClick();
                    }
                });
                popupMenu.add(menuItem);
                menuItem = new JMenuItem(Resource.getLabel("dupliquer"));
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        GroupiePlusSoilDataPanel.this.lawDuplicateButton.doClick();
                    }
                });
                popupMenu.add(menuItem);
                popupMenu.addSeparator();
                menuItem = new JMenuItem(Resource.getLabel("supprimer"));
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        deleteLawAction();
                    }
                });
                popupMenu.add(menuItem);
                popupMenu.show(GroupiePlusSoilDataPanel.this.lawList, e.getX(), e.getY());
            }
        });
        this.lawScrollPane = new JScrollPane(this.lawList);
        this.lawScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        this.lawPanel.add(this.lawScrollPane, BorderLayout.CENTER);
        final JPanel lawButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Add button. It opens the editor with no law, which defaults the temporary laws to
        // lateral, and adds the result only if the dialog ended with OK.
        JButton tmpButton = new JButton(Images.AJOUTER.getIcon(24));
        tmpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final LawEditor editorDialog = new LawEditor(null);
                final Law createdLaw = editorDialog.getCreatedLaw();
                if (createdLaw != null) {
                    GroupiePlusSoilDataPanel.this.variant.addLaw(createdLaw);
                    smartlySetModel(GroupiePlusSoilDataPanel.this.lawList, new LawListModel());
                    GroupiePlusSoilDataPanel.this.setGoodEditors();
                    GroupiePlusSoilDataPanel.this.lawList.revalidate();
                    GroupiePlusSoilDataPanel.this.lawScrollPane.revalidate();
                    GroupiePlusSoilDataPanel.this.updateAffichage();
                    GroupiePlusSoilDataPanel.this.notifyInputPanel();
                    GroupiePlusSoilDataPanel.this.repaint();
                }
            }
        });
        lawButtonPanel.add(tmpButton);
        this.lawEditButton = new JButton(Images.EDITER.getIcon(24));
        this.lawEditButton.setEnabled(false);
        this.lawEditButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The index is checked against the model size as well as against -1, since the
                // model is rebuilt from the variant at each call.
                if ((GroupiePlusSoilDataPanel.this.lawList.getSelectedIndex() < 0)
                    || (GroupiePlusSoilDataPanel.this.lawList.getSelectedIndex() >= GroupiePlusSoilDataPanel.this.lawList.getModel().getSize())) {
                    return;
                }
                final Law law = (Law)GroupiePlusSoilDataPanel.this.lawList.getSelectedValue();
                new LawEditor(law);
                smartlySetModel(GroupiePlusSoilDataPanel.this.lawList, new LawListModel());
                GroupiePlusSoilDataPanel.this.setGoodEditors();
                GroupiePlusSoilDataPanel.this.lawList.revalidate();
                GroupiePlusSoilDataPanel.this.lawScrollPane.revalidate();
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
                GroupiePlusSoilDataPanel.this.repaint();
            }
        });
        lawButtonPanel.add(this.lawEditButton);
        this.lawDuplicateButton = new JButton(Images.DUPLIQUER.getIcon(24));
        this.lawDuplicateButton.setEnabled(false);
        this.lawDuplicateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if ((GroupiePlusSoilDataPanel.this.lawList.getSelectedIndex() < 0)
                    || (GroupiePlusSoilDataPanel.this.lawList.getSelectedIndex() >= GroupiePlusSoilDataPanel.this.lawList.getModel().getSize())) {
                    return;
                }
                final Law law = (Law)GroupiePlusSoilDataPanel.this.lawList.getSelectedValue();
                // Adds a copy made by cloneLaw, leaving the original in place. If the copy keeps
                // the same user name, isCorrectlyFilled rejects the duplicate name until it is
                // renamed.
                GroupiePlusSoilDataPanel.this.variant.addLaw(law.cloneLaw());
                smartlySetModel(GroupiePlusSoilDataPanel.this.lawList, new LawListModel());
                GroupiePlusSoilDataPanel.this.setGoodEditors();
                GroupiePlusSoilDataPanel.this.lawList.revalidate();
                GroupiePlusSoilDataPanel.this.lawScrollPane.revalidate();
                GroupiePlusSoilDataPanel.this.updateAffichage();
                GroupiePlusSoilDataPanel.this.notifyInputPanel();
                GroupiePlusSoilDataPanel.this.repaint();
            }
        });
        lawButtonPanel.add(this.lawDuplicateButton);
        this.lawDeleteButton = new JButton(Images.SUPPRIMER.getIcon(24));
        this.lawDeleteButton.setEnabled(false);
        this.lawDeleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                deleteLawAction();
            }
        });
        lawButtonPanel.add(this.lawDeleteButton);
        this.lawPanel.add(lawButtonPanel, BorderLayout.SOUTH);
        // Initial visibility also requires plus mode, and accepts advanced mode. Later toggles in
        // the radio handler and updateDataPanel use only the point-by-point test.
        this.lawPanel.setVisible(this.variant.isPlusMode()
            && ((this.variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) || this.variant.isAdvancedMode()));
        
        // mise en place des panneaux centraux
        final JPanel centerPanel = new JPanel(new BorderLayout());
        // The table section takes the centre, and the law panel sits underneath it when visible.
        centerPanel.add(this.tablePanel, BorderLayout.CENTER);
        centerPanel.add(this.lawPanel, BorderLayout.SOUTH);
        final JPanel container = new JPanel(new BorderLayout());
        container.add(centerPanel, BorderLayout.CENTER);
        this.mainPanel.add(container);
    }
    
    /** Action sur le bouton Supprimer */
    private void deleteLawAction() {
        // The same selection and bounds checks as the buttons, because the popup menu calls this
        // method directly.
        if ((this.lawList.getSelectedIndex() < 0) || (this.lawList.getSelectedIndex() >= this.lawList.getModel().getSize())) {
            return;
        }
        // Nothing changes unless the user confirms with Yes; No or closing the dialog leaves the
        // laws intact.
        final int result = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("confirmation_supprimer_loi"),
            Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            final Law law = (Law)this.lawList.getSelectedValue();
            // on nettoie bien la loi dans les couches et les familles
            for (final Family family : this.variant.getFamilies()) {
                for (final SoilLayer layer : family.getTerrain().getSoilLayers()) {
                    if (layer.getLateralLaw() == law) {
                        layer.setLateralLaw(null);
                    }
                    if (layer.getFrictionLaw() == law) {
                        layer.setFrictionLaw(null);
                    }
                    if (layer.getPointLaw() == law) {
                        layer.setPointLaw(null);
                    }
                    if (layer.getLateralXLaw() == law) {
                        layer.setLateralXLaw(null);
                    }
                    if (layer.getLateralYLaw() == law) {
                        layer.setLateralYLaw(null);
                    }
                }
                if (family.getPointLaw() == law) {
                    family.setPointLaw(null);
                }
            }
            // The variant's own terrain layers are cleared the same way. These are the layers
            // edited in this panel's table.
            for (final SoilLayer layer : this.variant.getTerrain().getSoilLayers()) {
                if (layer.getLateralLaw() == law) {
                    layer.setLateralLaw(null);
                }
                if (layer.getFrictionLaw() == law) {
                    layer.setFrictionLaw(null);
                }
                if (layer.getPointLaw() == law) {
                    layer.setPointLaw(null);
                }
                if (layer.getLateralXLaw() == law) {
                    layer.setLateralXLaw(null);
                }
                if (layer.getLateralYLaw() == law) {
                    layer.setLateralYLaw(null);
                }
            }
            // Removed only after all references are cleared, then the list and combos are rebuilt
            // so the law disappears from both.
            this.variant.removeLaw(law);
            smartlySetModel(this.lawList, new LawListModel());
            this.setGoodEditors();
            this.lawList.revalidate();
            this.lawScrollPane.revalidate();
            this.updateAffichage();
            this.notifyInputPanel();
            this.repaint();
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void clearSelections() {
        // rien.
    }
    
    /** {@inheritDoc} */
    @Override
    public Sequence<ViewType> getViewTypes() {
        // Offers a 3D view and two front views, one along X and one along Y.
        return (new SmartList()).add2(ViewType._3D_VIEW).add2(ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW).add2(
            ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW);
    }
    
    /** {@inheritDoc} */
    @Override
    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }
    
    /** {@inheritDoc} */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType,
        final VisibilityProvider visibilityProvider) {
        // The 3D view uses an X/Y frame with X increasing horizontally and Y decreasing
        // vertically, and zero bounds.
        if (viewType.is3D()) {
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(
                CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(
                CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(
                CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(
                new DefaultGraphicalBounds(0, 0, 0, 0)).build();
        } else {
            // Front view along X: Y is horizontal and decreasing, Z is vertical. The third bound
            // is the level of the last soil layer, or the reference level on an empty terrain, and
            // the fourth is the reference level. For example, reference 0 and last layer at -15
            // give (0, 23, -15, 0).
            if (viewType == ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW) {
                return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(
                    CoordinateSystemInfo.CoordinateSystemType.VERTICAL).setHorizontalCoordinateSystemType(
                    CoordinateSystemInfo.HorizontalCoordinateSystemType.DECREASING_AXIS).setVerticalCoordinateSystemType(
                    CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).setHorizontalLabel("Y").setVerticalLabel("Z").setGraphicalBounds(
                    new DefaultGraphicalBounds(0, 23,
                        !this.variant.getTerrain().isEmpty() ? this.variant.getTerrain().getCotationAt(
                            this.variant.getTerrain().getSoilLayerCount() - 1)
                            : this.variant.getTerrain().getReferenceCotation(), this.variant.getTerrain().getReferenceCotation())).build();
            } else {
                // Any other non-3D view, here the front view along Y, has increasing X
                // horizontally and the same vertical bounds as the X front view.
                return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(
                    CoordinateSystemInfo.CoordinateSystemType.VERTICAL).setHorizontalCoordinateSystemType(
                    CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(
                    CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(
                    new DefaultGraphicalBounds(0, 23,
                        !this.variant.getTerrain().isEmpty() ? this.variant.getTerrain().getCotationAt(
                            this.variant.getTerrain().getSoilLayerCount() - 1)
                            : this.variant.getTerrain().getReferenceCotation(), this.variant.getTerrain().getReferenceCotation())).build();
            }
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
        // No local transform is needed for any of the views.
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }
    
    /** {@inheritDoc} */
    @Override
    public void updateDataPanel() {
        // Resyncs the panel after the variant was changed elsewhere: editors, layout and
        // mode-dependent visibility. Unlike the constructor, the law panel test here ignores plus
        // and advanced mode.
        this.setGoodEditors();
        this.updateAffichage();
        this.lawPanel.setVisible(this.variant.getMobilizationType() == MobilizationType.POINT_BY_POINT);
        ((JPanel)this.lawPanel.getParent()).revalidate();
        this.helpButton1.setVisible(this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        this.helpButton2.setVisible(this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        this.helpButton3.setVisible(this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        ((JPanel)this.helpButton3.getParent()).revalidate();
    }
    
    /** Met à jour l'affichage global du panneau. */
    private void updateAffichage() {
        // The scroll pane is revalidated first so that rows added or removed are measured before
        // this panel validates and repaints.
        this.soilScrollPane.revalidate();
        this.validate();
        this.repaint();
    }
    
    /** Mise à jour des éditeurs de cellules */
    private void setGoodEditors() {
        // Point-by-point mode gives each law column a combo of [null, the non-advanced laws of
        // that type, the special create entry]. For example, two lateral laws A and B give [null,
        // A, B, create], an array of length 4.
        if (this.variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
            Law[] lateralLaws = (Law[])Tools.arrayAmong(this.variant.getLaws(), new Selector<Law>() {
                @Override
                public boolean shouldSelect(final Law entry) {
                    return entry.isAdvancedModeLaw() == false && entry.getLawType() == LawType.LATERAL_LAW;
                }
            });
            // Two extra slots hold null at index 0 and the create entry at the last index. With no
            // laws of the type, the combo still offers both.
            Law[] tmpLaws = new Law[lateralLaws.length + 2];
            tmpLaws[0] = null;
            System.arraycopy(lateralLaws, 0, tmpLaws, 1, lateralLaws.length);
            tmpLaws[tmpLaws.length - 1] = this.specialCreateLaw;
            final JComboBox lateralLawComboBox = new JComboBox(tmpLaws);
            lateralLawComboBox.setRenderer(new LawListCellRenderer());
            this.soilTable.getColumn(6).setCellEditor(new GenericSmartCellEditor(lateralLawComboBox));
            
            Law[] frictionLaws = (Law[])Tools.arrayAmong(this.variant.getLaws(), new Selector<Law>() {
                @Override
                public boolean shouldSelect(final Law entry) {
                    return entry.isAdvancedModeLaw() == false && entry.getLawType() == LawType.FRICTION_LAW;
                }
            });
            tmpLaws = new Law[frictionLaws.length + 2];
            tmpLaws[0] = null;
            System.arraycopy(frictionLaws, 0, tmpLaws, 1, frictionLaws.length);
            tmpLaws[tmpLaws.length - 1] = this.specialCreateLaw;
            final JComboBox frictionLawComboBox = new JComboBox(tmpLaws);
            frictionLawComboBox.setRenderer(new LawListCellRenderer());
            this.soilTable.getColumn(7).setCellEditor(new GenericSmartCellEditor(frictionLawComboBox));
            
            Law[] pointLaws = (Law[])Tools.arrayAmong(this.variant.getLaws(), new Selector<Law>() {
                @Override
                public boolean shouldSelect(final Law entry) {
                    return entry.isAdvancedModeLaw() == false && entry.getLawType() == LawType.POINT_LAW;
                }
            });
            tmpLaws = new Law[pointLaws.length + 2];
            tmpLaws[0] = null;
            // The last slot is filled before the copy here, but the copy covers only indices 1 to
            // n, so the result matches the other two columns.
            tmpLaws[tmpLaws.length - 1] = this.specialCreateLaw;
            System.arraycopy(pointLaws, 0, tmpLaws, 1, pointLaws.length);
            final JComboBox pointLawComboBox = new JComboBox(tmpLaws);
            pointLawComboBox.setRenderer(new LawListCellRenderer());
            this.soilTable.getColumn(8).setCellEditor(new GenericSmartCellEditor(pointLawComboBox));
        } else {
            // In pressiometric mode only column 11 is given an editor, a soil-type combo. The law
            // columns keep whatever editors they already had.
            this.soilTable.getColumn(11).setCellEditor(
                new GenericSmartCellEditor(GUIFactory.createComboBox(SoilLayer.SoilType.class)));
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isCorrectlyFilled() {
        // A terrain with no layers is never valid.
        if (this.variant.getTerrain().getSoilLayerCount() == 0) {
            return false;
        }
        for (int i = 0; i < this.variant.getTerrain().getSoilLayerCount(); i++) {
            if (i == 0) {
                // The first layer's level must be strictly below the reference level. With
                // reference 0, a first level of 0 fails and -2 passes.
                if (this.variant.getTerrain().getCotationAt(0) >= this.variant.getTerrain().getReferenceCotation()) {
                    return false;
                }
            }
            if (i > 0) {
                // Levels must strictly decrease downward. Levels -2, -5, -5 fail at the third
                // layer because -5 is not below -5.
                if (this.variant.getTerrain().getCotationAt(i) >= this.variant.getTerrain().getCotationAt(i - 1)) {
                    return false;
                }
            }
            if (this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                // Pressiometric layers need a nonzero oedometric modulus.
                if (this.variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus() == 0) {
                    return false;
                }
            }
            if (this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                // The rheological coefficient must lie in (0, 1]: 1 passes, while 0 and 1.2 fail.
                if ((this.variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() <= 0)
                    || (this.variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() > 1)) {
                    return false;
                }
            }
            if (this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                // Creep pressure must be positive, and the next check requires limit pressure to
                // be strictly above it. For example, creep 500 with limit 500 fails.
                if (this.variant.getTerrain().getSoilLayerAt(i).getCreepPressure() <= 0) {
                    return false;
                }
            }
            if (this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                if (this.variant.getTerrain().getSoilLayerAt(i).getLimitPressure() <= this.variant.getTerrain().getSoilLayerAt(
                    i).getCreepPressure()) {
                    return false;
                }
            }
            if (this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                // Pressiometric layers also need a nonzero qp and a positive lateral friction.
                if (this.variant.getTerrain().getSoilLayerAt(i).getQp() == 0) {
                    return false;
                }
            }
            if (this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                if (this.variant.getTerrain().getSoilLayerAt(i).getLateralFriction() <= 0) {
                    return false;
                }
            }
            if (this.variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                // Point-by-point layers need all three laws set. A cell still on the please-choose
                // entry holds null and fails here.
                if (this.variant.getTerrain().getSoilLayerAt(i).getLateralLaw() == null) {
                    return false;
                }
            }
            if (this.variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                if (this.variant.getTerrain().getSoilLayerAt(i).getFrictionLaw() == null) {
                    return false;
                }
            }
            if (this.variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                if (this.variant.getTerrain().getSoilLayerAt(i).getPointLaw() == null) {
                    return false;
                }
            }
        }
        if (this.variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
            // Every non-advanced law needs a non-empty user name.
            for (final Law law : this.variant.getLaws()) {
                if (law.isAdvancedModeLaw() == false) {
                    if (law.getUserName().isEmpty()) {
                        return false;
                    }
                }
            }
            // Compares each pair of non-advanced laws once (j > i). Names must differ exactly: "A"
            // and "a" pass, while two laws named "A" fail, as a freshly duplicated law would.
            for (int i = 0; i < this.variant.getLawCount(); i++) {
                for (int j = i + 1; j < this.variant.getLawCount(); j++) {
                    if (this.variant.getLaw(i).isAdvancedModeLaw() == false) {
                        if (this.variant.getLaw(j).isAdvancedModeLaw() == false) {
                            if (this.variant.getLaw(i).getUserName().equals(this.variant.getLaw(j).getUserName())) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getErrorTooltip() {
        // The error hint depends on the mode, matching the different rules checked above.
        if (this.variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
            return Resource.getLabel("tip_groupie_onglet_sols_plus");
        } else {
            return Resource.getLabel("tip_groupie_onglet_sols_plus_manuel");
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
        // Takes the visibilities and current view type from the main frame's graphical panel, so
        // the print matches what is displayed.
        return new GroupieGraphicsPrintShot(this.variant, this,
            MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
            MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }
    
    /** {@inheritDoc} */
    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
        // Shows the terrain and the pile group, both visible, whatever the view type.
        return (new SmartList()).add2(
            (FoxtaObjectVisibility)(new DefaultFoxtaObjectVisibility(this.variant.getTerrain(), true))).add2(
            new DefaultFoxtaObjectVisibility(this.variant.getPilesGroup(), true));
    }
    
    /** {@inheritDoc} */
    @Override
    public MouseHoverInfo getMouseHoverInfo(final Point mousePoint,
        final Point2D realMousePositionInModelSystem, final ViewType viewType) {
        // Returns null, so this tab provides no hover information.
        return null; // no mouse hover
    }
    
    /** {@inheritDoc} */
    @Override
    public JPanel getConfigurationPanel(final ViewType viewType) {
        return null; // aucune option pour le moment
    }
    
    /**
     * Effectue un setModel sur une liste de manière à garder la sélection intacte
     * @param list
     * @param model
     */
    private static void smartlySetModel(final JList list, final ListModel model) {
        // Replaces a list model while keeping the selection where possible. JList.setModel clears
        // the selection, so the old index is read first. If index 4 was selected and the new model
        // has 3 items, index 2 is selected; an empty model leaves nothing selected.
        final int index = list.getSelectedIndex();
        list.setModel(model);
        if (index == -1) {
            return;
        }
        if (index < model.getSize()) {
            list.setSelectedIndex(index);
        } else if (index >= model.getSize() && model.getSize() > 0) {
            list.setSelectedIndex(model.getSize() - 1);
        }
    }
    
    /** Classe de rendu de cellule pour la liste des lois */
    @SuppressWarnings("serial")
    private class LawListCellRenderer extends DefaultListCellRenderer {
        /** {@inheritDoc} */
        @Override
        public Component getListCellRendererComponent(final JList list, final Object value,
            final int index, final boolean isSelected, final boolean cellHasFocus) {
            // The superclass sets colours and fonts for the selection state; the text is then
            // replaced. Used inside the law combos, where null and the create entry both need a
            // label.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null) {
                this.setText("<< " + Resource.getLabel("veuillez_choisir_loi") + " >>");
            } else if (value == GroupiePlusSoilDataPanel.this.specialCreateLaw) {
                this.setText("<< " + Resource.getLabel("creer_loi") + " >>");
            } else {
                this.setText(((Law)value).getUserName());
            }
            return this;
        }
    }
    
    /** Classe de rendu de cellule pour la table des couches */
    @SuppressWarnings("serial")
    private class LawTableCellRenderer extends DefaultTableCellRenderer {
        /** {@inheritDoc} */
        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            // Same three cases as the combo renderer, used when the table shows a cell's law
            // outside editing.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value == null) {
                this.setText("<< " + Resource.getLabel("veuillez_choisir_loi") + " >>");
            } else if (value == GroupiePlusSoilDataPanel.this.specialCreateLaw) {
                this.setText("<< " + Resource.getLabel("creer_loi") + " >>");
            } else {
                this.setText(((Law)value).getUserName());
            }
            return this;
        }
    }
    
    /** Modèle pour la liste des lois */
    private class LawListModel implements ListModel {
        /** Sélecteur de loi */
        private final Selector<Law> lawSelector;
        
        /** Constructeur */
        private LawListModel() {
            // The list shows only laws that are not advanced-mode laws.
            this.lawSelector = new Selector<Law>() {
                @Override
                public boolean shouldSelect(final Law entry) {
                    return entry.isAdvancedModeLaw() == false;
                }
            };
        }
        
        @Override
        public int getSize() {
            // Counts the filtered laws fresh at each call, so the size always matches the
            // variant's current laws.
            return ((Law[])Tools.arrayAmong(GroupiePlusSoilDataPanel.this.variant.getLaws(), this.lawSelector)).length;
        }
        
        @Override
        public Object getElementAt(final int index) {
            // Each call copies, filters and sorts the variant's laws again, so index i is the i-th
            // law in LAW_SORTER order. With laws [point P, lateral L], index 0 is L.
            final List2 list = (List2)new SmartList(GroupiePlusSoilDataPanel.this.variant.getLaws());
            Tools.applyFilter(list, this.lawSelector);
            // Stable sorting keeps the variant's order within each type, so the Nth law of a type
            // in the list is also the Nth one counted by the clipboard law converter.
            Collections.sort(list, LAW_SORTER);
            return list.get(index);
        }
        
        /**
         * No listeners are kept, so the JList never hears of changes. Callers install a new model
         * through smartlySetModel instead.
         */
        @Override
        public void addListDataListener(final ListDataListener l) {
            // pas nécessaire
        }
        
        @Override
        public void removeListDataListener(final ListDataListener l) {
            // pas nécessaire
        }
        
    }
    
    /** Classe de rendu de cellule pour la liste des lois */
    @SuppressWarnings("serial")
    private class LawListRenderer extends DefaultListCellRenderer {
        /** {@inheritDoc} */
        @Override
        public Component getListCellRendererComponent(final JList list, final Object value,
            final int index, final boolean isSelected, final boolean cellHasFocus) {
            // Builds an HTML line: type, bold name and the four parameters with symbols for the
            // law type. Lateral uses k_s and p, friction k_t and q_s, any other type k_p and q_p.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            final Law law = (Law)value;
            String str = "<html>[" + law.getLawType().toString() + "] <b>" + law.getUserName()
                + "</b>, ";
            if (law.getLawType() == LawType.LATERAL_LAW) {
                str += "k<sub>s1</sub>";
            } else if (law.getLawType() == LawType.FRICTION_LAW) {
                str += "k<sub>t1</sub>";
            } else {
                str += "k<sub>p1</sub>";
            }
            try {
                // k values use the scientific formatter and p values the one-decimal formatter. A
                // ParseException from a formatter shows "#" for that value instead of failing the
                // render.
                str += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK1()) + ", ";
            } catch (final ParseException e) {
                str += "=#, ";
            }
            
            if (law.getLawType() == LawType.LATERAL_LAW) {
                str += "p<sub>1</sub>";
            } else if (law.getLawType() == LawType.FRICTION_LAW) {
                str += "q<sub>s1</sub>";
            } else {
                str += "q<sub>p1</sub>";
            }
            try {
                str += "=" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP1()) + ", ";
            } catch (final ParseException e) {
                str += "=#, ";
            }
            
            if (law.getLawType() == LawType.LATERAL_LAW) {
                str += "k<sub>s2</sub>";
            } else if (law.getLawType() == LawType.FRICTION_LAW) {
                str += "k<sub>t2</sub>";
            } else {
                str += "k<sub>p2</sub>";
            }
            try {
                str += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK2()) + ", ";
            } catch (final ParseException e) {
                str += "=#, ";
            }
            
            if (law.getLawType() == LawType.LATERAL_LAW) {
                str += "p<sub>2</sub>";
            } else if (law.getLawType() == LawType.FRICTION_LAW) {
                str += "q<sub>s2</sub>";
            } else {
                str += "q<sub>p2</sub>";
            }
            try {
                str += "=" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP2());
            } catch (final ParseException e) {
                str += "=#";
            }
            
            this.setText(str);
            return this;
        }
    }
    
    /** Classe de création/d'édition de loi */
    @SuppressWarnings("serial")
    private class LawEditor extends LoggedDialog {
        /** la loi associée */
        private final Law law;
        /** le panneau à onglets */
        private final JTabbedPane tabbedPane;
        /** la loi créée */
        private Law createdLaw;
        
        /** Constructeur */
        private LawEditor(final Law law) {
            // Editing entry point. The type matters only when law is null, so editing passes
            // lateral without effect.
            this(law, LawType.LATERAL_LAW);
        }
        
        /** Constructeur */
        private LawEditor(final Law law, final LawType lawType) {
            // interface
            super(MainFrame.getMainFrame(), Resource.getLabel(law == null ? "ajouter_loi"
                : "editer_loi"), true);
            // paramètres
            this.law = law;
            // Stays null unless OK is pressed while creating. Cancel, closing the window, or
            // editing an existing law all leave it null.
            this.createdLaw = null;
            // contenu
            final JPanel contentPane = new JPanel(new BorderLayout());
            this.setContentPane(contentPane);
            // on prépare le panneau de boutons
            final JPanel butPane = new JPanel();
            contentPane.add(butPane, BorderLayout.SOUTH);
            final JButton okButton = new JButton(Resource.getLabel("btn_ok"));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent event) {
                    // The selected tab decides the kind of law created. When creating, both tabs
                    // hold temporary laws, and only the one on the visible tab is returned.
                    final LawPanel selectedPanel = (LawPanel)LawEditor.this.tabbedPane.getSelectedComponent();
                    // Writes the inputs into the tab's law. When editing, this changes the
                    // existing law object itself.
                    selectedPanel.commitEdit();
                    if (LawEditor.this.law == null) {
                        LawEditor.this.createdLaw = selectedPanel.getLaw();
                    }
                    LawEditor.this.dispose();
                }
            });
            butPane.add(okButton);
            final JButton cancelButton = new JButton(Resource.getLabel("annuler"));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent event) {
                    LawEditor.this.dispose();
                }
            });
            butPane.add(cancelButton);
            // ajout des panneaux selon le type de la loi
            this.tabbedPane = new JTabbedPane();
            contentPane.add(this.tabbedPane, BorderLayout.CENTER);
            // Creation offers a manual tab and a pressiometric tab, each on a new temporary law
            // preset to the requested type. Editing shows only the tab matching the law's class,
            // and any law that is not manual is handled as pressiometric.
            if (law == null) {
                ManualLaw temporaryManualLaw = new ManualLaw(GroupiePlusSoilDataPanel.this.variant);
                temporaryManualLaw.setLawType(lawType);
                this.tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), new ManualLawPanel(
                    temporaryManualLaw));
                PressiometricalLaw temporaryPressiometricalLaw = new PressiometricalLaw(GroupiePlusSoilDataPanel.this.variant);
                temporaryPressiometricalLaw.setLawType(lawType);
                this.tabbedPane.addTab(Resource.getLabel("donnees_pressiometriques"),
                    new PressiometricalLawPanel(temporaryPressiometricalLaw));
            } else if (law instanceof ManualLaw) {
                this.tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), new ManualLawPanel(
                    (ManualLaw)law));
            } else {
                this.tabbedPane.addTab(Resource.getLabel("donnees_pressiometriques"), new PressiometricalLawPanel(
                    (PressiometricalLaw)law));
            }
            // The first tab opens selected, which is manual data when creating.
            this.tabbedPane.setSelectedIndex(0);
            // coordonnées de la fenêtre
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            this.setSize(1060, 630);
            this.setLocationRelativeTo(MainFrame.getMainFrame());
            // Shown from inside the constructor with the modal flag set. Callers read
            // getCreatedLaw right after construction.
            this.setVisible(true);
        }
        
        /** Renvoie la loi créée */
        private Law getCreatedLaw() {
            return this.createdLaw;
        }
        
        /** Le panneau de loi générique */
        @SuppressWarnings("serial")
        private abstract class LawPanel extends JPanel {
            /** Constructeur */
            private LawPanel() {
                // Built without a layout; both subclasses set a BorderLayout at the start of their
                // constructors.
                super(null);
            }
            
            /** Renvoie la loi associée */
            protected abstract Law getLaw();
            
            /** Validation de la saisie des données */
            protected abstract void commitEdit();
        }
        
        /** Le panneau associé à une loi manuelle */
        @SuppressWarnings("serial")
        private class ManualLawPanel extends LawPanel {
            /** la loi associée */
            private final ManualLaw law;
            /** les composants d'interface permettant de gérer les informations de la loi générique */
            private final GUIFactory.PJComboBox<LawType> lawTypeComboBox;
            private final JTextField userNameTextField;
            /** les composants d'interface permettant de gérer les informations de la loi spécifique manuelle */
            private final GUIFactory.PJSpinner k1Spinner, p1Spinner, k2Spinner, p2Spinner;
            private final JLabel k1Label, p1Label, k2Label, p2Label;
            /** Le panneau avec l'image */
            private final PanelImage imagePanel;
            
            /** Constructeur */
            private ManualLawPanel(final ManualLaw law) {
                super();
                // on initialise notre panneau
                this.setLayout(new BorderLayout());
                final JPanel tmpJP = new JPanel(null);
                tmpJP.setLayout(new BoxLayout(tmpJP, BoxLayout.PAGE_AXIS));
                this.add(tmpJP, BorderLayout.CENTER);
                // ajout du panneau des informations
                Image img;
                // The side picture follows the law type, and the type listener swaps it when the
                // combo changes.
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    img = Images.MS_MANUEL_LATER.getImage().getImage();
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    img = Images.MS_MANUEL_FROTT.getImage().getImage();
                } else {
                    img = Images.MS_MANUEL_POINTE.getImage().getImage();
                }
                this.imagePanel = new PanelImage(img);
                this.add(this.imagePanel, BorderLayout.EAST);
                // on initialise tous ces composants
                this.law = law;
                this.lawTypeComboBox = GUIFactory.createComboBox(LawType.class);
                this.lawTypeComboBox.setSelectedItem2(law.getLawType());
                // Changing the type only relabels the four parameters and swaps the picture. The
                // values are written to the law only by commitEdit.
                this.lawTypeComboBox.addItemListener(new ItemListener() {
                    public void itemStateChanged(final ItemEvent event) {
                        // on met à jour le panneau en fonction du type choisi
                        if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            ManualLawPanel.this.k1Label.setText("<html>k<sub>s1</sub> (kPa/m)</html>");
                            ManualLawPanel.this.k1Label.setToolTipText(Resource.getLabel("tip_loi_13"));
                        } else if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            ManualLawPanel.this.k1Label.setText("<html>k<sub>t1</sub> (kPa/m)</html>");
                            ManualLawPanel.this.k1Label.setToolTipText(Resource.getLabel("tip_loi_14"));
                        } else {
                            ManualLawPanel.this.k1Label.setText("<html>k<sub>p1</sub> (kPa/m)</html>");
                            ManualLawPanel.this.k1Label.setToolTipText(Resource.getLabel("tip_loi_15"));
                        }
                        if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            ManualLawPanel.this.p1Label.setText("<html>p<sub>1</sub> (kPa)</html>");
                            ManualLawPanel.this.p1Label.setToolTipText(Resource.getLabel("tip_loi_16"));
                        } else if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            ManualLawPanel.this.p1Label.setText("<html>q<sub>s1</sub> (kPa)</html>");
                            ManualLawPanel.this.p1Label.setToolTipText(Resource.getLabel("tip_loi_17"));
                        } else {
                            ManualLawPanel.this.p1Label.setText("<html>q<sub>p1</sub> (kPa)</html>");
                            ManualLawPanel.this.p1Label.setToolTipText(Resource.getLabel("tip_loi_18"));
                        }
                        if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            ManualLawPanel.this.k2Label.setText("<html>k<sub>s2</sub> (kPa/m)</html>");
                            ManualLawPanel.this.k2Label.setToolTipText(Resource.getLabel("tip_loi_19"));
                        } else if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            ManualLawPanel.this.k2Label.setText("<html>k<sub>t2</sub> (kPa/m)</html>");
                            ManualLawPanel.this.k2Label.setToolTipText(Resource.getLabel("tip_loi_20"));
                        } else {
                            ManualLawPanel.this.k2Label.setText("<html>k<sub>p2</sub> (kPa/m)</html>");
                            ManualLawPanel.this.k2Label.setToolTipText(Resource.getLabel("tip_loi_21"));
                        }
                        if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            ManualLawPanel.this.p2Label.setText("<html>p<sub>2</sub> (kPa)</html>");
                            ManualLawPanel.this.p2Label.setToolTipText(Resource.getLabel("tip_loi_22"));
                        } else if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            ManualLawPanel.this.p2Label.setText("<html>q<sub>s2</sub> (kPa)</html>");
                            ManualLawPanel.this.p2Label.setToolTipText(Resource.getLabel("tip_loi_23"));
                        } else {
                            ManualLawPanel.this.p2Label.setText("<html>q<sub>p2</sub> (kPa)</html>");
                            ManualLawPanel.this.p2Label.setToolTipText(Resource.getLabel("tip_loi_24"));
                        }
                        if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            ManualLawPanel.this.imagePanel.setImage(Images.MS_MANUEL_LATER.getImage().getImage());
                        } else if (ManualLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            ManualLawPanel.this.imagePanel.setImage(Images.MS_MANUEL_FROTT.getImage().getImage());
                        } else {
                            ManualLawPanel.this.imagePanel.setImage(Images.MS_MANUEL_POINTE.getImage().getImage());
                        }
                    }
                });
                this.lawTypeComboBox.setPreferredSize(new Dimension(200, 24));
                this.lawTypeComboBox.setMinimumSize(new Dimension(200, 24));
                this.userNameTextField = new JTextField(law.getUserName());
                this.userNameTextField.setToolTipText(Resource.getLabel("tip_nom_loi"));
                this.userNameTextField.setPreferredSize(new Dimension(200, 24));
                this.userNameTextField.setMinimumSize(new Dimension(200, 24));
                // k and p spinners accept ±1e100 with step 1. k values use scientific format and p
                // values one decimal.
                this.k1Spinner = GUIFactory.createSpinnerNum(law.getK1(), -1.0E100d, 1.0E100d, 1.0d, 30,
                    GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                this.k1Spinner.setPreferredSize(new Dimension(200, 24));
                this.k1Spinner.setMinimumSize(new Dimension(200, 24));
                this.k2Spinner = GUIFactory.createSpinnerNum(law.getK2(), -1.0E100d, 1.0E100d, 1.0d, 30,
                    GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                this.k2Spinner.setPreferredSize(new Dimension(200, 24));
                this.k2Spinner.setMinimumSize(new Dimension(200, 24));
                this.p1Spinner = GUIFactory.createSpinnerNum(law.getP1(), -1.0E100d, 1.0E100d, 1.0d, 30,
                    GUIFactory.DECIMAL_FORMATTER_0);
                this.p1Spinner.setPreferredSize(new Dimension(200, 24));
                this.p1Spinner.setMinimumSize(new Dimension(200, 24));
                this.p2Spinner = GUIFactory.createSpinnerNum(law.getP2(), -1.0E100d, 1.0E100d, 1.0d, 30,
                    GUIFactory.DECIMAL_FORMATTER_0);
                this.p2Spinner.setPreferredSize(new Dimension(200, 24));
                this.p2Spinner.setMinimumSize(new Dimension(200, 24));
                JLabel tmpLabel;
                JPanel tmpJP2;
                // panneaux pour l'interface
                tmpJP2 = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("type_loi"));
                tmpLabel.setPreferredSize(new Dimension(100, 24));
                tmpLabel.setMinimumSize(new Dimension(100, 24));
                tmpJP2.add(tmpLabel);
                tmpJP2.add(this.lawTypeComboBox);
                tmpJP.add(tmpJP2);
                tmpJP2 = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("nom_loi"));
                tmpLabel.setToolTipText(Resource.getLabel("tip_nom_loi"));
                tmpLabel.setPreferredSize(new Dimension(100, 24));
                tmpLabel.setMinimumSize(new Dimension(100, 24));
                tmpJP2.add(tmpLabel);
                tmpJP2.add(this.userNameTextField);
                tmpJP.add(tmpJP2);
                tmpJP2 = new JPanel();
                // Initial labels follow the law's stored type, with the same texts and tooltips
                // that the type listener applies later.
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    this.k1Label = new JLabel("<html>k<sub>s1</sub> (kPa/m)</html>");
                    this.k1Label.setToolTipText(Resource.getLabel("tip_loi_13"));
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    this.k1Label = new JLabel("<html>k<sub>t1</sub> (kPa/m)</html>");
                    this.k1Label.setToolTipText(Resource.getLabel("tip_loi_14"));
                } else {
                    this.k1Label = new JLabel("<html>k<sub>p1</sub> (kPa/m)</html>");
                    this.k1Label.setToolTipText(Resource.getLabel("tip_loi_15"));
                }
                this.k1Label.setPreferredSize(new Dimension(100, 24));
                this.k1Label.setMinimumSize(new Dimension(100, 24));
                tmpJP2.add(this.k1Label);
                tmpJP2.add(this.k1Spinner);
                tmpJP.add(tmpJP2);
                tmpJP2 = new JPanel();
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    this.p1Label = new JLabel("<html>p<sub>1</sub> (kPa)</html>");
                    this.p1Label.setToolTipText(Resource.getLabel("tip_loi_16"));
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    this.p1Label = new JLabel("<html>q<sub>s1</sub> (kPa)</html>");
                    this.p1Label.setToolTipText(Resource.getLabel("tip_loi_17"));
                } else {
                    this.p1Label = new JLabel("<html>q<sub>p1</sub> (kPa)</html>");
                    this.p1Label.setToolTipText(Resource.getLabel("tip_loi_18"));
                }
                this.p1Label.setPreferredSize(new Dimension(100, 24));
                this.p1Label.setMinimumSize(new Dimension(100, 24));
                tmpJP2.add(this.p1Label);
                tmpJP2.add(this.p1Spinner);
                tmpJP.add(tmpJP2);
                tmpJP2 = new JPanel();
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    this.k2Label = new JLabel("<html>k<sub>s2</sub> (kPa/m)</html>");
                    this.k2Label.setToolTipText(Resource.getLabel("tip_loi_19"));
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    this.k2Label = new JLabel("<html>k<sub>t2</sub> (kPa/m)</html>");
                    this.k2Label.setToolTipText(Resource.getLabel("tip_loi_20"));
                } else {
                    this.k2Label = new JLabel("<html>k<sub>p2</sub> (kPa/m)</html>");
                    this.k2Label.setToolTipText(Resource.getLabel("tip_loi_21"));
                }
                this.k2Label.setPreferredSize(new Dimension(100, 24));
                this.k2Label.setMinimumSize(new Dimension(100, 24));
                tmpJP2.add(this.k2Label);
                tmpJP2.add(this.k2Spinner);
                tmpJP.add(tmpJP2);
                tmpJP2 = new JPanel();
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    this.p2Label = new JLabel("<html>p<sub>2</sub> (kPa)</html>");
                    this.p2Label.setToolTipText(Resource.getLabel("tip_loi_22"));
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    this.p2Label = new JLabel("<html>q<sub>s2</sub> (kPa)</html>");
                    this.p2Label.setToolTipText(Resource.getLabel("tip_loi_23"));
                } else {
                    this.p2Label = new JLabel("<html>q<sub>p2</sub> (kPa)</html>");
                    this.p2Label.setToolTipText(Resource.getLabel("tip_loi_24"));
                }
                this.p2Label.setPreferredSize(new Dimension(100, 24));
                this.p2Label.setMinimumSize(new Dimension(100, 24));
                tmpJP2.add(this.p2Label);
                tmpJP2.add(this.p2Spinner);
                tmpJP.add(tmpJP2);
            }
            
            /** {@inheritDoc} */
            @Override
            protected Law getLaw() {
                return this.law;
            }
            
            /** {@inheritDoc} */
            @Override
            protected void commitEdit() {
                // Copies the type, name and four parameters from the inputs. The law object is the
                // one given to the constructor.
                this.law.setLawType((LawType)this.lawTypeComboBox.getSelectedItem2());
                this.law.setUserName(this.userNameTextField.getText());
                this.law.setK1(((Double)this.k1Spinner.getValue()).doubleValue());
                this.law.setP1(((Double)this.p1Spinner.getValue()).doubleValue());
                this.law.setK2(((Double)this.k2Spinner.getValue()).doubleValue());
                this.law.setP2(((Double)this.p2Spinner.getValue()).doubleValue());
            }
        }
        
        /** Le panneau associé à une loi pressiométrique */
        @SuppressWarnings("serial")
        private class PressiometricalLawPanel extends LawPanel {
            /** la loi associée */
            private final PressiometricalLaw law;
            /** les composants d'interface permettant de gérer les informations de la loi générique */
            private final GUIFactory.PJComboBox<LawType> lawTypeComboBox;
            private final JTextField userNameTextField;
            private final JPanel lawTypePanel, userNamePanel;
            /** les composants d'interface permettant de gérer les informations de la loi spécifique pressiométrique */
            private final GUIFactory.PJSpinner emSpinner, alphaSpinner, dSpinner, pfSpinner, plSpinner, qpSpinner,
                qsSpinner;
            private final GUIFactory.PJComboBox<StressType> stressTypeComboBox;
            private final GUIFactory.PJComboBox<SoilLayer.SoilType> soilTypeComboBox;
            private final JLabel valueLabel;
            private final JPanel emPanel, alphaPanel, dPanel, pfPanel, plPanel, qpPanel, qsPanel,
                stressTypePanel, soilTypePanel, valuePanel;
            /** Le panneau avec l'image */
            private final PanelImage imagePanel;
            
            /** Constructeur */
            private PressiometricalLawPanel(final PressiometricalLaw law) {
                super();
                // on initialise notre panneau
                this.setLayout(new BorderLayout());
                final JPanel tmpJP = new JPanel(null);
                tmpJP.setLayout(new BoxLayout(tmpJP, BoxLayout.PAGE_AXIS));
                this.add(tmpJP, BorderLayout.CENTER);
                // ajout du panneau des informations
                Image img;
                // Lateral laws get one of four pictures by stress type, with any other stress type
                // using the fourth. Friction and point laws have one picture each.
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    if (law.getStressType() == StressType.PERMANENT_STRESSES_AT_TOP) {
                        img = Images.MS_PRESSIO_LATER1.getImage().getImage();
                    } else if (law.getStressType() == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                        img = Images.MS_PRESSIO_LATER2.getImage().getImage();
                    } else if (law.getStressType() == StressType.SHORT_STRESSES_AT_TOP) {
                        img = Images.MS_PRESSIO_LATER3.getImage().getImage();
                    } else {
                        img = Images.MS_PRESSIO_LATER4.getImage().getImage();
                    }
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    img = Images.MS_PRESSIO_FROTT.getImage().getImage();
                } else {
                    img = Images.MS_PRESSIO_POINTE.getImage().getImage();
                }
                this.imagePanel = new PanelImage(img);
                this.add(this.imagePanel, BorderLayout.EAST);
                // on initialise tous ces composants
                this.law = law;
                this.lawTypeComboBox = GUIFactory.createComboBox(LawType.class);
                this.lawTypeComboBox.setSelectedItem2(law.getLawType());
                // Receives the row container tmpJP as argument 0 and rebuilds it on each type
                // change. Rows are re-added in the constructor's order, so the form looks the same
                // whether it was opened or switched to a type.
                this.lawTypeComboBox.addItemListener(new ItemListenerWithArguments(new Object[] {tmpJP}) {
                    public void itemStateChanged(final ItemEvent event) {
                        // on met à jour le panneau en fonction du type choisi
                        ((JPanel)this.getArgument(0)).removeAll();
                        ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.lawTypePanel);
                        ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.userNamePanel);
                        ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.emPanel);
                        // Rows by type. Lateral shows modulus, alpha, diameter, creep and limit
                        // pressure, and stress type. Friction shows modulus, diameter, qs and soil
                        // type. Point shows modulus, diameter, qp and soil type. Name, type and
                        // preview rows always show.
                        if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.alphaPanel);
                        }
                        ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.dPanel);
                        if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.pfPanel);
                        }
                        if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.plPanel);
                        }
                        if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.qsPanel);
                        }
                        if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.POINT_LAW) {
                            ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.qpPanel);
                        }
                        if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.stressTypePanel);
                        }
                        if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() != LawType.LATERAL_LAW) {
                            ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.soilTypePanel);
                        }
                        ((JPanel)this.getArgument(0)).add(PressiometricalLawPanel.this.valuePanel);
                        // Picks the picture from both combos, the same choice the stress-type
                        // listener makes.
                        if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            if (PressiometricalLawPanel.this.stressTypeComboBox.getSelectedItem2() == StressType.PERMANENT_STRESSES_AT_TOP) {
                                PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_LATER1.getImage().getImage());
                            } else if (PressiometricalLawPanel.this.stressTypeComboBox.getSelectedItem2() == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                                PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_LATER2.getImage().getImage());
                            } else if (PressiometricalLawPanel.this.stressTypeComboBox.getSelectedItem2() == StressType.SHORT_STRESSES_AT_TOP) {
                                PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_LATER3.getImage().getImage());
                            } else {
                                PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_LATER4.getImage().getImage());
                            }
                        } else if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_FROTT.getImage().getImage());
                        } else {
                            PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_POINTE.getImage().getImage());
                        }
                        // The preview is recomputed because k and p formulas depend on the law
                        // type.
                        PressiometricalLawPanel.this.updateValueLabel();
                        PressiometricalLawPanel.this.revalidate();
                        PressiometricalLawPanel.this.repaint();
                    }
                });
                this.lawTypeComboBox.setPreferredSize(new Dimension(300, 24));
                this.lawTypeComboBox.setMinimumSize(new Dimension(300, 24));
                this.userNameTextField = new JTextField(law.getUserName());
                this.userNameTextField.setToolTipText(Resource.getLabel("tip_nom_loi"));
                this.userNameTextField.setPreferredSize(new Dimension(300, 24));
                this.userNameTextField.setMinimumSize(new Dimension(300, 24));
                // Every input that feeds the preview gets a change listener, so the computed k and
                // p values update as the user types.
                this.emSpinner = GUIFactory.createSpinnerNum(law.getEm(), 0.0d, 1.0E100d, 1.0d, 30,
                    GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                this.emSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(final ChangeEvent e) {
                        PressiometricalLawPanel.this.updateValueLabel();
                    }
                });
                this.emSpinner.setPreferredSize(new Dimension(300, 24));
                this.emSpinner.setMinimumSize(new Dimension(300, 24));
                // Alpha is limited to [-2, 2] with step 0.1. The other pressiometric inputs have a
                // lower bound of 0.
                this.alphaSpinner = GUIFactory.createSpinnerNum(law.getAlpha(), -2.0d, 2.0d, 0.1d, 30,
                    GUIFactory.DECIMAL_FORMATTER_00);
                this.alphaSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(final ChangeEvent e) {
                        PressiometricalLawPanel.this.updateValueLabel();
                    }
                });
                this.alphaSpinner.setPreferredSize(new Dimension(300, 24));
                this.alphaSpinner.setMinimumSize(new Dimension(300, 24));
                // Diameter may be 0. The k formulas then divide by zero, and updateValueLabel
                // shows "-" for the infinite or NaN result.
                this.dSpinner = GUIFactory.createSpinnerNum(law.getD(), 0.0d, 1.0E100d, 0.5d, 30,
                    GUIFactory.DECIMAL_FORMATTER_00);
                this.dSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(final ChangeEvent e) {
                        PressiometricalLawPanel.this.updateValueLabel();
                    }
                });
                this.dSpinner.setPreferredSize(new Dimension(300, 24));
                this.dSpinner.setMinimumSize(new Dimension(300, 24));
                this.pfSpinner = GUIFactory.createSpinnerNum(law.getPf(), 0.0d, 1.0E100d, 1.0d, 30,
                    GUIFactory.DECIMAL_FORMATTER_00);
                this.pfSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(final ChangeEvent e) {
                        PressiometricalLawPanel.this.updateValueLabel();
                    }
                });
                this.pfSpinner.setPreferredSize(new Dimension(300, 24));
                this.pfSpinner.setMinimumSize(new Dimension(300, 24));
                this.plSpinner = GUIFactory.createSpinnerNum(law.getPl(), 0.0d, 1.0E100d, 1.0d, 30,
                    GUIFactory.DECIMAL_FORMATTER_00);
                this.plSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(final ChangeEvent e) {
                        PressiometricalLawPanel.this.updateValueLabel();
                    }
                });
                this.plSpinner.setPreferredSize(new Dimension(300, 24));
                this.plSpinner.setMinimumSize(new Dimension(300, 24));
                this.qsSpinner = GUIFactory.createSpinnerNum(law.getQs(), 0.0d, 1.0E100d, 1.0d, 30,
                    GUIFactory.DECIMAL_FORMATTER_00);
                this.qsSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(final ChangeEvent e) {
                        PressiometricalLawPanel.this.updateValueLabel();
                    }
                });
                this.qsSpinner.setPreferredSize(new Dimension(300, 24));
                this.qsSpinner.setMinimumSize(new Dimension(300, 24));
                this.qpSpinner = GUIFactory.createSpinnerNum(law.getQp(), 0.0d, 1.0E100d, 1.0d, 30,
                    GUIFactory.DECIMAL_FORMATTER_00);
                this.qpSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(final ChangeEvent e) {
                        PressiometricalLawPanel.this.updateValueLabel();
                    }
                });
                this.qpSpinner.setPreferredSize(new Dimension(300, 24));
                this.qpSpinner.setMinimumSize(new Dimension(300, 24));
                this.stressTypeComboBox = GUIFactory.createComboBox(StressType.class);
                // Hidden inputs still hold their values, and commitEdit stores all of them
                // whatever the type.
                this.stressTypeComboBox.setSelectedItem2(law.getStressType());
                this.stressTypeComboBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(final ItemEvent e) {
                        if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            if (PressiometricalLawPanel.this.stressTypeComboBox.getSelectedItem2() == StressType.PERMANENT_STRESSES_AT_TOP) {
                                PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_LATER1.getImage().getImage());
                            } else if (PressiometricalLawPanel.this.stressTypeComboBox.getSelectedItem2() == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                                PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_LATER2.getImage().getImage());
                            } else if (PressiometricalLawPanel.this.stressTypeComboBox.getSelectedItem2() == StressType.SHORT_STRESSES_AT_TOP) {
                                PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_LATER3.getImage().getImage());
                            } else {
                                PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_LATER4.getImage().getImage());
                            }
                        } else if (PressiometricalLawPanel.this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_FROTT.getImage().getImage());
                        } else {
                            PressiometricalLawPanel.this.imagePanel.setImage(Images.MS_PRESSIO_POINTE.getImage().getImage());
                        }
                        PressiometricalLawPanel.this.updateValueLabel();
                    }
                });
                this.stressTypeComboBox.setPreferredSize(new Dimension(300, 24));
                this.stressTypeComboBox.setMinimumSize(new Dimension(300, 24));
                this.soilTypeComboBox = GUIFactory.createComboBox(SoilLayer.SoilType.class);
                this.soilTypeComboBox.setSelectedItem2(law.getSoilType());
                this.soilTypeComboBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(final ItemEvent e) {
                        PressiometricalLawPanel.this.updateValueLabel();
                    }
                });
                this.soilTypeComboBox.setPreferredSize(new Dimension(300, 24));
                this.soilTypeComboBox.setMinimumSize(new Dimension(300, 24));
                // Created after every spinner and combo, because updateValueLabel reads them all.
                // Calling it earlier would meet unassigned fields.
                this.valueLabel = new JLabel("");
                this.updateValueLabel();
                JLabel tmpLabel;
                // panneaux pour l'interface
                this.lawTypePanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("type_loi"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.lawTypePanel.add(tmpLabel);
                this.lawTypePanel.add(this.lawTypeComboBox);
                tmpJP.add(this.lawTypePanel);
                this.userNamePanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("nom_loi"));
                tmpLabel.setToolTipText(Resource.getLabel("tip_nom_loi"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.userNamePanel.add(tmpLabel);
                this.userNamePanel.add(this.userNameTextField);
                tmpJP.add(this.userNamePanel);
                this.emPanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("module_pressio"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.emPanel.add(tmpLabel);
                this.emPanel.add(this.emSpinner);
                tmpJP.add(this.emPanel);
                this.alphaPanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("coef_rheologique"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.alphaPanel.add(tmpLabel);
                this.alphaPanel.add(this.alphaSpinner);
                // Rows are added only if they apply to the law's current type, matching what the
                // type listener builds.
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    tmpJP.add(this.alphaPanel);
                }
                this.dPanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("diametre_m"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.dPanel.add(tmpLabel);
                this.dPanel.add(this.dSpinner);
                tmpJP.add(this.dPanel);
                this.pfPanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("pression_fluage"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.pfPanel.add(tmpLabel);
                this.pfPanel.add(this.pfSpinner);
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    tmpJP.add(this.pfPanel);
                }
                this.plPanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("pression_limite"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.plPanel.add(tmpLabel);
                this.plPanel.add(this.plSpinner);
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    tmpJP.add(this.plPanel);
                }
                this.qsPanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("frottement_axial_limite"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.qsPanel.add(tmpLabel);
                this.qsPanel.add(this.qsSpinner);
                if (law.getLawType() == LawType.FRICTION_LAW) {
                    tmpJP.add(this.qsPanel);
                }
                this.qpPanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("contrainte_limite_pointe"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.qpPanel.add(tmpLabel);
                this.qpPanel.add(this.qpSpinner);
                if (law.getLawType() == LawType.POINT_LAW) {
                    tmpJP.add(this.qpPanel);
                }
                this.stressTypePanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("type_sollicitation"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.stressTypePanel.add(tmpLabel);
                this.stressTypePanel.add(this.stressTypeComboBox);
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    tmpJP.add(this.stressTypePanel);
                }
                this.soilTypePanel = new JPanel();
                tmpLabel = new JLabel(Resource.getLabel("type_sol"));
                tmpLabel.setPreferredSize(new Dimension(200, 24));
                tmpLabel.setMinimumSize(new Dimension(200, 24));
                this.soilTypePanel.add(tmpLabel);
                this.soilTypePanel.add(this.soilTypeComboBox);
                // Soil type matters only to friction and point laws, through getKt and getKp.
                if (law.getLawType() != LawType.LATERAL_LAW) {
                    tmpJP.add(this.soilTypePanel);
                }
                this.valuePanel = new JPanel();
                this.valuePanel.add(this.valueLabel);
                tmpJP.add(this.valuePanel);
            }
            
            /** Met à jour le label contenant les infos sur la loi construite */
            private void updateValueLabel() {
                final String k1, p1, k2, p2;
                // Symbols follow the type: lateral uses k_s and p, friction k_t and q_s, point k_p
                // and q_p, with 1 or 2 as suffix.
                k1 = "k<sub>" + ((this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) ? "s1" : (this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) ? "t1" : "p1") + "</sub>";
                p1 = this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW ? "p<sub>1</sub>"
                    : (this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) ? "q<sub>s1</sub>"
                        : "q<sub>p1</sub>";
                k2 = "k<sub>" + ((this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) ? "s2" : (this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) ? "t2" : "p2") + "</sub>";
                p2 = this.lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW ? "p<sub>2</sub>"
                    : (this.lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) ? "q<sub>s2</sub>"
                        : "q<sub>p2</sub>";
                String k1Str, p1Str, k2Str, p2Str;
                try {
                    k1Str = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(this.getK1());
                    // NaN or infinite results, for example from a zero diameter, show as "-", as
                    // does a formatter ParseException.
                    if (Double.isNaN(this.getK1()) || Double.isInfinite(this.getK1())) {
                        k1Str = "-";
                    }
                } catch (final ParseException e) {
                    k1Str = "-";
                }
                try {
                    p1Str = GUIFactory.DECIMAL_FORMATTER_0.valueToString(this.getP1());
                    if (Double.isNaN(this.getP1()) || Double.isInfinite(this.getP1())) {
                        p1Str = "-";
                    }
                } catch (final ParseException e) {
                    p1Str = "-";
                }
                try {
                    k2Str = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(this.getK2());
                    if (Double.isNaN(this.getK2()) || Double.isInfinite(this.getK2())) {
                        k2Str = "-";
                    }
                } catch (final ParseException e) {
                    k2Str = "-";
                }
                try {
                    p2Str = GUIFactory.DECIMAL_FORMATTER_0.valueToString(this.getP2());
                    if (Double.isNaN(this.getP2()) || Double.isInfinite(this.getP2())) {
                        p2Str = "-";
                    }
                } catch (final ParseException e) {
                    p2Str = "-";
                }
                final String spaces = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
                // The preview shows k1, p1, k2 and p2 computed from the inputs. commitEdit stores
                // the raw inputs, not these computed values.
                this.valueLabel.setText("<html>" + k1 + "=" + k1Str + " kPa/m" + spaces + p1 + "=" + p1Str
                    + " kPa" + spaces + k2 + "=" + k2Str + " kPa/m" + spaces + p2 + "=" + p2Str
                    + " kPa</html>");
            }
            
            /** Renvoie la valeur de beta 1 en fonction du type de sollicitation choisi. */
            private double getBeta1() {
                // beta1 is 1 for permanent top stresses and for lateral soil thrust, and 2 for
                // short top stresses and any other type. It scales ks to give k1.
                final StressType stressType = (StressType)this.stressTypeComboBox.getSelectedItem2();
                if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) {
                    return 1.0d;
                } else if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                    return 1.0d;
                } else if (stressType == StressType.SHORT_STRESSES_AT_TOP) {
                    return 2.0d;
                } else {
                    return 2.0d;
                }
            }
            
            /** Renvoie la valeur de beta 2 en fonction du type de sollicitation choisi. */
            private double getBeta2() {
                // beta2 is 0 for permanent or short top stresses, 0.5 for lateral soil thrust, and
                // 1 for any other type. With permanent stresses, k2 is therefore 0.
                final StressType stressType = (StressType)this.stressTypeComboBox.getSelectedItem2();
                if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) {
                    return 0.0d;
                } else if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                    return 0.5d;
                } else if (stressType == StressType.SHORT_STRESSES_AT_TOP) {
                    return 0.0d;
                } else {
                    return 1.0d;
                }
            }
            
            /** Renvoie la valeur de ks en fonction des données pressiométriques. */
            private double getKs() {
                // ks is 18·Em divided by d times a denominator. Evaluated left to right,
                // 1/d·(18·Em)/den equals 18·Em/(d·den).
                final double em = ((Double)this.emSpinner.getValue()).doubleValue();
                final double alpha = ((Double)this.alphaSpinner.getValue()).doubleValue();
                final double d = ((Double)this.dSpinner.getValue()).doubleValue();
                // At d = 0.6 both branches agree, since (2.65·1)^α·1 equals 2.65^α.
                if (d >= 0.6d) {
                    // Here the power applies to 2.65·(d/0.6). For Em = 1000, α = 0.5, d = 1.2:
                    // 5.3^0.5 ≈ 2.302, ×4 ≈ 9.209, ×0.5 ≈ 4.604, +1.5 gives 6.104, so ks ≈
                    // 18000/(1.2·6.104) ≈ 2457.
                    return 1.0d / d * (18.0d * em) / (4.0d * Math.pow(2.65d * (d / 0.6d), alpha) * (0.6d / d)
                        + 3.0d * alpha);
                } else {
                    // For Em = 1000, α = 0.5, d = 0.4: 4·2.65^0.5 ≈ 6.512, +1.5 gives 8.012, so ks
                    // ≈ 18000/(0.4·8.012) ≈ 5617.
                    return 1.0d / d * (18.0d * em) / (4.0d * Math.pow(2.65d, alpha) + 3.0d * alpha);
                }
            }
            
            /** Renvoie la valeur de kt en fonction des données pressiométriques. */
            private double getKt() {
                final double em = ((Double)this.emSpinner.getValue()).doubleValue();
                final double d = ((Double)this.dSpinner.getValue()).doubleValue();
                // kt is 2·Em/d for fine soil and 0.8·Em/d otherwise. Em = 1000 with d = 0.5 gives
                // 4000 or 1600.
                if (this.soilTypeComboBox.getSelectedItem2() == SoilLayer.SoilType.FINE_SOIL) {
                    return 2.0d * em / d;
                } else {
                    return 0.8d * em / d;
                }
            }
            
            /** Renvoie la valeur de kp en fonction des données pressiométriques. */
            private double getKp() {
                final double em = ((Double)this.emSpinner.getValue()).doubleValue();
                final double d = ((Double)this.dSpinner.getValue()).doubleValue();
                // kp is 11·Em/d for fine soil and 4.8·Em/d otherwise. Em = 1000 with d = 0.5 gives
                // 22000 or 9600.
                if (this.soilTypeComboBox.getSelectedItem2() == SoilLayer.SoilType.FINE_SOIL) {
                    return 11.0d * em / d;
                } else {
                    return 4.8d * em / d;
                }
            }
            
            /** Renvoie la valeur de k1 en fonction des données saisies. */
            private double getK1() {
                // For lateral laws, k1 is beta1·ks: permanent stresses with ks ≈ 5617 give k1 ≈
                // 5617, short top stresses give ≈ 11234.
                final LawType lawType = (LawType)this.lawTypeComboBox.getSelectedItem2();
                if (lawType == LawType.LATERAL_LAW) {
                    return this.getBeta1() * this.getKs();
                } else if (lawType == LawType.FRICTION_LAW) {
                    return this.getKt();
                } else {
                    return this.getKp();
                }
            }
            
            /** Renvoie la valeur de k2 en fonction des données saisies. */
            private double getK2() {
                // For lateral laws k2 is beta2·ks; friction and point use a fifth of kt or kp. For
                // example, kt = 4000 gives k2 = 800.
                final LawType lawType = (LawType)this.lawTypeComboBox.getSelectedItem2();
                if (lawType == LawType.LATERAL_LAW) {
                    return this.getBeta2() * this.getKs();
                } else if (lawType == LawType.FRICTION_LAW) {
                    return this.getKt() / 5.0d;
                } else {
                    return this.getKp() / 5.0d;
                }
            }
            
            /** Renvoie la valeur de p1 en fonction des données saisies. */
            private double getP1() {
                // p1 is pf for lateral laws and half of qs or qp otherwise. qs = 80 gives p1 = 40
                // while p2 below is 80.
                final double pf = ((Double)this.pfSpinner.getValue()).doubleValue();
                final double qs = ((Double)this.qsSpinner.getValue()).doubleValue();
                final double qp = ((Double)this.qpSpinner.getValue()).doubleValue();
                final LawType lawType = (LawType)this.lawTypeComboBox.getSelectedItem2();
                if (lawType == LawType.LATERAL_LAW) {
                    return pf;
                } else if (lawType == LawType.FRICTION_LAW) {
                    return qs / 2.0d;
                } else {
                    return qp / 2.0d;
                }
            }
            
            /** Renvoie la valeur de p2 en fonction des données saisies. */
            private double getP2() {
                final double pf = ((Double)this.pfSpinner.getValue()).doubleValue();
                final double pl = ((Double)this.plSpinner.getValue()).doubleValue();
                final double qs = ((Double)this.qsSpinner.getValue()).doubleValue();
                final double qp = ((Double)this.qpSpinner.getValue()).doubleValue();
                final LawType lawType = (LawType)this.lawTypeComboBox.getSelectedItem2();
                final StressType stressType = (StressType)this.stressTypeComboBox.getSelectedItem2();
                // For lateral laws, p2 is pf for permanent or short top stresses and pl for
                // lateral soil thrust or any other type. With pf = 200 and pl = 900, thrust gives
                // p2 = 900.
                if (lawType == LawType.LATERAL_LAW) {
                    if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) {
                        return pf;
                    } else if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
                        return pl;
                    } else if (stressType == StressType.SHORT_STRESSES_AT_TOP) {
                        return pf;
                    } else {
                        return pl;
                    }
                } else if (lawType == LawType.FRICTION_LAW) {
                    return qs;
                } else {
                    return qp;
                }
            }
            
            /** {@inheritDoc} */
            @Override
            protected Law getLaw() {
                return this.law;
            }
            
            /** {@inheritDoc} */
            @Override
            protected void commitEdit() {
                // Stores every pressiometric input, including those hidden for the current type,
                // plus stress and soil type.
                this.law.setLawType((LawType)this.lawTypeComboBox.getSelectedItem2());
                this.law.setUserName(this.userNameTextField.getText());
                this.law.setEm(((Double)this.emSpinner.getValue()).doubleValue());
                this.law.setAlpha(((Double)this.alphaSpinner.getValue()).doubleValue());
                this.law.setD(((Double)this.dSpinner.getValue()).doubleValue());
                this.law.setPf(((Double)this.pfSpinner.getValue()).doubleValue());
                this.law.setPl(((Double)this.plSpinner.getValue()).doubleValue());
                this.law.setQs(((Double)this.qsSpinner.getValue()).doubleValue());
                this.law.setQp(((Double)this.qpSpinner.getValue()).doubleValue());
                this.law.setStressType((StressType)this.stressTypeComboBox.getSelectedItem2());
                this.law.setSoilType((SoilLayer.SoilType)this.soilTypeComboBox.getSelectedItem2());
            }
        }
    }
}
