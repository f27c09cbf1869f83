/*
 * Edits the general parameters of a Tasneg variant: the calculation title, the terrain's reference
 * elevation, and the dx and dy spacing of the elementary pile mesh. The constructor builds the
 * titled sub-panels and then attaches listeners that write each edit straight into the variant and
 * notify the input panel. updateDataPanel refreshes the title and reference elevation from the
 * variant, and isCorrectlyFilled checks the title and mesh spacing. The view, coordinate-system,
 * visibility and print overrides return fixed settings based on the variant's terrain, piles and
 * groundwater.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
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
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;

/**
 * The data panel corresponding to the general parameters of a Tasneg variant.
 */
public class TasnegParametersDataPanel extends AbstractDataPanel<TasnegVariant>
{
	/**
	 * These fields are initialised from the variant in the constructor and read again by the
	 * listeners and updateDataPanel.
	 */
	private final JTextField calculationTitleTextField;
	private final JSpinner referenceCotationSpinner;
	private final JLabel dxLabel;
	private final JSpinner dxSpinner;
	private final JLabel dyLabel;
	private final JSpinner dySpinner;

	/**
	 * Constructor.
	 *
	 * @param tasnegVariant A TasnegVariant object.
	 */
	public TasnegParametersDataPanel(final TasnegVariant tasnegVariant)
	{
		// After this call the code reads the variant through the inherited variant field rather
		// than the constructor parameter.
		super(Resource.getLabel("panel_data_parametres"), tasnegVariant);
		final SmartConstraints smartConstraints = new SmartConstraints(0, 0);
		smartConstraints.insets = new Insets(2, 5, 2, 5);

		JPanel centralPanel = new JPanel();
		// general
		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_generaux")));

		// calculation title
		JLabel calculationTitleLabel = new JLabel(Resource.getLabel("titre_calcul"));
		// The text field is 30 columns wide and starts with the variant's current title.
		calculationTitleTextField = new JTextField(variant.getCalculationTitle(), 30);

		// referenceCotation
		JLabel referenceCotationLabel = new JLabel(Resource.getLabel("cote_de_reference"));
		// The spinner allows values from -1000 to 1000 in steps of 0.5, starting from the
		// terrain's current reference elevation, and displays them with DECIMAL_FORMATTER_00.
		referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);

		generalPanel.add(calculationTitleLabel, GUIFactory.buildConstraints(smartConstraints, 0, 0, 1, 1));
		generalPanel.add(calculationTitleTextField, GUIFactory.buildConstraints(smartConstraints, 1, 0, 2, 1));
		generalPanel.add(referenceCotationLabel, GUIFactory.buildConstraints(smartConstraints, 0, 1, 1, 1));
		generalPanel.add(referenceCotationSpinner, GUIFactory.buildConstraints(smartConstraints, 1, 1, 2, 1));
		generalPanel.setMaximumSize(new Dimension(2000, 120));
		centralPanel.add(generalPanel);
		
