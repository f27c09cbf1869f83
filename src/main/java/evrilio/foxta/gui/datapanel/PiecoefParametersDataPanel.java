/*
 * Builds the parameters tab of a PIECOEF variant and keeps it in step with that variant. The
 * calculation type is picked through three cascading combo boxes: each item's action refills or
 * disables the combos below it and writes a TypeCalcul into the variant. updateDataPanel runs the
 * other way, selecting the combo indices that match the variant's stored type. The shared flag
 * tempDoNotPropagateToMetier stops intermediate selections from overwriting that type. The south
 * band edits title, reference level, pile inclination, family and load-increment counts, and the
 * panel also supplies the drawing bounds and object visibilities for the graphical view.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.CoolComboBoxModel;
import evrilio.common.GUIFactory.ItemWithAction;
import evrilio.common.GUIFactory.ItemWithActionListener;
import evrilio.common.GUIFactory.ItemWithActionRenderer;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJLabel;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PiecoefGraphicsPrintShot;

/**
 * Panneau permettant de saisir les paramètres du calcul PIECOEF.
 */
public class PiecoefParametersDataPanel extends AbstractDataPanel<PiecoefVariant> {

  private final JSpinner referenceCotationSpinner;
  private final JSpinner pileSlopeAngleSpinner;
  private final JTextField titreCalculTextField;
  private final JPanel mainPanel;
  private final JPanel typeCalculPanel;
  /**
   * Top level of the cascade, with three fixed items: placeholder (0), lateral loads (1) and
   * buckling (2); updateDataPanel relies on these indices.
   */
  private final PJComboBox<ItemWithAction> choiceComboBox1;
  /**
   * Starts empty; its list is replaced wholesale by the action of item 1 or item 2 of the first
   * combo.
   */
  private final PJComboBox<ItemWithAction> choiceComboBox2;
  /**
   * Filled only by the elastoplastic entry (index 2) of the lateral-loads list in the second
   * combo; every other action leaves it disabled.
   */
  private final PJComboBox<ItemWithAction> choiceComboBox3;
  /**
   * Index 0 is the "no family" label and indices 1 to 26 are the letters A to Z; the variant
   * stores index 0 as an empty string.
   */
  private final PJComboBox<String> familyComboBox;

  /**
   * While true, item actions still refill combos, toggle options and repaint, but leave the
   * variant's TypeCalcul untouched; only updateDataPanel sets it, and only around parent-level
   * selections.
   */
  private boolean tempDoNotPropagateToMetier = false;


