/*
 * Builds a dialog that works out the bending stiffness (EI) and, when the current variant models
 * shear deformations, the shear stiffness (GS) of a pile section, then copies them into the soil
 * table. The section type combo box decides which dimension rows, preview image and result rows
 * are mounted. Every spinner change and every type change runs update(), which recomputes the
 * result labels from the spinner values. The transfer button parses those label texts back into
 * numbers and writes them into columns 2 and 3 of the shared soil table, for every layer or for
 * one chosen layer. Input values pass through a WizardDataBank: they are loaded when the dialog
 * opens and saved when the close button is pressed.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.MeshLayout;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.images.Images;

/**
 * Dialog whose widgets are all built in the constructor. Each optional row is a label panel and a
 * value panel held in fields, so the type listener can take them out of their parent panel and put
 * them back without rebuilding them.
 */
public class PiecoefSectionWizard extends AbstractSectionWizard {
   /**
    * Soil table supplied by the caller. Column 0 supplies the layer names for the target list, and
    * transfers write EI into column 2 and GS into column 3.
    */
   private final DynamicXTable soilTable;
   /**
    * Holds the section type and module rows, which always stay, plus the dimension rows for the
    * current type and the Poisson row when shear deformations are on.
    */
   private final JPanel userDataSubPanel;
   private final GUIFactory.PJComboBox<AbstractSectionWizard.SectionType> sectionTypeComboBox;
   private final GUIFactory.PJSpinner moduleSpinner;
   private final JPanel widthLabelPanel;
   private final GUIFactory.PJSpinner widthSpinner;
   private final JPanel widthSpinnerPanel;
   private final JPanel lengthLabelPanel;
   private final GUIFactory.PJSpinner lengthSpinner;
   private final JPanel lengthSpinnerPanel;
   private final JPanel diameterLabelPanel;
   private final GUIFactory.PJSpinner diameterSpinner;
   private final JPanel diameterSpinnerPanel;
   private final JPanel externalDiameterLabelPanel;
   private final GUIFactory.PJSpinner externalDiameterSpinner;
   private final JPanel externalDiameterSpinnerPanel;
   private final JPanel thicknessLabelPanel;
   private final GUIFactory.PJSpinner thicknessSpinner;
   private final JPanel thicknessSpinnerPanel;
   private final GUIFactory.PJSpinner poissonCoefficientSpinner;
   private final JPanel helpSubPanel;
   private final JPanel resultsSubPanel;
   /**
    * Result rows for EI_b and EI_l are mounted only for solid rectangular sections. The single EI
    * row below is mounted for solid circular and tubular sections.
    */
   private final JPanel eiBLabelPanel;
   private final JLabel eiBValueLabel;
   private final JPanel eiBValueLabelPanel;
   private final JPanel eiLLabelPanel;
   private final JLabel eiLValueLabel;
   private final JPanel eiLValueLabelPanel;
   private final JPanel eiLabelPanel;
   private final JLabel eiValueLabel;
   private final JPanel eiValueLabelPanel;
   /**
    * The GS value is mounted only when the current variant has shear deformations, but update()
    * writes it for every section type.
    */
   private final JLabel gsValueLabel;
   private final JPanel gsValueLabelPanel;

