/*
 * Builds the soil-layer tab of a shallow-foundation variant and writes every edit straight back
 * into that variant. The constructor builds a layer table, with buttons and a database shortcut,
 * above a card panel. One card holds the F62 soil type, class and alpha fields; the other holds
 * the EC7 category, behaviour and interface fields. Each table change and control listener updates
 * the variant and then calls notifyInputPanel. updateDataPanel re-syncs which card, panels, labels
 * and combo items are shown after the variant's framework or data origin changes.
 * isCorrectlyFilled validates the stored variant rather than the widgets, and
 * getCoordinateSystemInfo sizes the vertical drawing from the terrain cotations.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Linker;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.EC7PressiometricalSoilCategory;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.InterfaceType;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.SeismicBehavior;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;
import evrilio.foxta.gui.wizard.AlphaWizard;
import evrilio.foxta.gui.wizard.DatabaseViewer;

/**
 * FONDSUP : Onglet des couches de sol.
 *
 */
public class FondsupSoilDataPanel extends AbstractDataPanel<FondsupVariant> {
  private final DynamicXTable _table;                             // Entrée des couches de sol
  private final ARMIEButtonsPanel pnlAjoutSupp;                   // Panneau de boutons
   // Spinner gérant l'alpha de la formule des pressiomètres
  private final GUIFactory.PJSpinner alphaSpinner;
  // Bouton lié à l'affichage de l'assistant autour du choix de l'alpha
  private final JButton alphaWizardButton;
  // combobox de choix du type du sol
  private final GUIFactory.PJComboBox<Terrain.SoilType> soilTypeComboBox;
  // combo-box de classes de sol
  private final GUIFactory.PJComboBox<Terrain.SoilClass> soilClassComboBox;
  // combo-box de choix des catégories de sol (EC7)
  private final GUIFactory.PJComboBox<EC7PressiometricalSoilCategory> soilCategoryComboBox;
  // combobox de choix du type de comportement du terrain (EC7)
  private final GUIFactory.PJComboBox<EC7BehaviorType> behaviorTypeComboBox;
  // spinner de saisi du poids volumique de la couche entre le mur de soutènement et sa fondation
  private final GUIFactory.PJSpinner additionalLayerVolumicWeightSpinner;
  // Bouton d'aide aux classifications de sols
  private final JButton helpButton;
  /**
   * Card container switched between the F62 and EC7 parameter panels; its maximum height of 100
   * keeps it from taking space from the layer table in the page-axis soil panel.
   */
  private final JPanel jpClassesSol;
  /**
   * Kept as a field because updateDataPanel must switch cards again when the regulatory framework
   * of the variant changes.
   */
  private final CardLayout cardLayout;
  // définition des cartes possibles du cardLayout des classes de sols
  private final static String F62_MODE = "F62_MODE";
  private final static String EC7_MODE = "EC7_MODE";
  // Les panels contenant la catégorie de sol, non affichés en cisaillement (EC7)
  private final GUIFactory.PJPanel soilCategoryPanel;
  // combobox de choix du type d'interface (EC7)
  private final GUIFactory.PJComboBox<InterfaceType> interfaceTypeComboBox;
  // caractéristiques de l'interface (panneaux et spinners) (EC7)
  private final GUIFactory.PJSpinner interfaceContactAngleSpinner;
  private final GUIFactory.PJPanel interfaceContactAnglePanel;
  private final GUIFactory.PJSpinner interfaceCohesionSpinner;
  private final GUIFactory.PJPanel interfaceCohesionPanel;
  // Le rectangle blanc prenant la place des paramètres EC7 en cas de données de calcul par cisaillement
  private final Component shearingEmptyArea;
  // le panel contenant le tableau des couches et tous les champs y étant liés
  private final JPanel soilTablePanel;
  // définition des panels contenant la cohesion, l'angle de frottement et le poids volumique net (EC7)
  private final GUIFactory.PJPanel cohesionPanel;
  private final GUIFactory.PJPanel frictionAnglePanel;
  private final GUIFactory.PJPanel netVolumicWeightPanel;
  // listener de la combo-box des types de comportement (EC7), pour pouvoir le retirer lors de sa modification
  private final ItemListener behaviorTypeComboBoxListener;
  /**
   * Wraps the label and spinner for the additional layer's volumic weight; hidden whenever the
   * data origin is PENETROMETER, both at construction and in updateDataPanel.
   */
  private final JPanel additionalLayerVolumicWeightPanel;