  /**
   * Constructeur.
   */
  public PiecoefParametersDataPanel(final PiecoefVariant variant) {
    // The type-selection panel goes in the centre and the fixed-height parameter band in the
    // south; the final updateDataPanel call makes every widget reflect the variant passed in.
    super(Resource.getLabel("panel_data_parametres"), variant);
    mainPanel = new JPanel(new BorderLayout());
    mainPanel.setMinimumSize(new Dimension(100, 100));
    this.addCentralPanel(mainPanel);

    // No layout manager, so the three combos have no size until relayoutTypeCalculPanel places
    // them on resize or show.
    typeCalculPanel = new JPanel(null);
    // The action bodies below refer to choiceComboBox2 and choiceComboBox3, which are only
    // assigned after this combo is built, so these actions must not run before the constructor has
    // finished building the second and third combos.
    choiceComboBox1 = GUIFactory.createComboBox(new CoolComboBoxModel(
        new ItemWithAction[]{
            new ItemWithAction(Resource.getLabel("veuillez_choisir_menu"), Images.ERROR.getIcon(.25F)) {
              // Choosing the placeholder disables both lower combos, marks the type ERRONE so
              // isCorrectlyFilled fails, and re-enables the non-buckling options.
              @Override
              public synchronized void action() {
                choiceComboBox2.setActivated(false);
                choiceComboBox3.setActivated(false);
                int i = 0;
                if (!tempDoNotPropagateToMetier) {
                  variant.setTypeCalcul(TypeCalcul.ERRONE);
                }
                setEnabledNonFlambementComponents(true);
                PiecoefParametersDataPanel.this.repaint();
              }
            },
            new ItemWithAction(Resource.getLabel("type_calcul_item_1"), Images.SOLLICITATIONS_LATERALES.getIcon(1)) {
              // Replaces the second combo's list with placeholder (0), assisted 3-step entry (1),
              // elastoplastic submenu (2), manual 2-step (3) and manual 3-step (4);
              // updateDataPanel depends on exactly this order.
              @Override
              public synchronized void action() {
                ((CoolComboBoxModel) choiceComboBox2.getModel()).setObjects(new ItemWithAction[]{
                    new ItemWithAction(Resource.getLabel("veuillez_choisir_menu"), Images.ERROR.getIcon(.25F)) {
                      // Going back to the placeholder of the second combo hides the third combo
                      // and resets the type to ERRONE.
                      @Override
                      public synchronized void action() {
                        choiceComboBox3.setActivated(false);
                        int i = 0;
                        if (!tempDoNotPropagateToMetier) {
                          variant.setTypeCalcul(TypeCalcul.ERRONE);
                        }
                        setEnabledNonFlambementComponents(true);
                        PiecoefParametersDataPanel.this.repaint();
                      }
                    },
                    new ItemWithAction(Resource.getLabel("type_calcul_item_11"),
                        Images.DONNEES_PRESSIO_ELASTOPLASTIQUE.getIcon(1)) {
                      // A leaf: it sets a final type directly, so the third combo stays disabled.
                      @Override
                      public synchronized void action() {
                        choiceComboBox3.setActivated(false);
                        int j = 0;
                        if (!tempDoNotPropagateToMetier) {
                          variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS);
                        }
                        setEnabledNonFlambementComponents(true);
                        PiecoefParametersDataPanel.this.repaint();
                      }
                    },
                    new ItemWithAction(Resource.getLabel("type_calcul_item_12"),
                        Images.DONNEES_PRESSIO_ELASTOPLASTIQUE.getIcon(1)) {
                      // This entry is not a leaf. It fills the third combo with a placeholder then
                      // four leaves at indices 1 to 4 (permanent head loads, lateral soil thrust,
                      // short-duration head loads, very brief accidental head loads), the same
                      // order updateDataPanel uses.
                      @Override
                      public synchronized void action() {
                        ((CoolComboBoxModel) choiceComboBox3.getModel()).setObjects(new ItemWithAction[]{
                            new ItemWithAction(Resource.getLabel("veuillez_choisir_menu"), Images.ERROR.getIcon(.25F)) {
                              @Override
                              public synchronized void action() {
                                int j = 0;
                                if (!tempDoNotPropagateToMetier) {
                                  variant.setTypeCalcul(TypeCalcul.ERRONE);
                                }
                                setEnabledNonFlambementComponents(true);
                                PiecoefParametersDataPanel.this.repaint();
                              }
                            },
                            new ItemWithAction(Resource.getLabel("type_calcul_item_121"),
                                Images.SOLLICITATIONS_PERMANENTES_EN_TETE.getIcon(1)) {
                              @Override
                              public synchronized void action() {
                                int j = 0;
                                if (!tempDoNotPropagateToMetier) {
                                  variant.setTypeCalcul(
                                      TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE);
                                }
                                setEnabledNonFlambementComponents(true);
                                PiecoefParametersDataPanel.this.repaint();
                              }
                            },
                            new ItemWithAction(Resource.getLabel("type_calcul_item_122"),
                                Images.SOLLICITATIONS_POUSSEES_LATERALES.getIcon(1)) {
                              @Override
                              public synchronized void action() {
                                int j = 0;
                                if (!tempDoNotPropagateToMetier) {
                                  variant.setTypeCalcul(
                                      TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT);
                                }
                                setEnabledNonFlambementComponents(true);
                                PiecoefParametersDataPanel.this.repaint();
                              }
                            },
                            new ItemWithAction(Resource.getLabel("type_calcul_item_123"),
                                Images.SOLLICITATIONS_COURTE_DUREE_EN_TETE.getIcon(1)) {
                              @Override
                              public synchronized void action() {
                                int j = 0;
                                if (!tempDoNotPropagateToMetier) {
                                  variant.setTypeCalcul(
                                      TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT);
                                }
                                setEnabledNonFlambementComponents(true);
                                PiecoefParametersDataPanel.this.repaint();
                              }
                            },
                            new ItemWithAction(Resource.getLabel("type_calcul_item_124"),
                                Images.SOLLICITATIONS_BREVES_ACCIDENTELLES.getIcon(1)) {
                              @Override
                              public synchronized void action() {
                                int j = 0;
                                if (!tempDoNotPropagateToMetier) {
                                  variant.setTypeCalcul(
                                      TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT);
                                }
                                setEnabledNonFlambementComponents(true);
                                PiecoefParametersDataPanel.this.repaint();
                              }
                            },});
                        // Until a leaf of the third combo is chosen, the type stays ERRONE, so the
                        // tab reports itself incomplete.
                        choiceComboBox3.setActivated(true);
                        int j = 0;
                        if (!tempDoNotPropagateToMetier) {
                          variant.setTypeCalcul(TypeCalcul.ERRONE);
                        }
                        setEnabledNonFlambementComponents(true);
                        PiecoefParametersDataPanel.this.repaint();
                      }
                    },
                    new ItemWithAction(Resource.getLabel("type_calcul_item_13"),
                        Images.SAISIE_MANUELLE_2_PALIERS.getIcon(1)) {
                      // Index 3 of the second combo; updateDataPanel selects it for the manual
                      // 2-step type.
                      @Override
                      public synchronized void action() {
                        choiceComboBox3.setActivated(false);
                        int j = 0;
                        if (!tempDoNotPropagateToMetier) {
                          variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS);
                        }
                        setEnabledNonFlambementComponents(true);
                        PiecoefParametersDataPanel.this.repaint();
                      }
                    },
                    new ItemWithAction(Resource.getLabel("type_calcul_item_14"),
                        Images.SAISIE_MANUELLE_3_PALIERS.getIcon(1)) {
                      // Index 4 of the second combo; updateDataPanel reaches it through its final
                      // lateral-loads branch.
                      @Override
                      public synchronized void action() {
                        choiceComboBox3.setActivated(false);
                        int j = 0;
                        if (!tempDoNotPropagateToMetier) {
                          variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS);
                        }
                        setEnabledNonFlambementComponents(true);
                        PiecoefParametersDataPanel.this.repaint();
                      }
                    },
                });
                // After the refill, only the second combo is active and the type is ERRONE until a
                // leaf is picked; true keeps the non-buckling options available.
                choiceComboBox2.setActivated(true);
                choiceComboBox3.setActivated(false);
                int i = 0;
                if (!tempDoNotPropagateToMetier) {
                  variant.setTypeCalcul(TypeCalcul.ERRONE);
                }
                setEnabledNonFlambementComponents(true);
                PiecoefParametersDataPanel.this.repaint();
              }

            },
            new ItemWithAction(Resource.getLabel("type_calcul_item_2"), Images.PIEU_FLAMBEMENT.getIcon(1)) {
              // Buckling branch: the second combo gets a placeholder (0), elastic pressuremeter
              // (1) and manual entry (2). Every action here passes false, so merely choosing the
              // buckling family already clears the options buckling does not support.
              @Override
              public synchronized void action() {
                ((CoolComboBoxModel) choiceComboBox2.getModel()).setObjects(new ItemWithAction[]{
                    new ItemWithAction(Resource.getLabel("veuillez_choisir_menu"), Images.ERROR.getIcon(.25F)) {
                      @Override
                      public synchronized void action() {
                        choiceComboBox3.setActivated(false);
                        int i = 0;
                        if (!tempDoNotPropagateToMetier) {
                          variant.setTypeCalcul(TypeCalcul.ERRONE);
                        }
                        setEnabledNonFlambementComponents(false);
                        PiecoefParametersDataPanel.this.repaint();
                      }
                    },
                    new ItemWithAction(Resource.getLabel("type_calcul_item_21"),
                        Images.FLAMBEMENT_ELASTIQUE.getIcon(1)) {
                      @Override
                      public synchronized void action() {
                        choiceComboBox3.setActivated(false);
                        int i = 0;
                        if (!tempDoNotPropagateToMetier) {
                          variant.setTypeCalcul(TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE);
                        }
                        setEnabledNonFlambementComponents(false);
                        PiecoefParametersDataPanel.this.repaint();
                      }
                    },
                    new ItemWithAction(Resource.getLabel("type_calcul_item_22"),
                        Images.FLAMBEMENT_MANUEL.getIcon(1)) {
                      @Override
                      public synchronized void action() {
                        choiceComboBox3.setActivated(false);
                        int i = 0;
                        if (!tempDoNotPropagateToMetier) {
                          variant.setTypeCalcul(TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE);
                        }
                        setEnabledNonFlambementComponents(false);
                        PiecoefParametersDataPanel.this.repaint();
                      }
                    },
                });
                choiceComboBox2.setActivated(true);
                choiceComboBox3.setActivated(false);
                int i = 0;
                if (!tempDoNotPropagateToMetier) {
                  variant.setTypeCalcul(TypeCalcul.ERRONE);
                }
                // false clears rotation and translation forcing, distributed loads, shear
                // deformations and multiple head loads on the variant.
                setEnabledNonFlambementComponents(false);
                PiecoefParametersDataPanel.this.repaint();
              }
            },
        }));

    // Both start with no items; they gain entries only when a parent item's action calls
    // setObjects on their model.
    choiceComboBox2 = GUIFactory.createComboBox(new CoolComboBoxModel(new ItemWithAction[]{}));
    choiceComboBox3 = GUIFactory.createComboBox(new CoolComboBoxModel(new ItemWithAction[]{}));

    // Each combo draws its ItemWithAction entries with their label and icon.
    choiceComboBox1.setRenderer(new ItemWithActionRenderer());
    choiceComboBox2.setRenderer(new ItemWithActionRenderer());
    choiceComboBox3.setRenderer(new ItemWithActionRenderer());
    // Lower levels stay disabled until an item of their parent level enables them.
    choiceComboBox2.setActivated(false);
    choiceComboBox3.setActivated(false);
    choiceComboBox1.addItemListener(new ItemWithActionListener());
    choiceComboBox2.addItemListener(new ItemWithActionListener());
    choiceComboBox3.addItemListener(new ItemWithActionListener());
    typeCalculPanel.add(choiceComboBox1);
    typeCalculPanel.add(choiceComboBox2);
    typeCalculPanel.add(choiceComboBox3);
    // Because the panel has no layout manager, the combos are placed again each time the panel
    // changes size or becomes visible.
    typeCalculPanel.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(final ComponentEvent e) {
        relayoutTypeCalculPanel();
      }

      @Override
      public void componentShown(final ComponentEvent e) {
        relayoutTypeCalculPanel();
      }
    });

    typeCalculPanel.setBorder(
        BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("cadre_calcul")));

    mainPanel.add(typeCalculPanel, BorderLayout.CENTER);


    // Panneau sud
    final JPanel southPanel = new JPanel(new GridBagLayout());
    // BorderLayout.SOUTH honours only the preferred height, so this band is 150 pixels tall and
    // its width simply follows the container.
    southPanel.setPreferredSize(new Dimension(10000, 150));
    southPanel.setMaximumSize(new Dimension(10000, 150));
    southPanel.setMinimumSize(new Dimension(10000, 150));
    southPanel.setBorder(
        BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_calcul")));

    // Spinner relatif à la cote de référence
    referenceCotationSpinner = GUIFactory
        .createSpinnerNum(0.0, -9000.0, 9000.0, 1.0, 30, GUIFactory.DECIMAL_FORMATTER_00);
    // The reference level is pushed into three places: the terrain, the base level of the first
    // point load, and, when the terrain has layers, z1 of the first distributed load. getLoad(0)
    // expects each group to hold at least one load.
    referenceCotationSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        variant.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
        variant.getChargesPonctuellesGroupe().getLoad(0)
            .setCoteBase((Double) referenceCotationSpinner.getValue());
        if (!variant.getTerrain().isEmpty()) {
          variant.getChargesRepartiesGroupe().getLoad(0)
              .setZ1((Double) referenceCotationSpinner.getValue());
        }
        notifyInputPanel();
      }
    });

    // Spinner relatif à l'angle d'inclinaison du pieu
    pileSlopeAngleSpinner = GUIFactory
        .createSpinnerNum(0.0, -90.0, 90.0, 1.0, 30, GUIFactory.DECIMAL_FORMATTER_00);
    // Spinner range is -90 to 90 degrees; getCoordinateSystemInfo widens the drawing only strictly
    // inside that range.
    pileSlopeAngleSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        variant.getPile().setInclinaison((Double) pileSlopeAngleSpinner.getValue());
        notifyInputPanel();
      }
    });

    // Titre
    titreCalculTextField = new JTextField(variant.getCalculationTitle(), 30);
    titreCalculTextField.setPreferredSize(new Dimension(100, 25));
    // Runs on every key release. updateAllWithoutDataPanel skips this panel, so the field is not
    // rewritten under the cursor while the user types, and the window title follows the new
    // calculation title.
    titreCalculTextField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(final KeyEvent e) {
        variant.setCalculationTitle(titreCalculTextField.getText());
        MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(PiecoefParametersDataPanel.this);
        MainFrame.getMainFrame().updateTitle();
      }
    });

    familyComboBox = GUIFactory.createComboBox(
        new String[]{Resource.getLabel("sans_famille"),
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"});
    // Initial selection is made before the listener below is attached, so it does not write back
    // to the variant.
    if (variant.getFamily().isEmpty()) {
      familyComboBox.setSelectedIndex(0);
    } else {
      familyComboBox.setSelectedItem2(variant.getFamily());
    }
    familyComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        // JComboBox also fires a DESELECTED event for the previous item; filtering on SELECTED
        // makes the variant update once per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          if (familyComboBox.getSelectedIndex() == 0) {
            variant.setFamily("");
          } else {
            variant.setFamily((String) familyComboBox.getSelectedItem2());
          }
          // Refreshes the data panel at index 2 of whichever variant panel is current, so a family
          // change shows up in that tab at once.
          MainFrame.getMainFrame().getInputPanel()
              .getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
        }
      }
    });

    final PJLabel titreCalculLabel = GUIFactory.createLabel("titre_calcul", "");
    titreCalculLabel.setPreferredSize(new Dimension(150, 20));
    // GridBag rows 0 to 3 pair a label in column 0 (weight 1) with its editor in column 1 (weight
    // 2), so editors get two thirds of the extra width.
    southPanel.add(titreCalculLabel, new SmartConstraints(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1));
    southPanel.add(titreCalculTextField, new SmartConstraints(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(2, 1));
    final PJLabel cotationReferenceLabel = GUIFactory.createLabel("cote_de_reference", "");
    cotationReferenceLabel.setPreferredSize(new Dimension(150, 20));
    southPanel.add(cotationReferenceLabel,
        new SmartConstraints(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1));
    southPanel.add(referenceCotationSpinner,
        new SmartConstraints(1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(2, 1));
    final PJLabel pileSlopeAngleLabel = GUIFactory.createLabel("angle_inclinaison_pieu", "");
    pileSlopeAngleLabel.setPreferredSize(new Dimension(150, 20));
    southPanel.add(pileSlopeAngleLabel,
        new SmartConstraints(0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1));
    southPanel.add(pileSlopeAngleSpinner,
        new SmartConstraints(1, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(2, 1));
    final PJLabel pileFamilyLabel = GUIFactory.createLabel("famille_pieu", "");
    pileFamilyLabel.setPreferredSize(new Dimension(150, 20));
    southPanel.add(pileFamilyLabel,
        new SmartConstraints(0, 3).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1));
    southPanel.add(familyComboBox,
        new SmartConstraints(1, 3).setFill(GridBagConstraints.HORIZONTAL).setWeight(2, 1));
    final JButton incrementationChargementButton = GUIFactory
        .createButton(Resource.getLabel("incrementation_chargement") + "...");
    // The dialog is modal and its constructor returns only after it closes; the variant changes
    // only if the user confirmed with OK.
    incrementationChargementButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        final IncrementationChargementDialog incrementationChargementDialog = new IncrementationChargementDialog(
            variant.getNombreIncrements(),
            variant.getNombreIterations());
        if (incrementationChargementDialog.isModified()) {
          variant.setNombreIncrements(incrementationChargementDialog.getNombreIncrements());
          variant.setNombreIterations(incrementationChargementDialog.getNombreIterations());
          notifyInputPanel();
        }
      }
    });
    // Row 4, column 1, with no fill: the button keeps its natural size and sits on the right edge.
    southPanel.add(incrementationChargementButton,
        new SmartConstraints(1, 4).setWeight(2, 1).setAnchor(GridBagConstraints.EAST));

    mainPanel.add(southPanel, BorderLayout.SOUTH);

    // Selecting the combos here runs their actions, so the variant's stored type is written back
    // through the leaf items rather than reset.
    this.updateDataPanel();
  }

  @Override
  public void clearSelections()
  {
    // Il n'y a pas de sélection dans panneau d'onglet paramètres.
  }

  /**
   * This tab offers a single view, the real-scale front view, which is also its default.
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
  public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType,
      final VisibilityProvider visibilityProvider) {
    // Default horizontal margins on each side of the pile; one of them is widened below when the
    // pile is inclined.
    double xGauche = 6.67;
    double xDroite = 6.67;
    final double[] cotations = variant.getTerrain().getCotationList();
    // An empty cotation list throws on cotations[0]; the catch leaves both margins at 6.67.
    try {
      // Exactly ±90 degrees is excluded because the tangent is unbounded there.
      if ((variant.getPile().getInclinaison() > -90) && (variant.getPile().getInclinaison() < 90)) {
        // The horizontal drift of the pile tip is depth times tan(angle). Example: cotations [0,
        // -20] at -10 degrees give 20 × tan(10°) ≈ 3.53, so xGauche ≈ 10.20; a positive angle
        // widens xDroite instead.
        if (variant.getPile().getInclinaison() < 0) {
          xGauche = xGauche + (
              cotations[0] - cotations[cotations.length - 1]) * Math
              .tan(-variant.getPile().getInclinaison() * Math.PI / 180);
        } else {
          xDroite =
              xDroite + (cotations[0] - cotations[cotations.length - 1]) * Math
                  .tan(variant.getPile().getInclinaison() * Math.PI / 180);
        }
      }
    } catch (final IndexOutOfBoundsException e) {
      //ignore;
    }
    // With default margins x runs from 0 to 26.01 (8.67 - 6.67 - 2 and 8.67 + 6.67 + 10.67).
    // Vertically the range goes from the cotation at index soilLayerCount - 1 up to the reference
    // level; an empty terrain collapses it to the reference level alone.
    GraphicalBounds g = new DefaultGraphicalBounds(8.67 - xGauche - 2.0,
        8.67 + xDroite + 10.67,
        variant.getTerrain().isEmpty() ? variant.getTerrain().getReferenceCotation() :
            variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1),
        variant.getTerrain().getReferenceCotation());
    // The imposed deformation is only framed when its curve is visible and the option is on.
    if (visibilityProvider.isFoxtaObjectVisible(variant.getGzCurve())
        && variant.isDeformeeImposeeActivated()) {
      // Sentinels chosen so that any real z replaces them on the first comparison.
      double imposedZMin = Integer.MAX_VALUE;
      double imposedZMax = Integer.MIN_VALUE;
      if (variant.getGzValuesCount() > 0) {
        // on trouve aussi les valeurs critique z
        for (int i = 0; i < variant.getGzValuesCount(); i++) {
          if (variant.getGzValueAt(i).getZ() > imposedZMax) {
            imposedZMax = variant.getGzValueAt(i).getZ();
          }
          if (variant.getGzValueAt(i).getZ() < imposedZMin) {
            imposedZMin = variant.getGzValueAt(i).getZ();
          }
        }
      } else {
        // With no gz points both limits fall back to the reference level, giving a zero-height
        // strip.
        imposedZMax = imposedZMin = variant.getTerrain().getReferenceCotation();
      }
      // on étend le domaine pour inclure la déformée imposée
      final DefaultGraphicalBounds extendedBounds =
          new DefaultGraphicalBounds(
              8.67, 15.33, imposedZMin, imposedZMax);
      // Example: gz points at z = 2, -5 and 0 give the band x 8.67 to 15.33, z -5 to 2; g grows to
      // cover that band as well as the soil and pile.
      g.setAsUnionWith(extendedBounds);
    }
    // Z increases upward on a vertical system; the horizontal axis has no scale type.
    return CoordinateSystemInfoBuilder.instance()
        .setCoordinateSystemType(CoordinateSystemType.VERTICAL)
        .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A)
        .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
        .setHorizontalLabel("X")
        .setVerticalLabel("Z")
        .setGraphicalBounds(g).build();
  }

  @Override
  public LocalTransformSpecification getLocalTransformSpecification(final ViewType lastKnownViewType) {
    return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }

  private void relayoutTypeCalculPanel() {
    // The top 30 pixels go to the titled border. For a 600 × 530 panel, (500 - 230) = 270 spare
    // pixels give y = 97, 225 and 352 for the three combos, each 480 wide and 60 high. Below 260
    // pixels of height the spare term turns negative and the combos move up.
    final Dimension size = typeCalculPanel.getSize();
    final Dimension panelSize = new Dimension((int) size.getWidth(), (int) size.getHeight() - 30);
    choiceComboBox1.setBounds(10, (((int) panelSize.getHeight() - 230) / 4) + 30, (int) panelSize.getWidth() - 120,
        60);
    choiceComboBox2.setBounds(10, (((int) panelSize.getHeight() - 230) / 2) + 60 + 30, (int) panelSize.getWidth() - 120,
        60);
    choiceComboBox3.setBounds(10, ((((int) panelSize.getHeight() - 230) * 3) / 4) + 120 + 30,
        (int) panelSize.getWidth() - 120, 60);
  }


  @Override
  public void updateDataPanel() {
    // Maps the stored type back onto combo indices. Parent selections run with propagation off,
    // because their actions would write ERRONE; propagation comes back on before the leaf is
    // selected, and the leaf writes the same type back.
    TypeCalcul typeCalcul = variant.getTypeCalcul();
    if (typeCalcul.isValid()) {
      if (!typeCalcul.isFlambement()) {
        if (typeCalcul.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique()) {
          // Both elastic types show, as their label does, under the elastic pressuremeter item of
          // the second combo, a leaf that fills no third list. Propagation stays off through it,
          // so the variant keeps its elastic type.
          tempDoNotPropagateToMetier = true;
          choiceComboBox1.setSelectedIndex(1);
          choiceComboBox2.setSelectedIndex(1);
          tempDoNotPropagateToMetier = false;
        } else if (typeCalcul.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
          if (typeCalcul ==
              TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE) {
            // Example: for the permanent head-load type, index 1 of the first combo and index 2 of
            // the second fill the lists silently, then index 1 of the third combo sets the type
            // again.
            tempDoNotPropagateToMetier = true;
            choiceComboBox1.setSelectedIndex(1);
            choiceComboBox2.setSelectedIndex(2);
            tempDoNotPropagateToMetier = false;
            choiceComboBox3.setSelectedIndex(1);
          } else if (typeCalcul ==
              TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT) {
            tempDoNotPropagateToMetier = true;
            choiceComboBox1.setSelectedIndex(1);
            choiceComboBox2.setSelectedIndex(2);
            tempDoNotPropagateToMetier = false;
            choiceComboBox3.setSelectedIndex(2);
          } else if (typeCalcul ==
              TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT) {
            tempDoNotPropagateToMetier = true;
            choiceComboBox1.setSelectedIndex(1);
            choiceComboBox2.setSelectedIndex(2);
            tempDoNotPropagateToMetier = false;
            choiceComboBox3.setSelectedIndex(3);
          } else {
            tempDoNotPropagateToMetier = true;
            choiceComboBox1.setSelectedIndex(1);
            choiceComboBox2.setSelectedIndex(2);
            tempDoNotPropagateToMetier = false;
            choiceComboBox3.setSelectedIndex(4);
          }
        } else if (typeCalcul == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
          // Two-level types: only the first combo is silenced, and the leaf in the second combo
          // restores the type.
          tempDoNotPropagateToMetier = true;
          choiceComboBox1.setSelectedIndex(1);
          tempDoNotPropagateToMetier = false;
          choiceComboBox2.setSelectedIndex(3);
        } else if (typeCalcul == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS) {
          tempDoNotPropagateToMetier = true;
          choiceComboBox1.setSelectedIndex(1);
          tempDoNotPropagateToMetier = false;
          choiceComboBox2.setSelectedIndex(1);
        } else {
          tempDoNotPropagateToMetier = true;
          choiceComboBox1.setSelectedIndex(1);
          tempDoNotPropagateToMetier = false;
          choiceComboBox2.setSelectedIndex(4);
        }
      } else {
        // Buckling types: index 2 of the first combo, then leaf 1 (elastic pressuremeter) or leaf
        // 2 (manual entry) of the second.
        if (typeCalcul == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
          tempDoNotPropagateToMetier = true;
          choiceComboBox1.setSelectedIndex(2);
          tempDoNotPropagateToMetier = false;
          choiceComboBox2.setSelectedIndex(1);
        } else {
          tempDoNotPropagateToMetier = true;
          choiceComboBox1.setSelectedIndex(2);
          tempDoNotPropagateToMetier = false;
          choiceComboBox2.setSelectedIndex(2);
        }
      }
    } else {
      // Invalid types keep propagation on, so the placeholder's action stores ERRONE and disables
      // the lower combos.
      choiceComboBox1.setSelectedIndex(0);
    }
    // A Swing document throws IllegalStateException if it is changed while it is still notifying
    // listeners; that case is ignored here and the field keeps its current text.
    try {
      titreCalculTextField.setText(variant.getCalculationTitle());
    } catch (final IllegalStateException e) {
      //ignore
    }
    // Setting the spinners can fire their change listeners, which write the same values back into
    // the terrain, loads and pile and call notifyInputPanel.
    referenceCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
    pileSlopeAngleSpinner.setValue(variant.getPile().getInclinaison());
    // Same mapping as in the constructor: an empty family selects the "no family" row.
    if (variant.getFamily().isEmpty()) {
      familyComboBox.setSelectedIndex(0);
    } else {
      familyComboBox.setSelectedItem2(variant.getFamily());
    }
    updateAffichage();
  }

  /**
   * Désactive, pour un calcul au flambement, les options qui ne sont pas compatibles avec ce type de calcul, puis met à
   * jour les onglets dépendants de la variante courante.
   *
   * @param status Active ou non les composants
   */
  private void setEnabledNonFlambementComponents(final boolean status) {
    // Only the false case changes the variant; each option is reset only if it is currently on, so
    // setters for options already off are never called.
    if (!status) {
      if (variant.isRotationForced()) {
        variant.setRotationForced(false);
      }
      if (variant.isTranslationForced()) {
        variant.setTranslationForced(false);
      }
      if (variant.isChargesRepartiesActivated()) {
        variant.setChargesRepartiesActivated(false);
      }
      if (variant.isShearDeformations()) {
        variant.setShearDeformations(false);
      }
      if (variant.isMultipleHeadLoads()) {
        variant.setMultipleHeadLoads(false);
      }
    }
    // Any exception while refreshing the other tabs is ignored, so notifyInputPanel and the
    // graphical redraw below still run.
    try {
      // Sibling tabs are refreshed only when this variant is the one on screen; a hidden variant
      // still has its options cleared.
      if (variant == MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getVariant()) {
        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1)
            .updateDataPanel();
        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2)
            .updateDataPanel();
        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3)
            .updateDataPanel();
        // Tab 3 gets a different label in buckling mode (status false) than in lateral-load mode.
        MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setTitleAt(3,
            Resource.getLabel(status ? "panel_data_deformee_sol" : "panel_data_deformee_sol2"));
      }
    } catch (final Exception e) {
      //ignore
    }
    // Runs on every action call, even with propagation off, so the input panel and drawing are
    // refreshed during updateDataPanel too.
    notifyInputPanel();
    MainFrame.getMainFrame().getGraphicalPanel().updateAll();
  }


  /**
   * Only repaints the panel; it is the last step of updateDataPanel.
   */
  private void updateAffichage() {
    this.repaint();
  }

  @Override
  public boolean isCorrectlyFilled() {
    // Complete only when the type is not erroneous and the title has a non-blank character; a
    // title of spaces fails.
    return !variant.getTypeCalcul().isErroneous() && !variant.getCalculationTitle().trim().isEmpty();
  }

  @Override
  public String getErrorTooltip() {
    return Resource.getLabel("tip_piecoef_onglet_parametres");
  }

  @Override
  public GraphicsPrintShot<PiecoefVariant> getGraphicsPrintShot() {
    // The print snapshot reuses the graphical panel's current visibilities and view type, so what
    // is printed matches the screen.
    return new PiecoefGraphicsPrintShot(variant, this,
        MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
        MainFrame.getMainFrame().getGraphicalPanel().getViewType());
  }

  @Override
  public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
    // The raw cast lets the SmartList be used through the List2 interface for the add calls.
    List2<FoxtaObjectVisibility> list = (List2) new SmartList<FoxtaObjectVisibility>();
    // The order is always terrain, pile, subdivision, then loads and the optional gz curve. The
    // boolean is true for every entry except the pile subdivision and the gz curve.
    if (variant.getTypeCalcul().isFlambement()) {
      if (variant.isDeformeeImposeeActivated()) {
        list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
        list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
        list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
        list.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(), true));
        // The gz curve is listed only when imposed deformation is on, and it starts hidden.
        list.add(new DefaultFoxtaObjectVisibility(variant.getGzCurve(), false));
      } else {
        list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
        list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
        list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
        list.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(), true));
      }
    } else {
      // Distributed loads appear only outside buckling mode and only when activated; buckling
      // lists point loads alone.
      if (variant.isChargesRepartiesActivated()) {
        if (variant.isDeformeeImposeeActivated()) {
          list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
          list.add(new DefaultFoxtaObjectVisibility(variant.getChargesRepartiesGroupe(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getGzCurve(), false));
        } else {
          list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
          list.add(new DefaultFoxtaObjectVisibility(variant.getChargesRepartiesGroupe(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(), true));
        }
      } else {
        if (variant.isDeformeeImposeeActivated()) {
          list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
          list.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getGzCurve(), false));
        } else {
          list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
          list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
          list.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(), true));
        }
      }
    }
    return list;
  }

  @Override
  public MouseHoverInfo getMouseHoverInfo(final Point locationOnScreen, final Point2D physicalPosition,
      final ViewType viewType) {
    // This tab provides no hover information for any point.
    return null;
  }

  @Override
  public JPanel getConfigurationPanel(final ViewType viewType) {
    // No configuration panel is offered for any view type.
    return null;
  }


  /**
   * Dialogue modal qui permet à l'utilisateur de spécifier les nombres d'incréments et d'itérations à utiliser dans les
   * calculs de type PIECOEF.
   */
  private static class IncrementationChargementDialog extends LoggedDialog {

    private final JSpinner _nombreIncrementsSpinner;
    private final JSpinner _nombreIterationsSpinner;
    private final JButton _okButton;
    private boolean modified = false;

    /**
     * Modal: the call to setVisible at the end of this constructor blocks until the dialog is
     * disposed, so the caller reads the result as soon as construction returns.
     */
    private IncrementationChargementDialog(final int nombreIncrements, final int nombreIterations) {
      super(MainFrame.getMainFrame(), Resource.getLabel("incrementation_chargement"), true);
      this.setResizable(false);
      this.setSize(340, 170);
      this.setLocationRelativeTo(MainFrame.getMainFrame());
      // Closing the window disposes the dialog without touching modified, so it acts like Cancel.
      this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(final WindowEvent evt) {
          IncrementationChargementDialog.this.dispose();
        }
      });
      final JPanel mainPanel = new JPanel(null);

      // Bouton Ok
      _okButton = new JButton(Resource.getLabel("btn_ok"));
      _okButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evt) {
          // OK is the only path that sets modified; the spinner values are read afterwards through
          // the getters.
          IncrementationChargementDialog.this.modified = true;
          IncrementationChargementDialog.this.dispose();
        }
      });
      _okButton.setBounds(70, 80, 73, 30);
      mainPanel.add(_okButton);

      // Bouton Cancel
      final JButton cancelButton = new JButton(Resource.getLabel("btn_annuler"));
      cancelButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent evt) {
          IncrementationChargementDialog.this.dispose();
        }
      });
      cancelButton.setBounds(170, 80, 73, 30);
      mainPanel.add(cancelButton);

      // Label "nombre d'incréments"
      final JLabel nombreIncrementsLabel = new JLabel(Resource.getLabel("nombre_increments"));
      nombreIncrementsLabel.setBounds(10, 10, 210, 20);
      mainPanel.add(nombreIncrementsLabel);

      // Label "nombre d'itérations"
      final JLabel nombreIterationsLabel = new JLabel(Resource.getLabel("nombre_iterations"));
      nombreIterationsLabel.setBounds(10, 40, 210, 20);
      mainPanel.add(nombreIterationsLabel);

      // Spinner du nombre d'incréments
      _nombreIncrementsSpinner = GUIFactory
          .createSpinnerNum(nombreIncrements, 1, 1000000, 1, 30);
      // The increment spinner accepts 1 to 1,000,000 in steps of 1, so the variant never receives
      // zero or a negative count; the iteration spinner below uses the same range.
      _nombreIncrementsSpinner.setBounds(230, 10, 70, 20);
      mainPanel.add(_nombreIncrementsSpinner);

      // Spinner du nombre d'itérations
      _nombreIterationsSpinner = GUIFactory
          .createSpinnerNum(nombreIterations, 1, 1000000, 1, 30);
      _nombreIterationsSpinner.setBounds(230, 40, 70, 20);
      mainPanel.add(_nombreIterationsSpinner);

      this.setContentPane(mainPanel);
      // Because the dialog is modal, the next line runs only after the dialog has been disposed.
      this.setVisible(true);
      this.setLocationRelativeTo(MainFrame.getMainFrame());
    }

    private int getNombreIncrements() {
      // Read by the caller after the dialog has closed, and used only when isModified is true.
      return (Integer) _nombreIncrementsSpinner.getValue();
    }

    private int getNombreIterations() {
      return (Integer) _nombreIterationsSpinner.getValue();
    }

    private boolean isModified() {
      return this.modified;
    }
  }

}