   /**
    * Builds and shows the dialog. Construction order matters: widgets are created and
    * conditionally mounted for the combo box's initial selection, then a default type is selected,
    * saved values are loaded, results are computed, and the window is made visible at the end.
    */
   public PiecoefSectionWizard(final DynamicXTable soilTable, final WizardDataBank bank) {
      super(Resource.getLabel("assistant_proprietes_pieu"));

      this.soilTable = soilTable;

      JPanel mainPanel = new JPanel(new BorderLayout());
      this.setContentPane(mainPanel);

      JPanel centerPanel = new JPanel(new GridLayout(1, 1));
      mainPanel.add(centerPanel, "Center");

      centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

      // The second and fourth zone arguments of the four sections chain as 0+5, 5+6, 11+3 and
      // 14+2. That fills the 16 rows given to this layout: user data, preview, results, then the
      // transfer options.
      JPanel gridPanel = new JPanel(new MeshLayout(4, 16));
      centerPanel.add(gridPanel);

      // A single listener is shared by every numeric spinner. Any value change recomputes all
      // results, not only the ones that depend on the changed field.
      ChangeListener stateListener = new ChangeListener() {
         public void stateChanged(final ChangeEvent event) {
            PiecoefSectionWizard.this.update();
         }
      };

      JPanel userDataPanel = new JPanel(new GridLayout(1, 1));
      gridPanel.add(userDataPanel, new MeshLayout.MeshZone(0, 0, 4, 5));

      userDataPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

      this.userDataSubPanel = new JPanel(new MeshLayout(4, 5));
      userDataPanel.add(this.userDataSubPanel);

      JLabel sectionTypeLabel = new JLabel(Resource.getLabel("type_section"));
      this.userDataSubPanel.add(createPanel(sectionTypeLabel), new MeshLayout.MeshZone(0, 0, 2, 1));

      this.sectionTypeComboBox = GUIFactory.createComboBox(AbstractSectionWizard.SectionType.class);
      // The listener is attached before the dimension and result panels it touches are assigned.
      // The selection must therefore not change before those fields exist, which is why the
      // default selection is set only near the end of the constructor.
      this.sectionTypeComboBox.addItemListener(new ItemListener() {
         public void itemStateChanged(final ItemEvent event) {
            // Ignore the deselection event, only react to the newly selected section type
            if (event.getStateChange() == 2) {
               return;
            }

            // Every optional dimension panel is removed, whichever type was active, so the next
            // step can start from a panel holding only the type and module rows. Removing a panel
            // that is not currently mounted has no effect.
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.widthLabelPanel);
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.widthSpinnerPanel);
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.lengthLabelPanel);
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.lengthSpinnerPanel);
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.diameterLabelPanel);
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.diameterSpinnerPanel);
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.externalDiameterLabelPanel);
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.externalDiameterSpinnerPanel);
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.thicknessLabelPanel);
            PiecoefSectionWizard.this.userDataSubPanel.remove(PiecoefSectionWizard.this.thicknessSpinnerPanel);

            // The preview holds exactly one image, so it is cleared completely and then refilled
            // with the image for the new type.
            PiecoefSectionWizard.this.helpSubPanel.removeAll();

            // The GS row is not removed here, so it stays mounted across type changes when shear
            // deformations are on.
            PiecoefSectionWizard.this.resultsSubPanel.remove(PiecoefSectionWizard.this.eiBLabelPanel);
            PiecoefSectionWizard.this.resultsSubPanel.remove(PiecoefSectionWizard.this.eiBValueLabelPanel);
            PiecoefSectionWizard.this.resultsSubPanel.remove(PiecoefSectionWizard.this.eiLLabelPanel);
            PiecoefSectionWizard.this.resultsSubPanel.remove(PiecoefSectionWizard.this.eiLValueLabelPanel);
            PiecoefSectionWizard.this.resultsSubPanel.remove(PiecoefSectionWizard.this.eiLabelPanel);
            PiecoefSectionWizard.this.resultsSubPanel.remove(PiecoefSectionWizard.this.eiValueLabelPanel);

            // Dimension rows always go into rows 2 and 3 of the user data panel, and result rows
            // into rows 0 and 1 of the results panel. That keeps the Poisson row at 4 and the GS
            // row at 2 in fixed places.
            if (PiecoefSectionWizard.this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.widthLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.widthSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));

               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.lengthLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.lengthSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));

               PiecoefSectionWizard.this.helpSubPanel.add(new PanelImage(Images.HELP_SECTION_RECTANGULAIRE.getIcon(1.0F).getImage()));

               PiecoefSectionWizard.this.resultsSubPanel.add(PiecoefSectionWizard.this.eiBLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
               PiecoefSectionWizard.this.resultsSubPanel.add(PiecoefSectionWizard.this.eiBValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
               PiecoefSectionWizard.this.resultsSubPanel.add(PiecoefSectionWizard.this.eiLLabelPanel, new MeshLayout.MeshZone(0, 1, 2, 1));
               PiecoefSectionWizard.this.resultsSubPanel.add(PiecoefSectionWizard.this.eiLValueLabelPanel, new MeshLayout.MeshZone(2, 1, 2, 1));
            } else if (PiecoefSectionWizard.this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_CIRCULAR) {
               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.diameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.diameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));

               PiecoefSectionWizard.this.helpSubPanel.add(new PanelImage(Images.HELP_SECTION_CIRCULAIRE.getIcon(1.0F).getImage()));

               PiecoefSectionWizard.this.resultsSubPanel.add(PiecoefSectionWizard.this.eiLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
               PiecoefSectionWizard.this.resultsSubPanel.add(PiecoefSectionWizard.this.eiValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
            } else if (PiecoefSectionWizard.this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.TUBULAR) {
               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.externalDiameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.externalDiameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));

               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.thicknessLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
               PiecoefSectionWizard.this.userDataSubPanel.add(PiecoefSectionWizard.this.thicknessSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));

               PiecoefSectionWizard.this.helpSubPanel.add(new PanelImage(Images.HELP_SECTION_ANNULAIRE.getIcon(1.0F).getImage()));

               PiecoefSectionWizard.this.resultsSubPanel.add(PiecoefSectionWizard.this.eiLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
               PiecoefSectionWizard.this.resultsSubPanel.add(PiecoefSectionWizard.this.eiValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
            }

            // After adding or removing children, revalidate makes the panels lay out again and
            // repaint clears the rows that were taken away.
            PiecoefSectionWizard.this.userDataSubPanel.revalidate();
            PiecoefSectionWizard.this.helpSubPanel.revalidate();
            PiecoefSectionWizard.this.resultsSubPanel.revalidate();

            PiecoefSectionWizard.this.userDataSubPanel.repaint();
            PiecoefSectionWizard.this.helpSubPanel.repaint();
            PiecoefSectionWizard.this.resultsSubPanel.repaint();

            // The formulas and the labels they fill depend on the section type, so the results are
            // recomputed for the new type at once.
            PiecoefSectionWizard.this.update();
         }
      });
      this.userDataSubPanel.add(createPanel(this.sectionTypeComboBox), new MeshLayout.MeshZone(2, 0, 2, 1));

      JLabel moduleLabel = new JLabel(Resource.getLabel("module_e_kpa"));
      this.userDataSubPanel.add(createPanel(moduleLabel), new MeshLayout.MeshZone(0, 1, 2, 1));

      // The module uses the scientific formatter, which is also the format the result labels are
      // written and parsed in. The dimension and Poisson spinners use the two-decimal formatter.
      this.moduleSpinner = GUIFactory.createSpinnerNum(0.0D, 0.0D, 1.0E100D, 0.5D, 50, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
      this.moduleSpinner.addChangeListener(stateListener);
      this.userDataSubPanel.add(createPanel(this.moduleSpinner), new MeshLayout.MeshZone(2, 1, 2, 1));

      this.widthLabelPanel = createPanel(new JLabel(Resource.getLabel("largeur_b_m")));
      // These mount checks mirror the branches of the type listener, for the combo box's initial
      // selection. Each panel is still created whatever the type, so a later type change can mount
      // it.
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
         this.userDataSubPanel.add(this.widthLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
      }
      this.widthSpinner = GUIFactory.createSpinnerNum(0.0D, 0.0D, 1.0E100D, 0.5D, 50, GUIFactory.DECIMAL_FORMATTER_00);
      this.widthSpinner.addChangeListener(stateListener);
      this.widthSpinnerPanel = createPanel(this.widthSpinner);
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
         this.userDataSubPanel.add(this.widthSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
      }

      this.lengthLabelPanel = createPanel(new JLabel(Resource.getLabel("longueur_l_m")));
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
         this.userDataSubPanel.add(this.lengthLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
      }
      this.lengthSpinner = GUIFactory.createSpinnerNum(0.0D, 0.0D, 1.0E100D, 0.5D, 50, GUIFactory.DECIMAL_FORMATTER_00);
      this.lengthSpinner.addChangeListener(stateListener);
      this.lengthSpinnerPanel = createPanel(this.lengthSpinner);
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
         this.userDataSubPanel.add(this.lengthSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
      }

      this.diameterLabelPanel = createPanel(new JLabel(Resource.getLabel("diametre_b_m")));
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_CIRCULAR) {
         this.userDataSubPanel.add(this.diameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
      }
      this.diameterSpinner = GUIFactory.createSpinnerNum(0.0D, 0.0D, 1.0E100D, 0.5D, 50, GUIFactory.DECIMAL_FORMATTER_00);
      this.diameterSpinner.addChangeListener(stateListener);
      this.diameterSpinnerPanel = createPanel(this.diameterSpinner);
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_CIRCULAR) {
         this.userDataSubPanel.add(this.diameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
      }

      this.externalDiameterLabelPanel = createPanel(new JLabel(Resource.getLabel("diametre_exterieur_bext_m")));
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.TUBULAR) {
         this.userDataSubPanel.add(this.externalDiameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
      }
      this.externalDiameterSpinner = GUIFactory.createSpinnerNum(0.0D, 0.0D, 1.0E100D, 0.5D, 50, GUIFactory.DECIMAL_FORMATTER_00);
      this.externalDiameterSpinner.addChangeListener(stateListener);
      this.externalDiameterSpinnerPanel = createPanel(this.externalDiameterSpinner);
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.TUBULAR) {
         this.userDataSubPanel.add(this.externalDiameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
      }

      this.thicknessLabelPanel = createPanel(new JLabel(Resource.getLabel("epaisseur_e_m")));
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.TUBULAR) {
         this.userDataSubPanel.add(this.thicknessLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
      }
      this.thicknessSpinner = GUIFactory.createSpinnerNum(0.0D, 0.0D, 1.0E100D, 0.5D, 50, GUIFactory.DECIMAL_FORMATTER_00);
      this.thicknessSpinner.addChangeListener(stateListener);
      this.thicknessSpinnerPanel = createPanel(this.thicknessSpinner);
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.TUBULAR) {
         this.userDataSubPanel.add(this.thicknessSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
      }

      JLabel poissonLabel = new JLabel(Resource.getLabel("coefficient_poisson"));
      // The Poisson row is mounted only once, here, depending on the variant at construction. The
      // spinner is always created because update() reads it in every case.
      if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
         this.userDataSubPanel.add(createPanel(poissonLabel), new MeshLayout.MeshZone(0, 4, 2, 1));
      }
      this.poissonCoefficientSpinner = GUIFactory.createSpinnerNum(0.0D, 0.0D, 1.0E100D, 0.5D, 50, GUIFactory.DECIMAL_FORMATTER_00);
      this.poissonCoefficientSpinner.addChangeListener(stateListener);
      if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
         this.userDataSubPanel.add(createPanel(this.poissonCoefficientSpinner), new MeshLayout.MeshZone(2, 4, 2, 1));
      }

      JPanel helpPanel = new JPanel(new GridLayout(1, 1));
      gridPanel.add(helpPanel, new MeshLayout.MeshZone(0, 5, 4, 6));

      helpPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("apercu")));

      this.helpSubPanel = new JPanel(new GridLayout(1, 1));
      helpPanel.add(this.helpSubPanel);

      // The circular image is the starting preview whatever the initial type. It is replaced when
      // the type listener runs.
      this.helpSubPanel.add(new PanelImage(Images.HELP_SECTION_CIRCULAIRE.getIcon(1.0F).getImage()));

      JPanel resultsPanel = new JPanel(new GridLayout(1, 1));
      gridPanel.add(resultsPanel, new MeshLayout.MeshZone(0, 11, 4, 3));

      resultsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));

      this.resultsSubPanel = new JPanel(new MeshLayout(4, 3));
      resultsPanel.add(this.resultsSubPanel);

      JPanel transferPanel = new JPanel(new GridLayout(2, 1));
      // Starts checked: the transfer goes to all layers, so the single-layer list is disabled
      // below to match.
      final JCheckBox transferCheckbox = GUIFactory.createCheckBox("transferer_a_toutes_les_couches", null, true, "transferer_a_toutes_les_couches");

      // Layer names are copied from column 0 once, when the dialog is built. Rows added to the
      // table later do not appear in the target list.
      String[] soilNames = new String[this.soilTable.getModel().getRowCount()];
      for(int i = 0; i < this.soilTable.getModel().getRowCount(); ++i) {
         soilNames[i] = (String)this.soilTable.getModel().getValueAt(i, 0);
      }

      final GUIFactory.PJComboBox soilList = GUIFactory.createComboBox(soilNames);
      soilList.setMaximumSize(new Dimension(1000, 20));

      GUIFactory.PJLabel transferLabel = GUIFactory.createLabel("transferer_vers", "transferer_vers", null, new Dimension(100, 30));

      JPanel transferSoilPanel = GUIFactory.createPanel(new Component[]{transferLabel, soilList});
      transferSoilPanel.setLayout(new FlowLayout(0));

      soilList.setEnabled(false);

      // The label and list are enabled only while the checkbox is cleared, meaning a single layer
      // is the target.
      transferCheckbox.addActionListener((event) -> {
         transferLabel.setEnabled(!transferCheckbox.isSelected());
         soilList.setEnabled(!transferCheckbox.isSelected());
      });

      transferPanel.add(transferCheckbox);
      transferPanel.add(transferSoilPanel);
      gridPanel.add(transferPanel, new MeshLayout.MeshZone(0, 14, 4, 2));

      this.eiBLabelPanel = createPanel(new JLabel(Resource.getLabel("ei_b_knm2")));
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
         this.resultsSubPanel.add(this.eiBLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
      }
      this.eiBValueLabel = new JLabel("");
      // Alignment 4 is SwingConstants.RIGHT, so the computed values line up on the right; the
      // other value labels use the same alignment.
      this.eiBValueLabel.setHorizontalAlignment(4);
      this.eiBValueLabelPanel = createPanel(this.eiBValueLabel);
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
         this.resultsSubPanel.add(this.eiBValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
      }

      this.eiLLabelPanel = createPanel(new JLabel(Resource.getLabel("ei_l_knm2")));
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
         this.resultsSubPanel.add(this.eiLLabelPanel, new MeshLayout.MeshZone(0, 1, 2, 1));
      }
      this.eiLValueLabel = new JLabel("");
      this.eiLValueLabel.setHorizontalAlignment(4);
      this.eiLValueLabelPanel = createPanel(this.eiLValueLabel);
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
         this.resultsSubPanel.add(this.eiLValueLabelPanel, new MeshLayout.MeshZone(2, 1, 2, 1));
      }

      this.eiLabelPanel = createPanel(new JLabel(Resource.getLabel("ei_knm2")));
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_CIRCULAR
         || this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.TUBULAR) {
         this.resultsSubPanel.add(this.eiLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
      }
      this.eiValueLabel = new JLabel("");
      this.eiValueLabel.setHorizontalAlignment(4);
      this.eiValueLabelPanel = createPanel(this.eiValueLabel);
      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_CIRCULAR
         || this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.TUBULAR) {
         this.resultsSubPanel.add(this.eiValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
      }

      JLabel gsLabel = new JLabel(Resource.getLabel("gs_kn"));
      if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
         this.resultsSubPanel.add(createPanel(gsLabel), new MeshLayout.MeshZone(0, 2, 2, 1));
      }
      this.gsValueLabel = new JLabel("");
      this.gsValueLabel.setHorizontalAlignment(4);
      this.gsValueLabelPanel = createPanel(this.gsValueLabel);
      if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
         this.resultsSubPanel.add(this.gsValueLabelPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
      }

      // Stores the section type as its enum ordinal and each spinner as a double, under fixed keys
      // that loadValues reads back. It runs only from the close button.
      Runnable saveValues = () -> {
         bank.addValue("sectionTypeComboBox", ((AbstractSectionWizard.SectionType) this.sectionTypeComboBox.getSelectedItem2()).ordinal());
         bank.addValue("moduleSpinner", ((Double) this.moduleSpinner.getValue()).doubleValue());
         bank.addValue("widthSpinner", ((Double) this.widthSpinner.getValue()).doubleValue());
         bank.addValue("lengthSpinner", ((Double) this.lengthSpinner.getValue()).doubleValue());
         bank.addValue("diameterSpinner", ((Double) this.diameterSpinner.getValue()).doubleValue());
         bank.addValue("externalDiameterSpinner", ((Double) this.externalDiameterSpinner.getValue()).doubleValue());
         bank.addValue("thicknessSpinner", ((Double) this.thicknessSpinner.getValue()).doubleValue());
         bank.addValue("poissonCoefficientSpinner", ((Double) this.poissonCoefficientSpinner.getValue()).doubleValue());
      };
      // Restores the saved inputs in the same key order. If the bank throws
      // ReferenceNotFoundException, loading stops at that key and the remaining widgets keep their
      // current values. Setting the section type fires the type listener, and each spinner change
      // fires update().
      Runnable loadValues = () -> {
         try {
            // The stored ordinal is turned back into a constant through SectionType.values(), so
            // it depends on the enum keeping the same order as when the value was saved.
            this.sectionTypeComboBox.setSelectedItem2(AbstractSectionWizard.SectionType.values()[bank.getIntegerValue("sectionTypeComboBox")]);
            this.moduleSpinner.setValue(bank.getDoubleValue("moduleSpinner"));
            this.widthSpinner.setValue(bank.getDoubleValue("widthSpinner"));
            this.lengthSpinner.setValue(bank.getDoubleValue("lengthSpinner"));
            this.diameterSpinner.setValue(bank.getDoubleValue("diameterSpinner"));
            this.externalDiameterSpinner.setValue(bank.getDoubleValue("externalDiameterSpinner"));
            this.thicknessSpinner.setValue(bank.getDoubleValue("thicknessSpinner"));
            this.poissonCoefficientSpinner.setValue(bank.getDoubleValue("poissonCoefficientSpinner"));
         } catch (ReferenceNotFoundException e) {
         }

      };
      JButton transferButton = new JButton(Resource.getLabel("transferer"));
      // The button is passed as argument 0 so the popup branch can anchor its menu to it.
      transferButton.addActionListener(new ActionListenerWithArguments(new Object[]{transferButton}) {
         public void actionPerformed(final ActionEvent event) {
            // Solid circular and tubular sections have a single EI value and transfer it directly.
            // Rectangular sections have two candidate values, EI_b and EI_l, so they go through a
            // popup menu where the user picks one.
            if (PiecoefSectionWizard.this.sectionTypeComboBox.getSelectedItem2() != AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
               try {
                  int soilIndex;
                  // In all-layers mode the loop runs over the terrain's soil layer count, writing
                  // the parsed EI text into column 2 and, with shear deformations, the parsed GS
                  // text into column 3 of each row.
                  if (transferCheckbox.isSelected()) {
                     for(soilIndex = 0; soilIndex < Piecoef.getModule().getCurrentVariant().getTerrain().getSoilLayerCount(); ++soilIndex) {
                        // Values travel as label text: update() formats them with the scientific
                        // formatter and this step parses them back with the same formatter. A
                        // ParseException ends the transfer at the failing write, and rows already
                        // written keep their new values.
                        PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.eiValueLabel.getText()), soilIndex, 2);
                        if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                           PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.gsValueLabel.getText()), soilIndex, 3);
                        }
                     }
                  } else {
                     // getSelectedIndex returns -1 when the list has no selection, for example
                     // when the table had no rows. In that case nothing is written.
                     soilIndex = soilList.getSelectedIndex();
                     if (soilIndex != -1) {
                        PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.eiValueLabel.getText()), soilIndex, 2);
                        if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                           PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.gsValueLabel.getText()), soilIndex, 3);
                        }
                     }
                  }
               } catch (ParseException e) {
               }

            } else {
               // A fresh popup menu is built on each click. Its item labels also mention GS when
               // shear deformations are on, because GS is written along with the chosen EI.
               JPopupMenu transferMenu = new JPopupMenu();

               JMenuItem transferBItem = new JMenuItem(Resource.getLabel(Piecoef.getModule().getCurrentVariant().isShearDeformations() ? "transferer_selon_b_et_gs" : "transferer_selon_b"));
               // Same write pattern as the non-rectangular branch, but it takes EI from the EI_b
               // label.
               transferBItem.addActionListener((event1) -> {
                  try {
                     int soilIndex;
                     if (transferCheckbox.isSelected()) {
                        for(soilIndex = 0; soilIndex < Piecoef.getModule().getCurrentVariant().getTerrain().getSoilLayerCount(); ++soilIndex) {
                           PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.eiBValueLabel.getText()), soilIndex, 2);
                           if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                              PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.gsValueLabel.getText()), soilIndex, 3);
                           }
                        }
                     } else {
                        soilIndex = soilList.getSelectedIndex();
                        if (soilIndex != -1) {
                           PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.eiBValueLabel.getText()), soilIndex, 2);
                           if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                              PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.gsValueLabel.getText()), soilIndex, 3);
                           }
                        }
                     }
                  } catch (ParseException e) {
                  }

               });
               transferMenu.add(transferBItem);

               JMenuItem transferLItem = new JMenuItem(Resource.getLabel(Piecoef.getModule().getCurrentVariant().isShearDeformations() ? "transferer_selon_l_et_gs" : "transferer_selon_l"));
               // Same write pattern, taking EI from the EI_l label instead.
               transferLItem.addActionListener((event1) -> {
                  try {
                     int soilIndex;
                     if (transferCheckbox.isSelected()) {
                        for(soilIndex = 0; soilIndex < Piecoef.getModule().getCurrentVariant().getTerrain().getSoilLayerCount(); ++soilIndex) {
                           PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.eiLValueLabel.getText()), soilIndex, 2);
                           if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                              PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.gsValueLabel.getText()), soilIndex, 3);
                           }
                        }
                     } else {
                        soilIndex = soilList.getSelectedIndex();
                        if (soilIndex != -1) {
                           PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.eiLValueLabel.getText()), soilIndex, 2);
                           if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                              PiecoefSectionWizard.this.soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(PiecoefSectionWizard.this.gsValueLabel.getText()), soilIndex, 3);
                           }
                        }
                     }
                  } catch (ParseException e) {
                  }

               });
               transferMenu.add(transferLItem);

               JButton sourceButton = (JButton)this.getArgument(0);
               // Showing the menu at y = the button's height puts it just under the button's lower
               // edge.
               transferMenu.show(sourceButton, 0, sourceButton.getHeight());
            }
         }
      });
      // Style 1 is Font.BOLD, which marks transfer as the main action.
      transferButton.setFont(transferButton.getFont().deriveFont(1));

      JButton closeButton = new JButton(Resource.getLabel("fermer"));
      // Only this button saves the inputs. Closing through the window frame disposes the dialog
      // without running saveValues.
      closeButton.addActionListener((event) -> {
         saveValues.run();
         this.dispose();
      });

      JPanel buttonPanel = new JPanel(new FlowLayout(2));
      buttonPanel.add(transferButton);
      buttonPanel.add(closeButton);
      mainPanel.add(buttonPanel, "South");

      // Selecting index 1 fires the type listener only if it differs from the current selection.
      // When it does, the listener remounts the rows and swaps the preview image for that type.
      this.sectionTypeComboBox.setSelectedIndex(1);

      // Loading after the default selection lets a saved type override it. With an empty bank, the
      // default from the previous step stays.
      loadValues.run();

      // Called explicitly because loading may change nothing, in which case no listener would have
      // filled the result labels.
      this.update();

      // Operation 2 is DISPOSE_ON_CLOSE. The fixed 360x600 size is not resizable, so the rows must
      // fit in the layout as given.
      this.setDefaultCloseOperation(2);
      this.setSize(360, 600);
      this.setResizable(false);
      this.setLocationRelativeTo(MainFrame.getMainFrame());
      this.setVisible(true);
   }

   // Recomputes the bending stiffness (EI) and shear stiffness (GS) for the selected section type
   private void update() {
      // Module and Poisson are read for every section type. GS uses Poisson as G = E / (2(1 + ν)),
      // even when its row is hidden.
      double module = (Double)this.moduleSpinner.getValue();
      double poisson = (Double)this.poissonCoefficientSpinner.getValue();

      if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_RECTANGULAR) {
         double width = (Double)this.widthSpinner.getValue();
         double length = (Double)this.lengthSpinner.getValue();
         // EI_b = E·b³·l/12 and EI_l = E·l³·b/12: the second moment of area about each axis, times
         // E. For example, E = 1e7, b = 0.5 and l = 1 give EI_b ≈ 1.04e5 and EI_l ≈ 4.17e5.
         double eiBValue = module * width * width * width / 12.0D * length;
         double eiLValue = module * length * length * length / 12.0D * width;
         // GS = (5/6)·l·b·G with G = E / (2(1 + ν)). With E = 1e7, ν = 0.25, b = 0.5 and l = 1, G
         // = 4e6 and GS ≈ 0.8333·0.5·4e6 ≈ 1.67e6. Only the labels for the active type are
         // written, so the single EI label keeps its last text here.
         double gsValue = 0.8333333333333334D * length * width * module / (2.0D * (1.0D + poisson));
         this.eiBValueLabel.setText(Tools.formatValue(eiBValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
         this.eiLValueLabel.setText(Tools.formatValue(eiLValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
         this.gsValueLabel.setText(Tools.formatValue(gsValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
      } else {
         double diameter;
         if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.SOLID_CIRCULAR) {
            diameter = (Double)this.diameterSpinner.getValue();
            // EI = E·π·d⁴/64. With E = 1e7 and d = 1 this gives about 4.91e5.
            double eiValue = module * diameter * diameter * diameter * diameter / 64.0D * 3.141592653589793D;
            // GS = G·(6/7)·π·d²/4, the shear modulus times 6/7 of the disc area.
            double gsValue = module / (2.0D * (1.0D + poisson)) * 6.0D / 7.0D * diameter * diameter / 4.0D * 3.141592653589793D;
            this.eiValueLabel.setText(Tools.formatValue(eiValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            this.gsValueLabel.setText(Tools.formatValue(gsValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
         } else if (this.sectionTypeComboBox.getSelectedItem2() == AbstractSectionWizard.SectionType.TUBULAR) {
            diameter = (Double)this.externalDiameterSpinner.getValue();
            double thickness = (Double)this.thicknessSpinner.getValue();
            // The inner diameter is d − 2t, so EI = E·π·(d⁴ − (d − 2t)⁴)/64. With E = 1e7, d = 1
            // and t = 0.1, the inner diameter is 0.8 and EI ≈ 156250·π·0.5904 ≈ 2.90e5.
            double eiValue = module / 64.0D * 3.141592653589793D * (diameter * diameter * diameter * diameter - Math.pow(diameter - thickness * 2.0D, 4.0D));
            // GS = G·(π/4)·(d² − (d − 2t)²)/2, the shear modulus times half the ring area.
            double gsValue = module / (2.0D * (1.0D + poisson)) * 3.141592653589793D / 2.0D / 4.0D * (diameter * diameter - Math.pow(diameter - 2.0D * thickness, 2.0D));
            this.eiValueLabel.setText(Tools.formatValue(eiValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            this.gsValueLabel.setText(Tools.formatValue(gsValue, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
         }
      }

      // The new label texts can change the labels' preferred widths, so the results panel is laid
      // out again and redrawn.
      this.resultsSubPanel.revalidate();
      this.resultsSubPanel.repaint();
   }
}
