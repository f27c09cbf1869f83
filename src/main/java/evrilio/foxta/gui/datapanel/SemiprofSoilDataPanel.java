/*
 * Builds the soil tab of a semiprof variant: a near-surface degradation block (check box plus
 * three spinners), a frontal reaction table and a tangential reaction table whose content is shown
 * or hidden by a tangential-mode combo box. Every widget writes its edits straight into the shared
 * variant and then calls notifyInputPanel, and table model changes also run updateAffichage to
 * refresh layout. The constructor wires all listeners and ends with updateDataPanel, which is also
 * the entry point for reloading widgets from the variant later. isCorrectlyFilled checks the
 * terrain held by the variant, and actionPerformed handles the add, delete and delete-all buttons
 * of the frontal table.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.ModeTangentiel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel1;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel2;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.SemiprofFrontalLawWizard;
import evrilio.foxta.gui.wizard.SemiprofTangentialLawWizard;

/**
 * Panel definissant la distribution des couches de sol
 */
public class SemiprofSoilDataPanel extends AbstractSemiprofFrontViewDataPanel implements ActionListener
{	
	
	/** Table contenant les caracteristique des sols - reaction frontale */
	private final DynamicXTable soilLayerTable1;
	
	/** Table contenant les caracteristique des sols - reaction tangentielle
	 * (uniquement efforts tangentiels) */
	private final DynamicXTable soilLayerTable2;

	/** Possibilite d'ajout, suppression et modfication des lignes - reaction frontale */
	private final ARMIEButtonsPanel soilLayerArdsPanel1;

	/** Possibilite d'ajout, suppression et modfication des lignes - reaction tangentielle */
	private final ARMIEButtonsPanel soilLayerArdsPanel2;

	/** Panel principal contenant la table */
	private final JPanel mainPanel = new JPanel(new FlowLayout());
	
	/** Panel principal contenant la table - reaction frontale */
	private final JPanel soilLayerGlobalPanel1;
	
	/** Ajout de la degradation */
	private final JCheckBox degradationCheckBox;
	
	/**
	 * Labels, spinners and the two help buttons of the degradation block are always enabled or
	 * disabled together from the check box state, both in its listener and in updateDataPanel.
	 */
	private final JLabel degradationTopCotationLabel;
	private final GUIFactory.PJSpinner degradationTopCotationSpinner;
	private final JLabel degradationBottomCotationLabel;
	private final GUIFactory.PJSpinner degradationBottomCotationSpinner;
	private final JLabel degradationXBetaLabel;
	private final GUIFactory.PJSpinner degradationXBetaSpinner;
	/**
	 * Help buttons that open explanatory images for the degradation factor; they follow the check
	 * box enabled state like the spinners.
	 */
	private final JButton helpButton1;
	private final JButton helpButton2;
	
	/** Mode tangeantiel */
	private final GUIFactory.PJComboBox<ModeTangentiel> modeTangentielComboBox;

	/** WizardDataBank. */
	private final WizardDataBank frontalwizardDataBank;
	
	/** WizardDataBank. */
	private final WizardDataBank tangentialwizardDataBank;