		// pile elementary mesh, dx & dy
		JPanel pileElementaryMeshPanel = new JPanel(new GridBagLayout());
		pileElementaryMeshPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("maille_elementaire_pieux")));
		dxLabel = new JLabel(Resource.getLabel("d_suivant_x"));
		// dx and dy use the same -1000 to 1000 range, so negative spacings can be entered here.
		// isCorrectlyFilled then reports the panel as not filled.
		dxSpinner = GUIFactory.createSpinnerNum(variant.getDx(), -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);

		dyLabel = new JLabel(Resource.getLabel("d_suivant_y"));
		dySpinner = GUIFactory.createSpinnerNum(variant.getDy(), -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		JButton dataHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		dataHelpButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent actionEvent)
			{
				// Opens a dialog showing the mesh help image, using AIDE_TASNEG_1 at full scale.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasneg_maille", false, Images.AIDE_TASNEG_1.getIcon(1.0f).getImage());
			}
		});
		JPanel dataHelpPanel = new JPanel();
		dataHelpPanel.add(dataHelpButton);

		pileElementaryMeshPanel.add(dxLabel, GUIFactory.buildConstraints(smartConstraints, 0, 1, 1, 1));
		pileElementaryMeshPanel.add(dxSpinner, GUIFactory.buildConstraints(smartConstraints, 1, 1, 1, 1));
		// A label made of non-breaking spaces, spanning two grid cells, acts as a fixed gap
		// between the dx and dy controls.
		pileElementaryMeshPanel.add(new JLabel("<html>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</html>"), GUIFactory.buildConstraints(smartConstraints, 2, 1, 2, 1));
		pileElementaryMeshPanel.add(dyLabel, GUIFactory.buildConstraints(smartConstraints, 4, 1, 1, 1));
		pileElementaryMeshPanel.add(dySpinner, GUIFactory.buildConstraints(smartConstraints, 5, 1, 1, 1));
		// The help button is wrapped in its own panel and placed on the row below the dx and dy
		// controls.
		pileElementaryMeshPanel.add(dataHelpPanel, GUIFactory.buildConstraints(smartConstraints, 3, 2, 1, 1));
		pileElementaryMeshPanel.setMaximumSize(new Dimension(2000, 100));
		centralPanel.add(pileElementaryMeshPanel);

		// The groundwater box holds only the two labels, placed on rows 0 and 1.
		final JPanel groundwaterPanel = new JPanel(new GridBagLayout());
		groundwaterPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("caracteristiques_nappe")));
		JLabel groundwaterLevelLabel = new JLabel(Resource.getLabel("cote_nappe"));
		JLabel unitWeightLabel = new JLabel(Resource.getLabel("poids_volumique_nappe"));
		groundwaterPanel.add(groundwaterLevelLabel, GUIFactory.buildConstraints(smartConstraints, 0, 0, 1, 1));
		groundwaterPanel.add(unitWeightLabel, GUIFactory.buildConstraints(smartConstraints, 0, 1, 1, 1));
		groundwaterPanel.setMaximumSize(new Dimension(2000, 120));
		centralPanel.add(groundwaterPanel);
		
		// Listeners are attached only after the layout is built and every field has been assigned.
		addCentralPanel(centralPanel);
		
		// add Listeners:
		calculationTitleTextField.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				// The title is copied into the variant on every key release. Instead of
				// notifyInputPanel, the input panel's updateAllWithoutDataPanel is called with
				// this panel, and then the main frame title is refreshed.
				variant.setCalculationTitle(calculationTitleTextField.getText());
				MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TasnegParametersDataPanel.this);
				MainFrame.getMainFrame().updateTitle();
			}
		});

		referenceCotationSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent changeEvent)
			{
				// The cast requires the spinner to hold Double values. The value goes onto the
				// terrain, not onto the variant itself.
				variant.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
				notifyInputPanel();
			}
		});
		
		dxSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent changeEvent)
			{
				// dx and dy follow the same pattern: store the spinner value, then notify the
				// input panel.
				variant.setDx((Double)dxSpinner.getValue());
				notifyInputPanel();
			}
		});
		
		dySpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent changeEvent)
			{
				variant.setDy((Double)dySpinner.getValue());
				notifyInputPanel();
			}
		});


	} // Constructor()

	@Override public void clearSelections()
	{}

	@Override public Sequence<ViewType> getViewTypes()
	{
		return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
	}

	@Override public ViewType getDefaultViewType()
	{
		return ViewType._3D_VIEW;
	}

	@Override public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider foxtaObjectVisibilityProvider)
	{
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
				.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
				.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X")
				.setVerticalLabel("Y")
				.setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0))
				.build();
	}

	@Override public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType)
	{
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override public void updateDataPanel()
	{
		// Only the title and reference elevation are pushed back from the variant; the dx and dy
		// spinners keep whatever they currently show.
		calculationTitleTextField.setText(variant.getCalculationTitle());
		referenceCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
	}

	@Override public boolean isCorrectlyFilled()
	{
		// An empty title makes the panel incomplete.
		if(variant.getCalculationTitle().isEmpty()) return false;
		// A negative dx or dy also fails, but zero passes. For example, dx = -0.5 returns false,
		// while dx = 0 and dy = 2.0 returns true.
		if(variant.getDx()<0 || variant.getDy()<0) return false;
		return true;
	}

	@Override public String getErrorTooltip()
	{
		// The tooltip key is fixed and does not depend on which check failed.
		return Resource.getLabel("tip_tasneg_onglet_parametres");
	}

	@Override public GraphicsPrintShot<TasnegVariant> getGraphicsPrintShot()
	{
		// The print shot takes its visibilities and view type from the main frame's graphical
		// panel at the moment of the call.
		return new TasnegGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType)
	{
		// The same three objects, terrain, variable piles switcher and groundwater, are always
		// visible, whatever view type is passed.
		return (new SmartList<FoxtaObjectVisibility>())
				.add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
				.add2(new DefaultFoxtaObjectVisibility(variant.getVariablePilesSwitcher(), true))
				.add2(new DefaultFoxtaObjectVisibility(variant.getGroundwater(), true));
	}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType)
	{
		// Supplies no configuration panel and no hover information for any view.
		return null;
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(Point screenPoint, Point2D worldPoint, ViewType viewType)
	{
		return null;
	}

} // TasnegParametersDataPanel