  // ===========================================================================
  /**
   * Constructeur.
   */
  public FondsupSoilDataPanel(FondsupVariant variant) {
    // All control listeners are attached at the end of the constructor, after every initial
    // setSelectedItem2 and spinner value is in place, so filling the widgets from the variant does
    // not write back into it or call notifyInputPanel; only the table model listener is added
    // before that.
    super(Resource.getLabel("panel_data_couches_fondsup"), variant);
    
    // récupération du modèle de la table
    final FondsupSoilTableModel model = new FondsupSoilTableModel(this.variant);
    // Any cell edit, row insertion or removal in the layer model reaches the input panel through
    // this listener, in addition to the explicit notify in the buttons' action listener.
    model.addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        notifyInputPanel();
      }
    });
    
    // Table des couches de sol
    _table = new DynamicXTable(model);
    // When the terrain is synchronized with the database the table shows the shared explanatory
    // tooltip; passing null removes any tooltip otherwise. updateDataPanel repeats this so the
    // tooltip follows later changes.
    _table.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
    JScrollPane scrollBar = new JScrollPane(_table);
    scrollBar.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollBar.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Gestion des viualisations de la table
    _table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
    _table.setDefaultRenderer(String.class , new FoxtaRenderer(SwingConstants.LEFT));
    _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
    _table.setDefaultRenderer(Color.class, new ColorRenderer());
    // Gestion des éditeurs de la table
    _table.setDefaultEditor(Double.class, new SmartCellEditor());
    _table.setDefaultEditor(Integer.class, new SmartCellEditor());
    _table.setDefaultEditor(String.class, new SmartCellEditor());
    _table.setDefaultEditor(Color.class, new ColorEditor());
    
    JPanel boutonsTableCouches = new JPanel(new BorderLayout());
    pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
    // fixation de la table sur le panneau de boutons
    pnlAjoutSupp.setTable(_table, Resource.getLabel("table_couches"));
    // Adding, deleting and modifying rows are disabled while the terrain follows the database, but
    // the next line re-enables export so the table can still be exported in that state.
    pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
    pnlAjoutSupp.exportButton.setEnabled(true);
    pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
    boutonsTableCouches.add(pnlAjoutSupp, BorderLayout.EAST);
    // One listener serves every button of the panel and dispatches on the event source; whatever
    // the source, it ends by repainting and notifying the input panel.
    pnlAjoutSupp.setActionListener(e -> {
      Object source = e.getSource();
      if (source == pnlAjoutSupp.addButton) {
        // The new row is the last one, so after addDefaultRow the index rowCount - 1 addresses it;
        // for example with 3 layers before the click the presets go to layer index 3.
        _table.getDirectTableModel().addDefaultRow();
        // prévalorisations
        variant.getTerrain().getSoilLayerAt(_table.getDirectTableModel().getRowCount() - 1).setVolumicWeight(10d);
        variant.getTerrain().getSoilLayerAt(_table.getDirectTableModel().getRowCount() - 1).setFrictionAngle(30d);
        variant.getTerrain().getSoilLayerAt(_table.getDirectTableModel().getRowCount() - 1).setPoissonCoefficient(0.33d);
      } else if (source == pnlAjoutSupp.deleteButton) {
        // getSelectedRow returns -1 when no row is selected, in which case the delete button does
        // nothing.
        if (_table.getSelectedRow() != -1) {
          _table.getDirectTableModel().removeRow(_table.getSelectedRow());
        }
      } else if (source == pnlAjoutSupp.modifyButton) {
        new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this);
      } else if (source == pnlAjoutSupp.deleteAllButton) {
        _table.getDirectTableModel().removeAllRows();
      }
      
      repaint();
      notifyInputPanel();
    });
    
    // Bouton d'aide aux classifiations de sols
    helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon((float)0.4), variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "tip_btn_aide_fondprof_classification_sols" : "tip_fondsup_bouton_aide_ec7");
    helpButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The image is chosen first by framework (F62 classification chart, otherwise the EC7
        // alpha chart) and then by interface language, the French image only when the language is
        // exactly "FR" and the English one for any other value.
        GUIFactory.createImageDialog(MainFrame.getMainFrame(),
            variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "titre_aide_fondprof_classification_sols" : "titre_fondsup_bouton_aide_ec7", false,
                (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_CLASSIFICATION_SOLS.getIcon((float) 1).getImage() : Images.AIDE_CLASSIFICATION_SOLS_EN.getIcon((float) 1).getImage()) : (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_FONDSUP_EC7_ALPHA.getIcon((float) 1).getImage() : Images.AIDE_FONDSUP_EC7_ALPHA_EN.getIcon((float) 1).getImage()))) ;
      }
    });
    // Help only applies to pressuremeter data, so the button is disabled for penetrometer and
    // shearing origins.
    helpButton.setEnabled(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER);
    boutonsTableCouches.add(helpButton, BorderLayout.WEST);
    
    // bouton d'accès à la base de données
    final JButton databaseButton = GUIFactory.createButton(
        "bases_donnees", Images.DATABASE.getIcon((float) 0.05), Resource.getLabel("bases_donnees"));
    databaseButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The glass message is set first and the viewer is opened in a later event, which gives
        // the event queue a chance to paint the message before the viewer is built.
        MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...",
            Integer.MIN_VALUE);
         SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            try {
                            // The glass message is cleared before the viewer is created; any
                            // Throwable raised while opening it is logged with the main frame
                            // instead of propagating out of the event.
                            MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
                            new DatabaseViewer(FondsupSoilDataPanel.this.variant);
            } catch (Throwable tr) {
              Common.getLogger().error(tr, MainFrame.getMainFrame());
            }
          }
        });
      }
    });
    JPanel panelbdd = new JPanel();
    panelbdd.add(databaseButton);
    boutonsTableCouches.add(panelbdd, BorderLayout.CENTER);
    
    // Fixed 380 by 24 sizes keep the label from stretching in the panel built around it with the
    // spinner.
    final JLabel l = new JLabel(Resource.getLabel("poids_volumique_couche_entre"));
    // fix graphique couche entre
    l.setMaximumSize(new Dimension(380, 24));
    l.setPreferredSize(new Dimension(380, 24));
    // Spinner starts from the terrain's stored additional layer volumic weight, created with 0 and
    // 1000 as range arguments and zero-decimal formatting.
    additionalLayerVolumicWeightSpinner  = GUIFactory.createSpinnerNum(variant.getTerrain().getAdditionalLayerVolumicWeight() , 0, 1000, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
    //fix graphique couche entre
    additionalLayerVolumicWeightSpinner.setMaximumSize(new Dimension(70, 24));
    additionalLayerVolumicWeightSpinner.setPreferredSize(new Dimension(70, 24));
    additionalLayerVolumicWeightPanel = new JPanel();
    additionalLayerVolumicWeightPanel.add(GUIFactory.createPanel(new Component[] {l, additionalLayerVolumicWeightSpinner}));
    // Hidden for penetrometer data, the same rule that updateDataPanel applies later.
    additionalLayerVolumicWeightPanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.PENETROMETER);
    
    soilTablePanel = new JPanel(new BorderLayout());
    // Border title follows the data origin: pressuremeter and penetrometer each have their own
    // label, and every other origin, in practice shearing properties, gets the shear property
    // title.
    if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
      soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couches_sol_et_pressio")));
    else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER)
      soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couches_sol_et_penetro")));
    else soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("proprietes_cisaillement_terrain")));
    soilTablePanel.add(additionalLayerVolumicWeightPanel, BorderLayout.NORTH);
    soilTablePanel.add(scrollBar, BorderLayout.CENTER);
    soilTablePanel.add(boutonsTableCouches, BorderLayout.SOUTH);
    
    // The CardLayout instance is kept so that show can be called with the F62_MODE or EC7_MODE
    // keys under which the two panels are added below.
    cardLayout = new CardLayout();
    jpClassesSol = new JPanel(cardLayout);
    jpClassesSol.setMaximumSize(new Dimension(10000, 100));
    jpClassesSol.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_classes_sol_fondsup")));
    
    // =============================================
    // Panneau de saisie des paramètres FONT62
    // =============================================
    
    final JPanel jpF62 = new JPanel(null);
    // F62 parameters are stacked vertically, one labelled row per field.
    jpF62.setLayout(new BoxLayout(jpF62, BoxLayout.PAGE_AXIS));
    jpClassesSol.add(jpF62, F62_MODE);
    
    // =============================================
    // Panneau de saisie des paramètres EC7
    // =============================================
    
    final WrapLayout wrap = new WrapLayout(FlowLayout.LEFT);
    // WrapLayout lets the two EC7 columns sit side by side and wrap under each other when the
    // panel is too narrow.
    final JPanel jpEC7 = new JPanel(wrap);
    JPanel jpEC7Col1 = new JPanel(null);
    jpEC7Col1.setLayout(new BoxLayout(jpEC7Col1, BoxLayout.PAGE_AXIS));
    JPanel jpEC7Col2 = new JPanel(null);
    jpEC7Col2.setLayout(new BoxLayout(jpEC7Col2, BoxLayout.PAGE_AXIS));
    jpEC7.add(jpEC7Col1);
    jpEC7.add(jpEC7Col2);
    jpClassesSol.add(jpEC7, EC7_MODE);
    
    // Initial card: F62 when the framework is F62, EC7 for any other framework.
    cardLayout.show(jpClassesSol, variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? F62_MODE : EC7_MODE);
    
    // =============================================
    // Composants FONTSUP 62 DTU
    // =============================================
    
    soilTypeComboBox = GUIFactory.createImageComboBox(Terrain.SoilType.class, new Linker<Terrain.SoilType, ImageIcon>() {
      // Each soil type is drawn with its own icon in the combo.
      @Override public ImageIcon link(Terrain.SoilType soilType) {
        return soilType.getIcon();
      }
    });
    soilTypeComboBox.setSelectedItem2(variant.getTerrain().getSoilType());
    soilTypeComboBox.setMaximumSize(new Dimension(300, 24));
    soilTypeComboBox.setPreferredSize(new Dimension(300, 24));
    // The class combo lists only classes whose soil type equals the terrain's current type; the
    // selector reads the terrain when the combo is filled, so it is refreshed through setNewValues
    // when the type changes.
    soilClassComboBox = GUIFactory.createComboBox(
        Terrain.SoilClass.class, new Selector<Terrain.SoilClass>() {
              @Override public boolean shouldSelect(Terrain.SoilClass soilClass) {
                return soilClass.getSoilType() == variant.getTerrain().getSoilType();
              }
    });
    // A project first set up in EC7 may hold a class of another soil type; it is then replaced by
    // the first class, in enum declaration order, whose type matches, before the combo selection
    // is made.
    if (variant.getTerrain().getSoilClass().getSoilType() != variant.getTerrain().getSoilType()) // dans le cas où le projet soit en EC7 à l'origine, la classe n'est pas du bon type
        variant.getTerrain().setSoilClass((Terrain.SoilClass)
              Tools.arrayAmong(EnumSet.allOf(Terrain.SoilClass.class), new Selector<Terrain.SoilClass>() {
                @Override public boolean shouldSelect(Terrain.SoilClass sc) {
                    return sc.getSoilType() == variant.getTerrain().getSoilType();
                }
              })[0]);
    // Selecting after the correction above guarantees that the selected class is one the filtered
    // combo actually contains.
    soilClassComboBox.setSelectedItem2(variant.getTerrain().getSoilClass());
    soilClassComboBox.setMaximumSize(new Dimension(300, 24));
    soilClassComboBox.setPreferredSize(new Dimension(300, 24));
    // Spinner gérant l'alpha de la formule des pressiomètres
    alphaSpinner = GUIFactory.createSpinnerNum(variant.getAlpha(), 0, 1, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
    // Alpha is created with 0 and 1 as range arguments and a step of 0.1, the same [0, 1] range
    // that isCorrectlyFilled enforces for F62.
    alphaSpinner.setMaximumSize(new Dimension(300, 24));
    alphaSpinner.setPreferredSize(new Dimension(300, 24));
    // Création du bouton déclenchant l'assitant alpha
    alphaWizardButton = GUIFactory.createButton(Images.ASSISTANT_ALPHA.getIcon(24), "assistant_alpha");
    
    final JLabel labelSoilType = new JLabel(Resource.getLabel("type_sol_fondsup"));
    labelSoilType.setMaximumSize(new Dimension(160, 24));
    labelSoilType.setPreferredSize(new Dimension(160, 24));
    jpF62.add(GUIFactory.createPanel(
        new Component[] {
        labelSoilType,
        soilTypeComboBox,
        Box.createRigidArea(new Dimension(30, 30))
        }
    ));
    
    final JLabel labelSoilClass = new JLabel(Resource.getLabel("classe_sol_fondsup"));
    labelSoilClass.setMaximumSize(new Dimension(160, 24));
    labelSoilClass.setPreferredSize(new Dimension(160, 24));
    jpF62.add(GUIFactory.createPanel(
        new Component[] {
        labelSoilClass,
        soilClassComboBox,
        Box.createRigidArea(new Dimension(30, 30))}
    ));
    
    final JLabel l2 = new JLabel(Resource.getLabel("coef_alpha_fondsup"));
    l2.setMaximumSize(new Dimension(160, 24));
    l2.setPreferredSize(new Dimension(160, 24));
    jpF62.add(GUIFactory.createPanel(
        new Component[] {
        l2,
        alphaSpinner,
        alphaWizardButton}
    ));
    // Minimum size keeps the three F62 rows readable when the card panel is squeezed.
    jpF62.setMinimumSize(new Dimension(450, 130));
    
    // =============================================
    // Composants FONTSUP EC7
    // =============================================
    
    soilCategoryComboBox = GUIFactory.createComboBox(EC7PressiometricalSoilCategory.class);
    // EC7 category combo lists every EC7PressiometricalSoilCategory and starts on the variant's
    // stored category.
    soilCategoryComboBox.setSelectedItem2(variant.getPressiometricalSoilCategory());
    soilCategoryComboBox.setMaximumSize(new Dimension(200, 24));
    soilCategoryComboBox.setPreferredSize(new Dimension(200, 24));
    final JLabel labelSoilCategory = new JLabel(Resource.getLabel("categorie_sol_fondsup"));
    labelSoilCategory.setMaximumSize(new Dimension(160, 24));
    labelSoilCategory.setPreferredSize(new Dimension(160, 24));

    // Two separate help buttons open two different EC7 soil charts, each in French or English
    // depending on the interface language.
    JButton helpSoil1 = new JButton(Images.POINT_INTERROGATION.getIcon((float) 0.4));
    helpSoil1.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent e) {
        GUIFactory.createImageDialog(MainFrame.getMainFrame(),
            "titre_aide_fondprof_classification_sols", false,
                (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_FONDSUP_EC7_SOLS1.getIcon((float) 1).getImage() : Images.AIDE_FONDSUP_EC7_SOLS1_EN.getIcon((float) 1).getImage()));
      }
    });

    JButton helpSoil2 = new JButton(Images.POINT_INTERROGATION.getIcon((float) 0.4));
    helpSoil2.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent e) {
          GUIFactory.createImageDialog(MainFrame.getMainFrame(),
        "titre_aide_fondprof_classification_sols", false,
                (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_FONDSUP_EC7_SOLS2.getIcon((float) 1).getImage() : Images.AIDE_FONDSUP_EC7_SOLS2_EN.getIcon((float) 1).getImage()));
      }
    });

    // Kept as a field because updateDataPanel hides the whole category row in shearing mode.
    soilCategoryPanel = GUIFactory.createPanel(
        new Component[] {
        labelSoilCategory,
        soilCategoryComboBox,
        helpSoil1,
        helpSoil2}
    );
    jpEC7Col1.add(soilCategoryPanel);

    JPanel panelPressiometricalParameters = new JPanel();
    panelPressiometricalParameters.setLayout(new BoxLayout(panelPressiometricalParameters, BoxLayout.PAGE_AXIS));
    // Cohesion, friction angle and net volumic weight are only shown for intermediate behaviour
    // outside shearing mode; see the behaviour listener.
    final GUIFactory.PJSpinner cohesionSpinner = GUIFactory.createSpinnerNum(variant.getCohesion(), 0, 1E100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
    cohesionSpinner.setMaximumSize(new Dimension(200, 24));
    cohesionSpinner.setPreferredSize(new Dimension(200, 24));
    final JLabel labelCohesion = new JLabel(Resource.getLabel("cohesion"));
    labelCohesion.setMaximumSize(new Dimension(160, 24));
    labelCohesion.setPreferredSize(new Dimension(160, 24));
    // The two rigid areas pad each row to the same width as rows that carry help buttons, so
    // labels and fields line up across rows.
    cohesionPanel = GUIFactory.createPanel(
        new Component[] {
        labelCohesion,
        cohesionSpinner,
        Box.createRigidArea(new Dimension(27, 30)),
        Box.createRigidArea(new Dimension(27, 30))}
    );
    panelPressiometricalParameters.add(cohesionPanel);

    // Friction angle spinner is created with -90 and 90 as range arguments; isCorrectlyFilled
    // still rejects negative values for intermediate pressuremeter behaviour.
    final GUIFactory.PJSpinner frictionAngleSpinner = GUIFactory.createSpinnerNum(variant.getFrictionAngle(), -90, 90, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
    frictionAngleSpinner.setMaximumSize(new Dimension(200, 24));
    frictionAngleSpinner.setPreferredSize(new Dimension(200, 24));
    final JLabel labelFrictionAngle = new JLabel(Resource.getLabel("angle_frottement"));
    labelFrictionAngle.setMaximumSize(new Dimension(160, 24));
    labelFrictionAngle.setPreferredSize(new Dimension(160, 24));
    frictionAnglePanel = GUIFactory.createPanel(
        new Component[] {
        labelFrictionAngle,
        frictionAngleSpinner,
        Box.createRigidArea(new Dimension(27, 30)),
        Box.createRigidArea(new Dimension(27, 30))}
    );
    panelPressiometricalParameters.add(frictionAnglePanel);

    final GUIFactory.PJSpinner netVolumicWeightSpinner = GUIFactory.createSpinnerNum(variant.getNetVolumicWeight(), 0, 1E100, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
    netVolumicWeightSpinner.setMaximumSize(new Dimension(200, 24));
    netVolumicWeightSpinner.setPreferredSize(new Dimension(200, 24));
    netVolumicWeightSpinner.setToolTipText(Resource.getLabel("poids_volumique_net_tip"));
    final JLabel labelNetVolumicWeight = new JLabel(Resource.getLabel("poids_volumique_net"));
    labelNetVolumicWeight.setToolTipText(Resource.getLabel("poids_volumique_net_tip"));
    labelNetVolumicWeight.setMaximumSize(new Dimension(160, 24));
    labelNetVolumicWeight.setPreferredSize(new Dimension(160, 24));
    netVolumicWeightPanel = GUIFactory.createPanel(
        new Component[] {
        labelNetVolumicWeight,
        netVolumicWeightSpinner,
        Box.createRigidArea(new Dimension(27, 30)),
        Box.createRigidArea(new Dimension(27, 30))}
    );
    panelPressiometricalParameters.add(netVolumicWeightPanel);

    // Behaviour choices depend on the origin: drained or undrained for shear properties, otherwise
    // consistent, rubbing or intermediate. updateDataPanel rebuilds the same lists when the origin
    // changes.
    if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) {
      behaviorTypeComboBox = GUIFactory.createComboBox(
          new EC7BehaviorType[] {
          EC7BehaviorType.DRAINED,
          EC7BehaviorType.UNDRAINED});
    } else {
      behaviorTypeComboBox = GUIFactory.createComboBox(
          new EC7BehaviorType[] {
          EC7BehaviorType.CONSISTENT_BEHAVIOR,
          EC7BehaviorType.RUBBING_BEHAVIOR,
          EC7BehaviorType.INTERMEDIATE_BEHAVIOR});
    }
    // Selects the variant's stored behaviour among the options just built.
    behaviorTypeComboBox.setSelectedItem2(variant.getBehaviorType());
    behaviorTypeComboBox.setMaximumSize(new Dimension(200, 24));
    behaviorTypeComboBox.setPreferredSize(new Dimension(200, 24));
    final JLabel labelBehaviorType = new JLabel(Resource.getLabel("type_comportement"));
    labelBehaviorType.setMaximumSize(new Dimension(160, 24));
    labelBehaviorType.setPreferredSize(new Dimension(160, 24));
    jpEC7Col1.add(GUIFactory.createPanel(
        new Component[] {
        labelBehaviorType,
        behaviorTypeComboBox,
        Box.createRigidArea(new Dimension(27, 30)),
        Box.createRigidArea(new Dimension(27, 30))}
    ));

    // pour permettre aux colonnes des types d'interface de ne pas se décaler lors
    // de la disparition du panel des informations liées au comportement
    shearingEmptyArea = Box.createRigidArea(new Dimension(27, 30));
    // The rigid area stands in for the hidden category row in shearing mode so the second column's
    // interface rows stay at the same height.
    jpEC7Col1.add(shearingEmptyArea);
    shearingEmptyArea.setVisible(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES);

    jpEC7Col1.add(panelPressiometricalParameters);

    // Interface combo lists every InterfaceType; its value decides which of the two interface
    // detail rows is visible.
    interfaceTypeComboBox = GUIFactory.createComboBox(InterfaceType.class);
    interfaceTypeComboBox.setSelectedItem2(variant.getInterfaceType());
    interfaceTypeComboBox.setMaximumSize(new Dimension(200, 24));
    interfaceTypeComboBox.setPreferredSize(new Dimension(200, 24));
    final JLabel labelInterfaceType = new JLabel(Resource.getLabel("type_interface"));
    labelInterfaceType.setMaximumSize(new Dimension(160, 24));
    labelInterfaceType.setPreferredSize(new Dimension(160, 24));
    jpEC7Col2.add(GUIFactory.createPanel(
        new Component[] {
        labelInterfaceType,
        interfaceTypeComboBox,
        Box.createRigidArea(new Dimension(27, 30)),
        Box.createRigidArea(new Dimension(27, 30))}
    ));

    interfaceContactAngleSpinner = GUIFactory.createSpinnerNum(variant.getInterfaceContactAngle(), 0, 90, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
    interfaceContactAngleSpinner.setMaximumSize(new Dimension(200, 24));
    interfaceContactAngleSpinner.setPreferredSize(new Dimension(200, 24));
    final JLabel labelInterfaceContactAngle = new JLabel(Resource.getLabel("angle_contact_interface"));
    labelInterfaceContactAngle.setMaximumSize(new Dimension(160, 24));
    labelInterfaceContactAngle.setPreferredSize(new Dimension(160, 24));
    interfaceContactAnglePanel = GUIFactory.createPanel(
        new Component[] {
        labelInterfaceContactAngle,
        interfaceContactAngleSpinner,
        Box.createRigidArea(new Dimension(27, 30)),
        Box.createRigidArea(new Dimension(27, 30))}
    );
    // Only the RUBBING interface shows the contact angle and only STICKING shows the cohesion, so
    // at most one detail row is visible at a time.
    interfaceContactAnglePanel.setVisible(variant.getInterfaceType() ==  InterfaceType.RUBBING);
    jpEC7Col2.add(interfaceContactAnglePanel);

    // Interface cohesion spinner is created with 0 and 90 as range arguments; validation rejects
    // only negative values.
    interfaceCohesionSpinner = GUIFactory.createSpinnerNum(variant.getInterfaceCohesion(), 0, 90, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
    interfaceCohesionSpinner.setMaximumSize(new Dimension(200, 24));
    interfaceCohesionSpinner.setPreferredSize(new Dimension(200, 24));
    final JLabel labelInterfaceCohesion = new JLabel(Resource.getLabel("cohesion_interface"));
    labelInterfaceCohesion.setMaximumSize(new Dimension(160, 24));
    labelInterfaceCohesion.setPreferredSize(new Dimension(160, 24));
    interfaceCohesionPanel = GUIFactory.createPanel(
        new Component[] {
        labelInterfaceCohesion,
        interfaceCohesionSpinner,
        Box.createRigidArea(new Dimension(27, 30)),
        Box.createRigidArea(new Dimension(27, 30))}
    );
    interfaceCohesionPanel.setVisible(variant.getInterfaceType() ==  InterfaceType.STICKING);
    jpEC7Col2.add(interfaceCohesionPanel);

    // =============================================
    // Composants Communs
    // =============================================
    
    JPanel soilPanel = new JPanel(null);
    // Card panel on top, layer table below, both stacked in a single column.
    soilPanel.setLayout(new BoxLayout(soilPanel, BoxLayout.PAGE_AXIS));
    soilPanel.add(jpClassesSol);
    soilPanel.add(soilTablePanel);
    // Hands the assembled soil panel to the base class as the central content of the tab.
    addCentralPanel(soilPanel);
    
    // ========================================================================
    // Liens action
    // ========================================================================
    
    // interface (EC7)
    interfaceTypeComboBox.addItemListener(e -> {
      // A selection change fires a DESELECTED event for the old item and a SELECTED event for the
      // new one; returning on DESELECTED makes the update run once, with the new item.
      if (e.getStateChange() == ItemEvent.DESELECTED) return;
          variant.setInterfaceType((InterfaceType)interfaceTypeComboBox.getSelectedItem2());
          interfaceContactAnglePanel.setVisible(variant.getInterfaceType() == InterfaceType.RUBBING);
          interfaceCohesionPanel.setVisible(variant.getInterfaceType() ==  InterfaceType.STICKING);
          notifyInputPanel();
    });
    // interface (EC7)
    interfaceContactAngleSpinner.addChangeListener(e -> {
      // Spinner values are read as Double and stored directly in the variant, then the input panel
      // is notified; the other spinner listeners below follow the same pattern.
      variant.setInterfaceContactAngle((Double)interfaceContactAngleSpinner.getValue());
      notifyInputPanel();
    });
    // interface (EC7)
    interfaceCohesionSpinner.addChangeListener(e -> {
      variant.setInterfaceCohesion((Double)interfaceCohesionSpinner.getValue());
      notifyInputPanel();
    });
    
    // comportement (EC7)
    cohesionSpinner.addChangeListener(e -> {
      variant.setCohesion((Double)cohesionSpinner.getValue());
      notifyInputPanel();
    });
    // comportement (EC7)
    frictionAngleSpinner.addChangeListener(e -> {
      variant.setFrictionAngle((Double)frictionAngleSpinner.getValue());
      notifyInputPanel();
    });
    // Writes into the terrain rather than the variant, because the additional layer volumic weight
    // belongs to the terrain.
    additionalLayerVolumicWeightSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        variant.getTerrain().setAdditionalLayerVolumicWeight((Double)additionalLayerVolumicWeightSpinner.getValue());
        notifyInputPanel();
      }
    });
    // comportement (EC7)
    netVolumicWeightSpinner.addChangeListener(e -> {
      variant.setNetVolumicWeight((Double)netVolumicWeightSpinner.getValue());
      notifyInputPanel();
    });
    
    // classification des sols (EC7)
    soilCategoryComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // As in the other combo listeners, only the SELECTED half of a change is handled.
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        variant.setPressiometricalSoilCategory((EC7PressiometricalSoilCategory)soilCategoryComboBox.getSelectedItem2());
        notifyInputPanel();
      }
    });
    
    // classification des sols (FONT62)
    // Ajout du listener se produisant lors d'une clique sur l'alphaWizardButton
    alphaWizardButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The wizard works on the terrain; when the user validates, its alpha is put in the
            // spinner, whose change listener then stores it in the variant and notifies the input
            // panel.
            AlphaWizard.WizardResult wr = new AlphaWizard(variant.getTerrain()).getWizardResult();
            if (wr.isValidated()) alphaSpinner.setValue(wr.getAlpha());
        }
    });
    // classification des sol (FONT 62)
    soilTypeComboBox.addItemListener(new ItemListener() {
      @Override
          public void itemStateChanged(ItemEvent evt) {
            // Ignores the DESELECTED half of the change so the class list is rebuilt once per new
            // type.
            if (evt.getStateChange() == ItemEvent.DESELECTED)  return;
                // The terrain type must be set before the list is rebuilt, because the selector
                // below compares each class with the terrain's type.
                variant.getTerrain().setSoilType((Terrain.SoilType)soilTypeComboBox.getSelectedItem2());
                soilClassComboBox.setNewValues(Tools.arrayAmong(EnumSet.allOf(Terrain.SoilClass.class),
                    new Selector<Terrain.SoilClass>() {
                      @Override public boolean shouldSelect(Terrain.SoilClass soilType) {
                              return soilType.getSoilType() == variant.getTerrain().getSoilType();}
                        }));
                // ceci est une hack pour ne pas avoir de problème sur la classe
                // de sol peu importe où est positionnée la combo-box
                soilClassComboBox.setSelectedIndex(1);
                // Selecting index 1 and then 0 turns index 0 into a real selection change, so the
                // class listener fires and stores the first class of the new list in the terrain
                // even if index 0 was already selected.
                soilClassComboBox.setSelectedIndex(0);
                notifyInputPanel();
        }
    });
    // classification des sol (FONT 62)
    soilClassComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Stores the newly selected class in the terrain; this is also what the index 1 then 0
        // sequence above relies on.
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        variant.getTerrain().setSoilClass((Terrain.SoilClass)soilClassComboBox.getSelectedItem2());
        notifyInputPanel();
      }
    });
    // classification des sol (FONT 62)
    alphaSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent evt) {
        // Both direct edits and the alpha wizard end here to store alpha.
        variant.setAlpha((Double) alphaSpinner.getValue());
        notifyInputPanel();
      }
    });
    
    // comportement (EC7)
    behaviorTypeComboBoxListener = new ItemListener() {
      // Kept in a field so updateDataPanel can detach it while it rebuilds the combo items.
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        // Stores the new behaviour first, because the visibility rules below read it back from the
        // variant.
        variant.setBehaviorType((EC7BehaviorType)behaviorTypeComboBox.getSelectedItem2());
        // The three intermediate-behaviour rows are shown only when the origin is not shear
        // properties and the behaviour is INTERMEDIATE_BEHAVIOR; the same rule is repeated in
        // updateDataPanel.
        cohesionPanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES
            && variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
        frictionAnglePanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES
            && variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
        netVolumicWeightPanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES
            && variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
        // Revalidation is needed so the layout reclaims or gives space to the rows whose
        // visibility just changed.
        revalidate();
        notifyInputPanel();
      }
    };
    behaviorTypeComboBox.addItemListener(behaviorTypeComboBoxListener);
  }
  
  // ===========================================================================
  // Public
  // ===========================================================================
  
  @Override
  public void clearSelections() {
    // /!\ PAS DE SELECTION A POSITIONNER SUR LES VUES DU PANNEAU DE VISUALISATION
    // /!\ POUR CETTE FORMULE
  }
  
  /**
   * Only one view type is offered, the global front real view, which is also the default below.
   */
  @Override
  public Sequence<ViewType> getViewTypes() {
    return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
  }
  
  @Override
  public ViewType getDefaultViewType() {
    return ViewType.GLOBAL_FRONT_REAL_VIEW;
  }
  
  @Override
  public JPanel getConfigurationPanel(ViewType viewType) {
    return null; // /!\ PAS DE SELECTION A POSITIONNER SUR LES VUES DU PANNEAU DE VISUALISATION
    // /!\ cette "pseudo-vue" n'a donc pas besoin de besoin de configuration
  }
  
  @Override
  public MouseHoverInfo getMouseHoverInfo(Point p, Point2D userSpaceMouseLocation, ViewType viewType) {
    return null; // /!\ PAS DE POINT DE BASE SUR LES VUES DU PANNEAU DE VISUALISATION
    // /!\ cette "pseudo-vue" n'a donc pas besoin de gérer le survol de la souris
  }
  
  /**
   * Terrain and foundation are both marked visible whatever the view type passed in.
   */
  @Override
  public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
    return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
      .add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true));
  }
  
  /**
   * No local transform is applied; every view uses the shared default specification.
   */
  @Override
  public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
    return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }
  
  @Override
  public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
    // Depth between the additional layer's final cotation and a reference layer cotation, used to
    // add a margin above the foundation base.
    final double iterationDepth;
    // With no layer there is no reference cotation to read, so the depth is 0.
    if (variant.getTerrain().getSoilLayerCount() == 0)
      iterationDepth = 0;
    else
        iterationDepth = variant.getTerrain().getAdditionalLayerFinalCotation() - (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getCotationAt(0):variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1));
    // Upper bound of the drawing: the highest of both additional layer cotations and the
    // foundation base plus a third of the depth (5 / 15). For example a final cotation of 0 and a
    // last layer at -15 give a depth of 15, so the base term is base + 5.
    final double maxY = Tools.max(
        new double[] {
        variant.getTerrain().getAdditionalLayerInitialCotation(),
        variant.getTerrain().getAdditionalLayerFinalCotation(),
        variant.getFoundation().getBaseCotation() + 5 * iterationDepth / 15});

    // Terrain height always uses the last layer's cotation; with final cotation 0 and last layer
    // at -15 it is 15. With an empty terrain it falls back to the additional layer's initial
    // cotation minus the reference cotation.
    final double terrainHeight;
    if (!variant.getTerrain().isEmpty())
      terrainHeight = variant.getTerrain().getAdditionalLayerFinalCotation() - variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1);
    else terrainHeight = variant.getTerrain().getAdditionalLayerInitialCotation() - variant.getTerrain().getReferenceCotation();
    // Vertical axis with increasing Z and no horizontal coordinate type; the bounds get 0, 3 * 9 +
    // terrainHeight (42 in the example above), the bottom cotation (first layer in shearing mode,
    // last layer otherwise, or the additional initial cotation when empty) and maxY.
    return CoordinateSystemInfoBuilder.instance()
      .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
      .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
      .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
      .setHorizontalLabel("X")
      .setVerticalLabel("Z")
      .setGraphicalBounds(new DefaultGraphicalBounds(0, 3  * 9 + terrainHeight, !variant.getTerrain().isEmpty() ? (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getCotationAt(0):variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)) : variant.getTerrain().getAdditionalLayerInitialCotation(), maxY))
      .build();
  }
  
  /**
   * Re-syncs the widgets that depend on the variant's synchronization state, regulatory framework
   * and data origin; the stored values themselves are not reread except for the behaviour type.
   */
  @Override
  public void updateDataPanel() {
    // Same enable and tooltip rules as in the constructor, reapplied because database
    // synchronization may have changed.
    pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
    pnlAjoutSupp.exportButton.setEnabled(true);
    pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
    _table.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
    // Switches between the F62 and EC7 parameter cards with the same rule as at construction.
    cardLayout.show(jpClassesSol, variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? F62_MODE : EC7_MODE);
    helpButton.setToolTipText((Resource.getLabel(variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "tip_btn_aide_fondprof_classification_sols" : "tip_fondsup_bouton_aide_ec7")));
    // régime PMT => autoriser ou non le bouton
    helpButton.setEnabled(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER);
    // autorisation d'affichage du panneau de catégories de sols
    soilCategoryPanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES);
    // autorisation d'affichage des éléments liés au comportement
    shearingEmptyArea.setVisible(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES);
    // poids volumique de la couche entre, masqué en pénétro
    additionalLayerVolumicWeightPanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.PENETROMETER);
    
    // !!!! en changeant la liste des boutons, le listener change le comportement lié au bouton lui même changé. ainsi il faut le retirer avant.
    behaviorTypeComboBox.removeItemListener(behaviorTypeComboBoxListener);
    // removeAllItems and addItem fire selection events; with the listener still attached the first
    // added item would be written into the variant and overwrite the stored behaviour type.
    behaviorTypeComboBox.removeAllItems();
    if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) {
      behaviorTypeComboBox.addItem(EC7BehaviorType.DRAINED);
      behaviorTypeComboBox.addItem(EC7BehaviorType.UNDRAINED);
    } else {
      behaviorTypeComboBox.addItem(EC7BehaviorType.CONSISTENT_BEHAVIOR);
      behaviorTypeComboBox.addItem(EC7BehaviorType.RUBBING_BEHAVIOR);
      behaviorTypeComboBox.addItem(EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
    }
    behaviorTypeComboBox.setSelectedItem2(variant.getBehaviorType());
    behaviorTypeComboBox.addItemListener(behaviorTypeComboBoxListener);
    // The listener is detached while the visibilities would normally be updated, so the same
    // intermediate-behaviour rule is applied here by hand.
    cohesionPanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES
        && variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
    frictionAnglePanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES
        && variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
    netVolumicWeightPanel.setVisible(variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES
        && variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
    // Modification de l'appelation de la table des couches de sol
    if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
      soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couches_sol_et_pressio")));
    else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER)
      soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couches_sol_et_penetro")));
    else soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("proprietes_cisaillement_terrain")));
    // The stored behaviour is selected again, this time with the listener attached, once the
    // border title has been updated.
    behaviorTypeComboBox.setSelectedItem2(variant.getBehaviorType());
    // Revalidating the card container lays out the rows whose visibility changed above.
    jpClassesSol.revalidate();
  }
  
  /**
   * Signale si les données du panneau saisies sont correctes.
   * 
   * @return true si les données sont correctes.
   */
  @Override
  public boolean isCorrectlyFilled() {
    // Vérification des couches de sols
    if (variant.getTerrain().isEmpty()) return false;
    // vérification du poids volumique de la couche entre le mur et la fondation
    if (variant.getTerrain().getAdditionalLayerVolumicWeight() < 0)  return false;
    // vérification des propriétés de comportement homogènes (EC7)
    if (variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR && variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
      // These three values are checked only for intermediate behaviour with pressuremeter data;
      // the net volumic weight must be strictly positive, while cohesion and friction angle may be
      // 0.
      if (variant.getCohesion() < 0)  return false;
      if (variant.getFrictionAngle() < 0)  return false;
      if (variant.getNetVolumicWeight() <= 0)  return false;
    }
    // vérification des propriétés d'interfaces si nécessaires
    if (variant.getInterfaceType() == InterfaceType.RUBBING && variant.getInterfaceContactAngle() < 0)  return false;
    // Each interface detail is checked only for the interface type that shows it, negative values
    // being rejected.
    if (variant.getInterfaceType() == InterfaceType.STICKING && variant.getInterfaceCohesion() < 0)  return false;
    // vérification des données de couches de sol
    // nombre de lignes à valider : une seule pour un calcul par cisaillement, une par couche sinon
    final int nbrows = variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? 1 : variant.getTerrain().getSoilLayerCount();
    // boucle de vérification de chaque couche.
    for (int i = 0 ; i < nbrows; i++) {
      // valeurs pressiométriques et pénétrométriques
      if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER && variant.getTerrain().getSoilLayerAt(i).getLimitPressure() <= 0)  return false;
      // Per layer, pressuremeter data needs a strictly positive limit pressure and oedometric
      // modulus, and penetrometer data a strictly positive point resistance and volumic weight.
      if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER && variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus() <= 0)  return false;
      if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER && variant.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() <= 0)  return false;
      if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER && variant.getTerrain().getSoilLayerAt(i).getVolumicWeight() <= 0)  return false;
      // coeffs rheologiques et poissons en fonction des régimes de calcul et de normes (EC7)
      if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7 && variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER
          && (variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() < 0 || variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() > 1))
        return false;
      // Rheological coefficients must lie in [0, 1] for EC7 pressuremeter data, and Poisson
      // coefficients in [0, 0.5) for EC7 shear properties, 0.5 itself being rejected.
      if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7 && variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES
          && (variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() < 0 || variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() >= 0.5))
        return false;
      // différents tests sur les valeurs admises des cotations
      if (i == 0 && variant.getTerrain().getCotationAt(i) >= variant.getTerrain().getAdditionalLayerFinalCotation())
        return false;
      // The first layer cotation must be strictly below the additional layer's final cotation, and
      // each later one no higher than the previous. For example 0, -2, -2, -5 under a final
      // cotation of 1 passes, while -2 followed by -1 fails.
      if (i > 0 && variant.getTerrain().getCotationAt(i) > variant.getTerrain().getCotationAt(i - 1))
        return false;
    }
    // en cisaillement, la première cotation de sol doit se situer au moins 1,5 fois la largeur de fondation sous la base
    if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES) {
      // Width used by the depth rule: width for rectangular and flaked foundations, side length
      // for square, diameter for circular; any other type leaves 0, reducing the rule to the first
      // cotation not lying above the base.
      double w = 0.;
      if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR)
        w = (double) variant.getFoundation().getWidth();
      if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED)
        w = (double) variant.getFoundation().getWidth();
      if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)
        w = (double) variant.getFoundation().getSquareLength();
      if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR)
        w = (double) variant.getFoundation().getDiameter();
      // The first layer cotation must not be above base - 1.5 * w. For example a base at -1 with a
      // width of 2 requires the first cotation to be -4 or lower.
      if (variant.getTerrain().getCotationAt(0) > variant.getFoundation().getBaseCotation() - 1.5 * w)
        return false;
    }
    // F62 alpha must stay within [0, 1], the same range the alpha spinner is created with.
    if (variant.getRegulatoryFramework() == RegulatoryFramework.F62 && (variant.getAlpha() > 1 || variant.getAlpha() < 0))  return false;
    
    // vérifications des valeurs cumulées des cases à cocher et menus déroulants EC8 (EC7)
    // tout n'est vérifié que si la case est cochée
    if (variant.getEC85Check()) {
      // Seismic data are validated only when the check is set: acceleration not negative and a
      // model factor of at least 1.
      if (variant.getSeismicAcceleration() < 0) return false;
      if (variant.getSeismicModelFactor() < 1) return false;
      // Extra seismic checks depend on behaviour: consistent needs non-negative shear stiffness
      // and total volumic weight, rubbing needs a non-negative friction angle.
      if (variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR) {
        if (variant.getSeismicShearingStiffness() < 0) return false;
        if (variant.getTotalVolumicWeight() < 0) return false;
      }
      if (variant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR)
        if (variant.getSeismicFrictionAngle() < 0) return false;
    }
    
    // Reached only when no check above has rejected the data.
    return true;
  }
  
  @Override
  public String getErrorTooltip() {
    // Tooltip text shown for the tab when isCorrectlyFilled returns false.
    return Resource.getLabel("tip_fondsup_onglet_couches");
  }
  
  @Override
  public GraphicsPrintShot<FondsupVariant> getGraphicsPrintShot() {
    // The print shot captures the graphical panel's current visibilities and view type rather than
    // the values this panel returns for its own view.
    return new FondsupGraphicsPrintShot(
        variant,
        this,
        MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
        MainFrame.getMainFrame().getGraphicalPanel().getViewType());
  }
}