	/**
	 * Constructeur
	 */
	public SemiprofSoilDataPanel(SemiprofVariant variant)
	{
		// Appel du constructeur parent
		super(Resource.getLabel("panel_data_couches_fondsup"), variant);
		
		// Creation du panel principal
		mainPanel.setMinimumSize(new Dimension(100, 100));
		// The main panel is handed to the parent class as the central area; the three blocks are
		// then added to it in order, degradation, frontal table, tangential table, so the
		// FlowLayout lays them out left to right.
		addCentralPanel(mainPanel);
		
		// One data bank per wizard kind, created once with the panel and passed to every opening
		// of the matching wizard, so successive openings receive the same instance.
		frontalwizardDataBank = new DefaultWizardDataBank();
		tangentialwizardDataBank = new DefaultWizardDataBank();

		// Four rows: check box with help buttons, top cotation, bottom cotation and xBeta,
		// matching the four add calls below.
		JPanel degradationPanel = new JPanel(new GridLayout(4, 1));
		degradationPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("degradation_proximite_surface")));
		
		// Case a cocher de prise en compte de la degradation
		degradationCheckBox = new JCheckBox(Resource.getLabel("prise_en_compte_degradation"), variant.isDegradationInfluenceEnabled());
		// Runs on user clicks only: it stores the flag in the variant, enables or disables the
		// eight dependent widgets, fills in default cotations when the box is turned on, then
		// notifies.
		degradationCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				variant.setDegradationInfluenceEnabled(degradationCheckBox.isSelected());
				degradationTopCotationLabel.setEnabled(degradationCheckBox.isSelected());
				degradationTopCotationSpinner.setEnabled(degradationCheckBox.isSelected());
				degradationBottomCotationLabel.setEnabled(degradationCheckBox.isSelected());
				degradationBottomCotationSpinner.setEnabled(degradationCheckBox.isSelected());
				degradationXBetaLabel.setEnabled(degradationCheckBox.isSelected());
				degradationXBetaSpinner.setEnabled(degradationCheckBox.isSelected());
				helpButton1.setEnabled(degradationCheckBox.isSelected());
				helpButton2.setEnabled(degradationCheckBox.isSelected());
				
				if (degradationCheckBox.isSelected())
				{ //Renseignement par defaut
					// Defaults on enabling: the top takes the terrain reference cotation and the
					// bottom lies 4 below it; e.g. reference 12.0 gives top 12.0 and bottom 8.0.
					// The variant top is set first because the bottom is computed from it.
					variant.setDegradationTopCotation(variant.getTerrain().getReferenceCotation());
					degradationTopCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
					variant.setDegradationBottomCotation(variant.getDegradationTopCotation() - 4);
					degradationBottomCotationSpinner.setValue(variant.getDegradationTopCotation() - 4);
				}
				// Notified once after all variant fields and widgets are updated, whether the box
				// was checked or unchecked.
				notifyInputPanel();
			}
		});
		
		JPanel degradationCheckBoxPanel = new JPanel(new BorderLayout());
		degradationCheckBoxPanel.add(degradationCheckBox, BorderLayout.CENTER);
		
		JPanel helpButtonsPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		helpButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 100));
		// Shows the definition figure in French when the manager language is exactly "FR", and the
		// English figure for any other language.
		helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_piecoef_definition_degradation");
		helpButton1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Initial enabled state comes from the check box, itself built from the variant flag.
		helpButton1.setEnabled(degradationCheckBox.isSelected());
		helpButton1.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "tip_btn_aide_piecoef_definition_degradation", false,
				(MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
					Images.SEMIPROF_DEFINITION_FACTEUR_DEGRADATION.getIcon(.8f).getImage() :
					Images.SEMIPROF_DEFINITION_FACTEUR_DEGRADATION_EN.getIcon(.8f).getImage());
			}
		});
		helpButtonsPanel.add(helpButton1);
		
		// Unlike the first help button, this one shows a single figure whatever the language.
		helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_piecoef_application_degradation");
		helpButton2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		helpButton2.setEnabled(degradationCheckBox.isSelected());
		helpButton2.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "tip_btn_aide_piecoef_application_degradation", false,
						Images.SEMIPROF_APPLICATION_FACTEUR_DEGRADATION.getIcon(.8f).getImage());
			}
		});
		helpButtonsPanel.add(helpButton2);
		degradationCheckBoxPanel.add(helpButtonsPanel, BorderLayout.EAST);
		
		degradationPanel.add(degradationCheckBoxPanel);
		
		JPanel topCotationOuterPanel = new JPanel();
		JPanel topCotationInnerPanel = new JPanel(new BorderLayout());
		degradationTopCotationLabel = new JLabel(Resource.getLabel("cote_toit_zone_degradation"));
		degradationTopCotationLabel.setPreferredSize(new Dimension(270, 24));
		degradationTopCotationLabel.setEnabled(variant.isDegradationInfluenceEnabled());
		topCotationInnerPanel.add(degradationTopCotationLabel, BorderLayout.CENTER);
		// Spinner accepts -1E10 to 1E10 in steps of 0.5 and starts from the variant top cotation.
		degradationTopCotationSpinner = GUIFactory.createSpinnerNum(variant.getDegradationTopCotation(), -1E10, 1E10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		// Casts the spinner value to Double, writes it into the variant and notifies; it runs for
		// every change the spinner reports.
		degradationTopCotationSpinner.addChangeListener(new ChangeListener()
		{

			@Override
			public void stateChanged(ChangeEvent e)
			{
				variant.setDegradationTopCotation((Double) degradationTopCotationSpinner.getValue());
				notifyInputPanel();
			}
		});
		// Disabled at start unless degradation is already enabled in the variant.
		degradationTopCotationSpinner.setEnabled(variant.isDegradationInfluenceEnabled());
		topCotationInnerPanel.add(degradationTopCotationSpinner, BorderLayout.EAST);
		topCotationOuterPanel.add(topCotationInnerPanel);
		degradationPanel.add(topCotationOuterPanel);
		
		JPanel bottomCotationOuterPanel = new JPanel();
		JPanel bottomCotationInnerPanel = new JPanel(new BorderLayout());
		degradationBottomCotationLabel = new JLabel(Resource.getLabel("cote_base_zone_degradation"));
		degradationBottomCotationLabel.setPreferredSize(new Dimension(270, 24));
		degradationBottomCotationLabel.setEnabled(variant.isDegradationInfluenceEnabled());
		bottomCotationInnerPanel.add(degradationBottomCotationLabel, BorderLayout.CENTER);
		// Same range and step as the top spinner; no check here keeps the bottom below the top.
		degradationBottomCotationSpinner = GUIFactory.createSpinnerNum(variant.getDegradationBottomCotation(), -1E10, 1E10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		degradationBottomCotationSpinner.addChangeListener(new ChangeListener()
		{

			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Writes the new bottom cotation into the variant, then notifies.
				variant.setDegradationBottomCotation((Double) degradationBottomCotationSpinner.getValue());
				notifyInputPanel();
			}
		});
		degradationBottomCotationSpinner.setEnabled(variant.isDegradationInfluenceEnabled());
		bottomCotationInnerPanel.add(degradationBottomCotationSpinner, BorderLayout.EAST);
		bottomCotationOuterPanel.add(bottomCotationInnerPanel);
		degradationPanel.add(bottomCotationOuterPanel);

		JPanel xBetaOuterPanel = new JPanel();
		JPanel xBetaInnerPanel = new JPanel(new BorderLayout());
		degradationXBetaLabel = new JLabel(Resource.getLabel("facteur_reduction_xbeta"));
		degradationXBetaLabel.setPreferredSize(new Dimension(270, 24));
		degradationXBetaLabel.setEnabled(variant.isDegradationInfluenceEnabled());
		xBetaInnerPanel.add(degradationXBetaLabel, BorderLayout.CENTER);
		// Minimum is 0, so the reduction factor cannot go negative through this spinner; steps are
		// 0.1.
		degradationXBetaSpinner = GUIFactory.createSpinnerNum(variant.getXBeta(), 0., 1E10, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		degradationXBetaSpinner.addChangeListener(new ChangeListener()
		{

			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Stores xBeta in the variant and notifies.
				variant.setXBeta((Double) degradationXBetaSpinner.getValue());
				notifyInputPanel();
			}
		});
		degradationXBetaSpinner.setEnabled(variant.isDegradationInfluenceEnabled());
		xBetaInnerPanel.add(degradationXBetaSpinner, BorderLayout.EAST);
		xBetaOuterPanel.add(xBetaInnerPanel);
		degradationPanel.add(xBetaOuterPanel);
		
		
		mainPanel.add(degradationPanel);
		
		// Creation de la table contenant les couches sol - reaction frontale
		SemiprofSoilTableModel1 semiprofSoilTableModel1 =
			new SemiprofSoilTableModel1(variant);
		// Frontal table built on a model bound to the variant; the model is also kept for the
		// Double renderer below.
		this.soilLayerTable1 = new DynamicXTable(semiprofSoilTableModel1);

		// The tooltip is shown only while the terrain is synchronized with the database; null
		// removes it.
		soilLayerTable1.setToolTipText(variant.isDatabaseSynchronized() ?
								InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Every model event, whether a cell edit, row insert or removal, refreshes the layout and
		// propagates the change.
		soilLayerTable1.getModel().addTableModelListener(new TableModelListener()
			{
				@Override
				public void tableChanged(final TableModelEvent e)
				{
					// Mise a jour
					updateAffichage();
					
					// Notification du changement
					notifyInputPanel();

				}
			});
		

		// Creation du scroll pane
		JScrollPane soilTableScrollPane1 = new JScrollPane(this.soilLayerTable1);
		// Scroll bars appear only when the table exceeds the visible area.
		soilTableScrollPane1
			.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilTableScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Ajout du Renderer
		soilLayerTable1.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		// Renderers are chosen per column class: integers centered, strings left aligned, doubles
		// formatted per column by the model, colors drawn as swatches.
		soilLayerTable1.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		soilLayerTable1.setDefaultRenderer(Double.class,
			new ColumnedFormattedRenderer(semiprofSoilTableModel1));
		// Color columns need their own renderer and the ColorEditor below to be displayed and
		// edited.
		soilLayerTable1.setDefaultRenderer(Color.class, new ColorRenderer());

		// Ajout du CellEditor pour les couleurs et les cellules classiques
		ColorEditor colorEditor = new ColorEditor();
		// The color editor is registered on the frontal table only.
		soilLayerTable1.setDefaultEditor(Color.class, colorEditor);
		// A single SmartCellEditor instance serves Integer, String and Double columns here and is
		// reused for the tangential table.
		SmartCellEditor sce = new SmartCellEditor();
		soilLayerTable1.setDefaultEditor(Integer.class, sce);
		soilLayerTable1.setDefaultEditor(String.class, sce);
		soilLayerTable1.setDefaultEditor(Double.class, sce);
		
		
		JPanel soilLayerGlobalContentPanel1 = new JPanel(new BorderLayout());
		JPanel soilLayerBorderPanel1 = new JPanel(new BorderLayout());
		soilLayerBorderPanel1.add(soilTableScrollPane1, BorderLayout.CENTER);
		// Titled border naming the frontal p-y mobilisation law around the table and its buttons.
		TitledBorder titledBorder1 = BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("loi_mobilisation_reaction_frontale_p_y"));
		soilLayerBorderPanel1.setBorder(titledBorder1);
		

		// Creation du panel d'edition de la table
		JPanel buttonsPanel = new JPanel(new BorderLayout());
		this.soilLayerArdsPanel1 = new ARMIEButtonsPanel(0, false, true);
		// Binds the button panel to the frontal table, with a label the panel can use for that
		// table.
		this.soilLayerArdsPanel1.setTable(this.soilLayerTable1, Resource.getLabel("table_sols_1"));
		// The modify-table button opens the advanced editor on the frontal table, with this panel
		// passed as the third argument.
		soilLayerArdsPanel1.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilLayerTable1, SemiprofSoilDataPanel.this);
			}
		});

		// Autorisation (ou non) a modifier la table
		this.soilLayerArdsPanel1.setEnabled(!variant.isDatabaseSynchronized());
		// Re-enabled right after the panel-wide setEnabled, so export stays available even when
		// editing is locked by database synchronization.
		this.soilLayerArdsPanel1.exportButton.setEnabled(true);
		// The common tooltip explains the lock while synchronized and is cleared otherwise.
		this.soilLayerArdsPanel1.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ?
				InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		
		// Button that opens the database viewer for this variant.
		final JButton databaseButton = GUIFactory.createButton("bases_donnees",
				Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Posts a wait message first and defers the viewer to a later event, which returns
				// control to the event queue so the message can be painted before the viewer is
				// built.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Message is cleared before the viewer is constructed.
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(variant);
						}
						catch (Throwable e)
						{
							// Any Throwable raised while opening the viewer is logged against the
							// main frame instead of leaving the event thread.
							Common.getLogger().error(e, MainFrame.getMainFrame());
						}
					}
				});
			}
		});
		JPanel databaseButtonPanel = new JPanel();
		// Wrapped in its own FlowLayout panel so the button keeps its preferred size in the center
		// slot.
		databaseButtonPanel.add(databaseButton);
		buttonsPanel.add(databaseButtonPanel, BorderLayout.CENTER);

		// Ajout a la fenetre
		buttonsPanel.add(this.soilLayerArdsPanel1, BorderLayout.EAST);
		
		

		// Opens the frontal law wizard on the table with the shared frontal data bank, then
		// repaints the table once the constructor returns.
		final JButton frontalWizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(.2f), "frontal_wizard_tooltip");
		frontalWizardButton.addActionListener(e ->
		{
			new SemiprofFrontalLawWizard(soilLayerTable1, frontalwizardDataBank);
			soilLayerTable1.repaint();
		});
		// Help 10 shows the first frontal mobilisation figure and help 11 the second, each chosen
		// in French only when the language is "FR".
		JButton helpButton10 = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton10.setToolTipText(Resource.getLabel("aide_semiprof_loi_mobilisation_reaction_frontale"));
		helpButton10.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
					"aide_semiprof_loi_mobilisation_reaction_frontale", false,
					(MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
						Images.SEMIPROF_MOBILISATION_FRONTAL_1_FR.getIcon(1).getImage() :
						Images.SEMIPROF_MOBILISATION_FRONTAL_1_EN.getIcon(1).getImage()));
		JPanel frontalWizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		frontalWizardButtonPanel.add(frontalWizardButton);
		frontalWizardButtonPanel.add(helpButton10);
		
		final JButton helpButton11 = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton11.setToolTipText(Resource.getLabel("aide_semiprof_loi_mobilisation_reaction_frontale"));
		helpButton11.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						"aide_semiprof_loi_mobilisation_reaction_frontale", false,
						(MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
							Images.SEMIPROF_MOBILISATION_FRONTAL_2_FR.getIcon(1).getImage() :
							Images.SEMIPROF_MOBILISATION_FRONTAL_2_EN.getIcon(1).getImage()));
		// The wizard button and both help buttons sit left to right in one panel.
		frontalWizardButtonPanel.add(helpButton11);
		
		// Button bar layout: wizard and help on the left, database button in the center, edit
		// buttons on the right.
		buttonsPanel.add(frontalWizardButtonPanel, BorderLayout.WEST);
		
		soilLayerGlobalContentPanel1.add(soilLayerBorderPanel1, BorderLayout.CENTER);
		// The button bar is placed under the scroll pane inside the titled border.
		soilLayerBorderPanel1.add(buttonsPanel, BorderLayout.SOUTH);
		
	
		soilLayerGlobalPanel1 = new JPanel(new BorderLayout());
		soilLayerGlobalPanel1.add(soilLayerGlobalContentPanel1, BorderLayout.CENTER);
		// Stored in a field as the frontal block container once added to the main panel.
		mainPanel.add(soilLayerGlobalPanel1);
		
		
		// Listener sur les boutons d'edition de la table
		this.soilLayerArdsPanel1.setActionListener(this);
		
		
		
		// Creation de la table contenant les couches sol - reaction tangentielle
		SemiprofSoilTableModel2 semiprofSoilTableModel2 =
			new SemiprofSoilTableModel2(variant);
		// Tangential table built on a second model bound to the same variant.
		this.soilLayerTable2 = new DynamicXTable(semiprofSoilTableModel2);

		// Ajout d'un listener pour signaler une modification de la table
		this.soilLayerTable2.getModel().addTableModelListener(new TableModelListener()
			{
				// Same refresh and notification as the frontal table for any model event.
				@Override
				public void tableChanged(final TableModelEvent e)
				{
					// Mise a jour
					updateAffichage();
					
					// Notification du changement
					notifyInputPanel();
				}
			});
		
		// Creation du scroll pane
		JScrollPane soilTableScrollPane2 = new JScrollPane(this.soilLayerTable2);
		// Scroll bars appear only when needed, as for the frontal table.
		soilTableScrollPane2
			.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilTableScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Ajout du Renderer
		soilLayerTable2.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		// Same renderer setup as the frontal table, with the Double formatter tied to the
		// tangential model.
		soilLayerTable2.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		soilLayerTable2.setDefaultRenderer(Double.class,
			new ColumnedFormattedRenderer(semiprofSoilTableModel2));
		soilLayerTable2.setDefaultRenderer(Color.class, new ColorRenderer());

		// Ajout du CellEditor pour les cellules classiques
		soilLayerTable2.setDefaultEditor(Integer.class, sce);
		// Editors reuse the shared SmartCellEditor instance created for the frontal table.
		soilLayerTable2.setDefaultEditor(Double.class, sce);
		soilLayerTable2.setDefaultEditor(String.class, sce);
		
		// Panel final 
		JPanel soilLayerBorderPanel2 = new JPanel(new BorderLayout());
		// Titled border for the tangential mobilisation law; the mode combo goes in its north
		// slot.
		soilLayerBorderPanel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("loi_mobilisation_reaction_tangentielle")));
		
		
		JPanel soilLayerContentPanel2 = new JPanel(new BorderLayout());
		
		//Ajout du combo du mode de prise en compte des efforts tangentiels
		JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		modePanel.setMaximumSize(new Dimension(10000, 30));
		// Combo listing the values of the ModeTangentiel enum.
		modeTangentielComboBox = GUIFactory.createComboBox(ModeTangentiel.class);
		modeTangentielComboBox.setMaximumSize(new Dimension(10000, 30));
		modePanel.add(modeTangentielComboBox);
		// The combo sits outside the content panel, so it stays visible and usable when the
		// content panel is hidden for NEGLECTED.
		soilLayerBorderPanel2.add(modePanel, BorderLayout.NORTH);
		
		soilLayerContentPanel2.add(soilTableScrollPane2, BorderLayout.CENTER);
		
		// Ajout des boutons ARMIE
		JPanel buttonsPanel2 = new JPanel(new BorderLayout());
		// Button panel of the tangential table; here only its modify-table action is wired, since
		// setActionListener(this) is called on the frontal button panel alone.
		soilLayerArdsPanel2 = new ARMIEButtonsPanel(0, false, true, false, false);
		buttonsPanel2.add(soilLayerArdsPanel2, BorderLayout.EAST);
		// Binds the button panel to the tangential table under its own label.
		this.soilLayerArdsPanel2.setTable(this.soilLayerTable2, Resource.getLabel("table_sols_2"));
		soilLayerArdsPanel2.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Opens the advanced editor on the tangential table.
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilLayerTable2, SemiprofSoilDataPanel.this);
			}
		});
		final JButton helpButton20 = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton20.setToolTipText(Resource.getLabel("aide_semiprof_loi_mobilisation_reaction_tangentielle"));
		// The figure is chosen from the mode read at click time: HORIZONTAL shows figure 4, any
		// other mode figure 5, each in French only when the language is "FR".
		helpButton20.addActionListener(e ->
		{

			if (variant.getModeTangentiel() == ModeTangentiel.HORIZONTAL)
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						"aide_semiprof_loi_mobilisation_reaction_tangentielle", false,
						(MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
							Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_FR.getIcon(0.8f).getImage() :
							Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_EN.getIcon(0.8f).getImage());
			else
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						"aide_semiprof_loi_mobilisation_reaction_tangentielle", false,
						(MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
							Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_FR.getIcon(0.8f).getImage() :
							Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_EN.getIcon(0.8f).getImage());

		});
		// Opens the tangential law wizard with the shared tangential data bank, then repaints the
		// table.
		final JButton tangentialWizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(.2f), "tangential_wizard_tooltip");
		tangentialWizardButton.addActionListener(e ->
		{
			new SemiprofTangentialLawWizard(soilLayerTable2, tangentialwizardDataBank);
			soilLayerTable2.repaint();
		});
		
		final JPanel helpPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		helpPanel2.add(tangentialWizardButton);
		helpPanel2.add(helpButton20);
		
		final JButton helpButton21 = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton21.setToolTipText(Resource.getLabel("aide_semiprof_loi_mobilisation_reaction_tangentielle"));
		// Same mode rule as help 20, but with the second ("bis") figure of each pair.
		helpButton21.addActionListener(e ->
		{
			if (variant.getModeTangentiel() == ModeTangentiel.HORIZONTAL)
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						"aide_semiprof_loi_mobilisation_reaction_tangentielle", false,
						(MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
							Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_BIS_FR.getIcon(0.8f).getImage() :
							Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_BIS_EN.getIcon(0.8f).getImage());
			else
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						"aide_semiprof_loi_mobilisation_reaction_tangentielle", false,
						(MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
							Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_BIS_FR.getIcon(0.8f).getImage() :
							Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_BIS_EN.getIcon(0.8f).getImage());
		});
		
		helpPanel2.add(helpButton21);
		
		// The wizard and help buttons go left and the edit buttons right, below the tangential
		// table.
		buttonsPanel2.add(helpPanel2, BorderLayout.WEST);
		
		soilLayerBorderPanel2.add(soilLayerContentPanel2, BorderLayout.CENTER);
		// Content panel holds the table and its buttons, so hiding it hides both together.
		soilLayerContentPanel2.add(buttonsPanel2, BorderLayout.SOUTH);
		
		
		// Selection is set before the item listener is added, so this initial choice neither
		// writes back to the variant nor notifies.
		modeTangentielComboBox.setSelectedItem2(variant.getModeTangentiel());
		// Table and buttons are hidden when tangential efforts are neglected.
		soilLayerContentPanel2.setVisible(variant.getModeTangentiel() != ModeTangentiel.NEGLECTED);
		modeTangentielComboBox.addItemListener(e ->
		{
			// A selection change raises a DESELECTED event for the old item and a SELECTED one for
			// the new; skipping DESELECTED makes the body run once per change.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			
			// Stores the new mode, shows or hides the table to match, then notifies.
			variant.setModeTangentiel(modeTangentielComboBox.getSelectedItem2());
			soilLayerContentPanel2.setVisible(variant.getModeTangentiel() != ModeTangentiel.NEGLECTED);
			notifyInputPanel();
		});

		JPanel globalLayerBorderPanel2 = new JPanel(new BorderLayout());
		globalLayerBorderPanel2.add(soilLayerBorderPanel2, BorderLayout.CENTER);
		
		// Third and last block added to the main panel.
		mainPanel.add(globalLayerBorderPanel2);
		
		
		
		// Chargement des donnees
		updateDataPanel();

	}
	
	

	/**
	 * @see evrilio.foxta.gui.datapanel.AbstractDataPanel#isCorrectlyFilled()
	 */
	@Override
	public boolean isCorrectlyFilled()
	{
		// Liste des couches sol vide
		if (this.variant.getTerrain().isEmpty())
			return false;

		// The first layer cotation must lie strictly below the reference cotation; e.g. reference
		// 0.0 with a first layer at 0.0 is rejected.
		if (this.variant.getTerrain().getCotationAt(0) >=
				this.variant.getTerrain().getReferenceCotation())
			return false;
		
		// On evalue la validite de chaque couche de sol
		for (int i = 0; i < this.variant.getTerrain().getSoilLayerCount(); i++)
		{
			// Perimetre equivalent
			if (variant.getModeTangentiel() != ModeTangentiel.NEGLECTED &&
					this.variant.getTerrain().getSoilLayerAt(i).getEquivalentPerimeter() <= 0)
				return false;

			// Ordre de cotation
			double cotation = this.variant.getTerrain().getCotationAt(i);
			// Inside the loop, cotations must strictly decrease from one layer to the next, and
			// when the mode is not NEGLECTED each layer needs a positive equivalent perimeter;
			// e.g. -1, -3, -3 fails at the third layer.
			if (i > 0 && cotation >= this.variant.getTerrain().getCotationAt(i - 1))
				return false;
		}

		// Reached only when the terrain is not empty and every layer passes both checks.
		return true;
	}

	/**
	 * @see evrilio.foxta.gui.datapanel.AbstractDataPanel#getErrorTooltip()
	 */
	@Override
	public String getErrorTooltip()
	{
		// The same tooltip key is returned whichever check failed.
		return Resource.getLabel("tip_semiprof_onglet_couches");
	}

	/**
	 * Gestion des boutons d'edition de la table des couches (reaction frontale)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Receives events from the frontal button panel, registered through
		// setActionListener(this), and identifies the button by reference comparison.
		Object source = e.getSource();
		if (source == this.soilLayerArdsPanel1.addButton)
		{
			// Adds a default row through the direct model, which raises a model event and triggers
			// the table listener too.
			this.soilLayerTable1.getDirectTableModel().addDefaultRow();
		}
		else if (source == this.soilLayerArdsPanel1.deleteButton)
		{
			// getSelectedRow returns -1 when nothing is selected, in which case delete does
			// nothing.
			if (this.soilLayerTable1.getSelectedRow() > -1)
				this.soilLayerTable1.getDirectTableModel().removeRow(this.soilLayerTable1.getSelectedRow());
		}
		else if (source != this.soilLayerArdsPanel1.modifyButton && source == this.soilLayerArdsPanel1.deleteAllButton)
		{
			// Clears every row of the frontal table.
			this.soilLayerTable1.getDirectTableModel().removeAllRows();
		}

		// Mise a jour
		updateAffichage();
		// Notification and the full input panel refresh run after every event that reaches this
		// method, including ones that match no branch.
		notifyInputPanel();
		MainFrame.getMainFrame().getInputPanel().updateAll();
	}

	/**
	 * Chargement des donnees de la variante dans le panel
	 */
	@Override
	public void updateDataPanel()
	{
		// Autorisation (ou non) a modifier la table
		this.soilLayerArdsPanel1.setEnabled(!variant.isDatabaseSynchronized());
		// Same lock rule as in the constructor: export stays enabled even when the panel is
		// disabled for database synchronization.
		this.soilLayerArdsPanel1.exportButton.setEnabled(true);
		this.soilLayerArdsPanel1.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ?
				InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		soilLayerTable1.setToolTipText(variant.isDatabaseSynchronized() ?
				InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		// Degradation
		degradationCheckBox.setSelected(variant.isDegradationInfluenceEnabled());
		// Spinners are loaded from the variant; a value change reaches their change listeners,
		// which write the same value back and notify.
		degradationTopCotationSpinner.setValue(variant.getDegradationTopCotation());
		degradationBottomCotationSpinner.setValue(variant.getDegradationBottomCotation());
		degradationXBetaSpinner.setValue(variant.getXBeta());
		// Enabling is repeated here because setSelected does not raise an ActionEvent, so the
		// check box listener, including its default cotations, does not run on reload.
		degradationTopCotationLabel.setEnabled(degradationCheckBox.isSelected());
		degradationTopCotationSpinner.setEnabled(degradationCheckBox.isSelected());
		degradationBottomCotationLabel.setEnabled(degradationCheckBox.isSelected());
		degradationBottomCotationSpinner.setEnabled(degradationCheckBox.isSelected());
		degradationXBetaLabel.setEnabled(degradationCheckBox.isSelected());
		degradationXBetaSpinner.setEnabled(degradationCheckBox.isSelected());
		helpButton1.setEnabled(degradationCheckBox.isSelected());
		helpButton2.setEnabled(degradationCheckBox.isSelected());

		// Mode tangentiel
		modeTangentielComboBox.setSelectedItem2(variant.getModeTangentiel());

		// Final layout refresh after every widget is loaded.
		updateAffichage();
	}

	/**
	 * Rafraichissement de l'affichage des tables
	 */
	private void updateAffichage()
	{
		((JScrollPane) soilLayerTable1.getParent().getParent()).revalidate();
		((JScrollPane) soilLayerTable2.getParent().getParent()).revalidate();
		// The casts above rely on each table sitting in a viewport inside the JScrollPane created
		// in the constructor; they would fail if a table were moved to another container.
		revalidate();
		repaint();
	}
	

	/**
	 * Renderer wrapper that takes each row background from the color of the soil layer at the same
	 * index in the terrain.
	 */
	private class SemiprofSoilColoredTableCellRenderer extends ColoredTableCellRenderer
	{
		/**
		 * Constructeur
		 */
		private SemiprofSoilColoredTableCellRenderer(TableCellRenderer renderer)
		{
			// The wrapped renderer is passed unchanged to ColoredTableCellRenderer.
			super(renderer);
		}

		/**
		 * @see evrilio.common.ColoredTableCellRenderer#getRowBackgroundColor(int)
		 */
		@Override
		protected Color getRowBackgroundColor(int row)
		{
			// The row index is used directly as the terrain layer index, so table rows must stay
			// in the terrain's layer order.
			return SemiprofSoilDataPanel.this.variant.getTerrain().getSoilLayerAt(row).getColor();
		}
	}
}
