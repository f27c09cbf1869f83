/*
 * Edits the calculation parameters of a Taspie variant through a Swing panel of spinners, check
 * boxes and radio buttons. The constructor builds three titled sub-panels, and each control's
 * listener writes its value straight into the variant and then calls notifyInputPanel.
 * updateDataPanel copies every value back from the variant without firing the spinner listeners.
 * It shows only the sub-panel that matches the pile mode and enables controls according to the
 * structure type, the automatic flag and the geogrid flag. isCorrectlyFilled checks the variant
 * per pile mode, and the remaining overrides describe the front view used for drawing and
 * printing.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.function.DoubleConsumer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;

/**
 * Taspie data panel of the calculation parameters: the convergence tolerance and the number of
 * steps, then what the pile mode needs: the head load of a single pile; the mesh, the service
 * load, the kind of structure (slab or fill, with the equivalent pile surface) and the geogrid
 * of a pile in an infinite mesh; the sole of a pile in a finite mesh.
 */
public class TaspieCalculationParametersDataPanel extends AbstractDataPanel<TaspieVariant>
{
	/**
	 * Every double spinner starts at zero; the real values come from the variant when
	 * updateDataPanel runs at the end of the constructor.
	 */
	private final GUIFactory.PJSpinner convergenceSpinner;
	private final GUIFactory.PJSpinner stepCountSpinner;
	private final JCheckBox freeDisplacementCheckBox;
	private final JPanel singlePilePanel;
	private final GUIFactory.PJSpinner headLoadSpinner;
	private final JPanel infiniteNetworkPanel;
	private final GUIFactory.PJSpinner xMeshSpinner;
	private final GUIFactory.PJSpinner yMeshSpinner;
	private final GUIFactory.PJSpinner serviceLoadSpinner;
	private final JRadioButton slabRadioButton;
	private final JRadioButton fillRadioButton;
	private final JCheckBox eqPileAutoCheckBox;
	private final GUIFactory.PJSpinner eqPileSpinner;
	private final JCheckBox geogridCheckBox;
	/**
	 * Holds level, X size, Y size, X rigidity and Y rigidity in that order; the index must match
	 * geogridKeys in the constructor and geogridValues in updateDataPanel.
	 */
	private final GUIFactory.PJSpinner[] geogridSpinners;
	private final JPanel finiteNetworkPanel;
	private final GUIFactory.PJSpinner soleAreaSpinner;
	private final GUIFactory.PJSpinner solePerimeterSpinner;
	private final GUIFactory.PJSpinner pileCountSpinner;
	private final GUIFactory.PJSpinner soleLoadSpinner;

	/**
	 * @param variant the edited variant
	 */
	public TaspieCalculationParametersDataPanel(final TaspieVariant variant)
	{
		super(Resource.getLabel("panel_data_param_calcul_titre"), variant);
		final JPanel mainPanel = new JPanel(new FlowLayout());
		addCentralPanel(mainPanel);

		// General parameters
		convergenceSpinner = spinner(0, 0, 1, 1E-4, GUIFactory.SCIENTIFIC_FORMATTER_00E00, variant::setCritereConvergence);
		convergenceSpinner.setToolTipText(Resource.getLabel("tip_tolerance_relative"));
		// Built with the integer overload rather than spinner(), because spinner()'s listener
		// casts the value to Double while this one casts to Integer.
		stepCountSpinner = GUIFactory.createSpinnerNum(1, 1, 100000, 1, 100);
		stepCountSpinner.addChangeListener(event -> {
			variant.setNbPasCalcul((Integer) stepCountSpinner.getValue());
			notifyInputPanel();
		});
		// The box starts from the variant's flag, and clicking it writes the new state back before
		// notifying.
		freeDisplacementCheckBox = GUIFactory.createCheckBox("increment_deplacement_libre", null, variant.isIncrementFreeDisplacementActive(), "increment_deplacement_libre");
		freeDisplacementCheckBox.addActionListener(event -> {
			variant.setIsIncrementFreeDisplacementActive(freeDisplacementCheckBox.isSelected());
			notifyInputPanel();
		});
		mainPanel.add(createPanel("parametres_calcul", new JComponent[][] { { new JLabel(Resource.getLabel("tolerance_relative")), convergenceSpinner },
				{ new JLabel(Resource.getLabel("nombre_increments")), stepCountSpinner }, { freeDisplacementCheckBox } }));

		// Single pile
		headLoadSpinner = spinner(0, -1E9, 1E9, 10, GUIFactory.DECIMAL_FORMATTER_00, value -> variant.getPile().setHeadLoad(value));
		// Always added to the main panel; updateDataPanel hides it unless the pile mode is a
		// single pile.
		singlePilePanel = createPanel("detail_calcul_pieu_isole", new JComponent[][] { { new JLabel(Resource.getLabel("qtete_kn_synthese")), headLoadSpinner } });
		mainPanel.add(singlePilePanel);

		// Pile in an infinite mesh
		xMeshSpinner = spinner(0, 0, 1000, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setXmaille);
		yMeshSpinner = spinner(0, 0, 1000, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setYmaille);
		serviceLoadSpinner = spinner(0, -1E9, 1E9, 1, GUIFactory.DECIMAL_FORMATTER_00, variant::setChargeService);
		slabRadioButton = new JRadioButton(Resource.getLabel("type_dallage"));
		fillRadioButton = new JRadioButton(Resource.getLabel("type_remblai"));
		// The group keeps the two radio buttons exclusive; which one is selected is set from the
		// variant in updateDataPanel.
		final ButtonGroup stressTypeGroup = new ButtonGroup();
		stressTypeGroup.add(slabRadioButton);
		stressTypeGroup.add(fillRadioButton);
		// Code 1 stands for a slab and 2 for a fill, matching setTypeContrainte.
		slabRadioButton.addActionListener(event -> setTypeContrainte(1));
		fillRadioButton.addActionListener(event -> setTypeContrainte(2));
		eqPileAutoCheckBox = GUIFactory.createCheckBox("calcul_automatique", null, variant.isEqPieuAutoCalculated(), "calcul_automatique");
		// The whole panel is refreshed because this flag decides whether eqPileSpinner is
		// editable.
		eqPileAutoCheckBox.addActionListener(event -> {
			variant.setEqPieuAutoCalculated(eqPileAutoCheckBox.isSelected());
			updateDataPanel();
			notifyInputPanel();
		});
		eqPileSpinner = spinner(0, 0, 1, 0.001, GUIFactory.DECIMAL_FORMATTER_0000, variant::setEqPieu);
		geogridCheckBox = GUIFactory.createCheckBox("geogrille", null, variant.isGeogridActivated(), "geogrille");
		// Refreshing after the toggle enables or disables all five geogrid spinners at once.
		geogridCheckBox.addActionListener(event -> {
			variant.setIsGeogridActivated(geogridCheckBox.isSelected());
			updateDataPanel();
			notifyInputPanel();
		});
		geogridSpinners = new GUIFactory.PJSpinner[] { spinner(0, -1E6, 1E6, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setGeogridLevel),
				spinner(0, 0, 1000, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setGeogridXSize),
				spinner(0, 0, 1000, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setGeogridYSize),
				spinner(0, 0, 1E12, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00, variant::setGeogridXRigidity),
				spinner(0, 0, 1E12, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00, variant::setGeogridYRigidity) };
		final String[] geogridKeys = { "cote_geogrille_m", "dimension_x_geogrille_m", "dimension_y_geogrille_m", "raideur_x_geogrille", "raideur_y_geogrille" };
		// Seven fixed rows followed by one row per geogrid spinner; with five spinners that makes
		// 12 rows, the geogrid rows taking indices 7 to 11.
		final JComponent[][] infiniteNetworkRows = new JComponent[7 + geogridSpinners.length][];
		infiniteNetworkRows[0] = new JComponent[] { new JLabel(Resource.getLabel("maille_x_m")), xMeshSpinner };
		infiniteNetworkRows[1] = new JComponent[] { new JLabel(Resource.getLabel("maille_y_m")), yMeshSpinner };
		infiniteNetworkRows[2] = new JComponent[] { new JLabel(Resource.getLabel("charge_service_kpa")), serviceLoadSpinner };
		infiniteNetworkRows[3] = new JComponent[] { slabRadioButton, fillRadioButton };
		infiniteNetworkRows[4] = new JComponent[] { new JLabel(Resource.getLabel("surface_equivalente_pieu")), eqPileSpinner };
		infiniteNetworkRows[5] = new JComponent[] { eqPileAutoCheckBox };
		infiniteNetworkRows[6] = new JComponent[] { geogridCheckBox };
		for (int i = 0; i < geogridSpinners.length; i++)
			infiniteNetworkRows[7 + i] = new JComponent[] { new JLabel(Resource.getLabel(geogridKeys[i])), geogridSpinners[i] };
		infiniteNetworkPanel = createPanel("detail_calcul_pieu_maille", infiniteNetworkRows);
		mainPanel.add(infiniteNetworkPanel);

		// Pile in a finite mesh
		soleAreaSpinner = spinner(0, 0, 1E6, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setSoleArea);
		solePerimeterSpinner = spinner(0, 0, 1E6, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setSolePerimeter);
		// Integer spinner with a minimum of 1, matching the pileCount >= 1 check in
		// isCorrectlyFilled.
		pileCountSpinner = GUIFactory.createSpinnerNum(1, 1, 100000, 1, 100);
		pileCountSpinner.addChangeListener(event -> {
			variant.setPileCount((Integer) pileCountSpinner.getValue());
			notifyInputPanel();
		});
		soleLoadSpinner = spinner(0, -1E9, 1E9, 10, GUIFactory.DECIMAL_FORMATTER_00, variant::setSoleVerticalLoad);
		finiteNetworkPanel = createPanel("detail_calcul_pieu_maille_finie", new JComponent[][] { { new JLabel(Resource.getLabel("surface") + " (m²)"), soleAreaSpinner },
				{ new JLabel(Resource.getLabel("perimetre2") + " (m)"), solePerimeterSpinner }, { new JLabel(Resource.getLabel("nb_pieux")), pileCountSpinner },
				{ new JLabel(Resource.getLabel("charge_verticale_semelle_kn")), soleLoadSpinner } });
		mainPanel.add(finiteNetworkPanel);

		// Must run after every field is assigned, since it reads and sets each control.
		updateDataPanel();
	}

	/** @return a spinner whose changes are written into the variant by the setter */
	private GUIFactory.PJSpinner spinner(final double value, final double min, final double max, final double step, final GUIFactory.SmartNumberFormatter formatter, final DoubleConsumer setter)
	{
		final GUIFactory.PJSpinner spinner = GUIFactory.createSpinnerNum(value, min, max, step, 100, formatter);
		spinner.addChangeListener(event -> {
			// The cast relies on the spinner being built with double bounds, which every caller of
			// this method does.
			setter.accept((Double) spinner.getValue());
			// Identity comparison singles out the two mesh spinners. A mesh change refreshes the
			// shown equivalent pile surface without firing eqPileSpinner's own listener, so the
			// recalculated value is not written back through setEqPieu with a second notification.
			if (spinner == xMeshSpinner || spinner == yMeshSpinner)
				eqPileSpinner.setValueWithoutNotifyingChangeListeners(variant.calculateEQPieu());
			notifyInputPanel();
		});
		return spinner;
	}

	/** @return a panel with a titled border and one row of components for each given row */
	private static JPanel createPanel(final String titleKey, final JComponent[][] rows)
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length; x++)
			{
				// A row holding one component spans two columns, so lone check boxes line up under
				// the labels. Two-component rows put the first component in column 0 and the
				// second in column 1, as with the slab and fill radio buttons.
				final GridBagConstraints constraints = GUIFactory.buildConstraints(new GridBagConstraints(), x, y, rows[y].length == 1 ? 2 : 1, 1, GridBagConstraints.WEST);
				constraints.insets = new Insets(2, 5, 2, 5);
				panel.add(rows[y][x], constraints);
			}
		return panel;
	}

	/** @param stressType 1 for a slab, 2 for a fill */
	private void setTypeContrainte(final int stressType)
	{
		// The refresh that follows re-enables or disables the equivalent pile controls, which
		// apply only to a fill.
		variant.setTypeContrainte(stressType);
		updateDataPanel();
		notifyInputPanel();
	}

	@Override
	public void updateDataPanel()
	{
		// Read once so that all three visibility tests below compare against the same mode.
		final PileMode pileMode = variant.getPileMode();
		convergenceSpinner.setValueWithoutNotifyingChangeListeners(variant.getCritereConvergence());
		stepCountSpinner.setValueWithoutNotifyingChangeListeners(variant.getNbPasCalcul());
		freeDisplacementCheckBox.setSelected(variant.isIncrementFreeDisplacementActive());
		// Each sub-panel is shown only for its own mode, so a mode other than these three shows
		// none of them.
		singlePilePanel.setVisible(pileMode == PileMode.SINGLE_PILE);
		headLoadSpinner.setValueWithoutNotifyingChangeListeners(variant.getPile().getHeadLoad());
		infiniteNetworkPanel.setVisible(pileMode == PileMode.PILE_ON_INFINITE_NETWORK);
		xMeshSpinner.setValueWithoutNotifyingChangeListeners(variant.getXmaille());
		yMeshSpinner.setValueWithoutNotifyingChangeListeners(variant.getYmaille());
		serviceLoadSpinner.setValueWithoutNotifyingChangeListeners(variant.getChargeService());
		slabRadioButton.setSelected(variant.isTypeDallage());
		fillRadioButton.setSelected(variant.isTypeRemblai());
		// the equivalent pile surface applies to a fill only
		eqPileAutoCheckBox.setSelected(variant.isEqPieuAutoCalculated());
		eqPileAutoCheckBox.setEnabled(variant.isTypeRemblai());
		// Displays the value computed by the variant rather than a stored one, so the manual and
		// automatic cases go through the same call.
		eqPileSpinner.setValueWithoutNotifyingChangeListeners(variant.calculateEQPieu());
		// Editable only for a fill whose surface is entered by hand; for a slab or automatic
		// calculation the spinner stays disabled but keeps showing the computed value.
		eqPileSpinner.setEnabled(variant.isTypeRemblai() && !variant.isEqPieuAutoCalculated());
		geogridCheckBox.setSelected(variant.isGeogridActivated());
		final double[] geogridValues = { variant.getGeogridLevel(), variant.getGeogridXSize(), variant.getGeogridYSize(), variant.getGeogridXRigidity(),
				variant.getGeogridYRigidity() };
		for (int i = 0; i < geogridSpinners.length; i++)
		{
			geogridSpinners[i].setValueWithoutNotifyingChangeListeners(geogridValues[i]);
			// Disabled spinners still show the variant's stored geogrid values, so turning the
			// geogrid back on restores them on screen.
			geogridSpinners[i].setEnabled(variant.isGeogridActivated());
		}
		finiteNetworkPanel.setVisible(pileMode == PileMode.PILE_ON_FINITE_NETWORK);
		soleAreaSpinner.setValueWithoutNotifyingChangeListeners(variant.getSoleArea());
		solePerimeterSpinner.setValueWithoutNotifyingChangeListeners(variant.getSolePerimeter());
		pileCountSpinner.setValueWithoutNotifyingChangeListeners(variant.getPileCount());
		soleLoadSpinner.setValueWithoutNotifyingChangeListeners(variant.getSoleVerticalLoad());
		// Needed because toggling sub-panel visibility changes the layout of the flow panel.
		revalidate();
		repaint();
	}

	@Override
	public void clearSelections()
	{
		// no selection in this panel
	}

	/**
	 * The tolerance must be positive; the mesh (and the equivalent surface of a fill, the geogrid
	 * when active) or the sole of the pile mode must have positive dimensions.
	 */
	@Override
	public boolean isCorrectlyFilled()
	{
		// These two checks apply to every pile mode before the mode-specific ones.
		if (variant.getCritereConvergence() <= 0.0 || variant.getNbPasCalcul() < 1)
			return false;
		// The fill test reads getEQPieu and not calculateEQPieu. Only the geogrid sizes are
		// checked when it is active; its level and rigidities are not.
		if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK)
			return variant.getXmaille() > 0.0 && variant.getYmaille() > 0.0 && (!variant.isTypeRemblai() || variant.getEQPieu() > 0.0)
					&& (!variant.isGeogridActivated() || variant.getGeogridXSize() > 0.0 && variant.getGeogridYSize() > 0.0);
		// The sole needs positive area and perimeter and at least one pile; its vertical load may
		// be any value.
		if (variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK)
			return variant.getSoleArea() > 0.0 && variant.getSolePerimeter() > 0.0 && variant.getPileCount() >= 1;
		// A single pile, or any other mode, needs nothing beyond the general checks.
		return true;
	}

	@Override
	public String getErrorTooltip()
	{
		// One tooltip is returned whatever check failed in isCorrectlyFilled.
		return Resource.getLabel("tip_taspie_onglet_param_calcul");
	}

	@Override
	public Sequence<ViewType> getViewTypes()
	{
		// This panel offers the global front view only, which is also its default.
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType()
	{
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	/** The layers and the pile, widened on the side where the pile leans. */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider)
	{
		// Base horizontal margins on each side of the pile before any widening for inclination.
		double left = 6.67;
		double right = 6.67;
		final Terrain terrain = variant.getTerrain();
		final double angle = variant.getPile().getInclinaison();
		// The inclination is in degrees. At ±90 the tangent has no finite value, so only angles
		// strictly between them widen the view, and only when the terrain has layers.
		if (!terrain.isEmpty() && angle > -90 && angle < 90)
		{
			final double[] cotations = terrain.getCotationList();
			// Height spans the first to the last cotation. For example, cotations from 0 to -10
			// with an angle of 30 give a height of 10, so right grows by 10 × tan 30° ≈ 5.77 to
			// about 12.44.
			final double height = cotations[0] - cotations[cotations.length - 1];
			if (angle < 0)
				left += height * Math.tan(-angle * Math.PI / 180);
			else
				right += height * Math.tan(angle * Math.PI / 180);
		}
		// With no widening, the horizontal range is 8.67 - 6.67 - 2.0 = 0.0 to 8.67 + 6.67 + 10.67
		// = 26.01. Vertically, the range runs from the cotation at the last soil layer index to
		// the reference cotation; an empty terrain uses the reference cotation for both ends.
		final GraphicalBounds bounds = new DefaultGraphicalBounds(8.67 - left - 2.0, 8.67 + right + 10.67,
				terrain.isEmpty() ? terrain.getReferenceCotation() : terrain.getCotationAt(terrain.getSoilLayerCount() - 1), terrain.getReferenceCotation());
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z")
				.setGraphicalBounds(bounds).build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType)
	{
		// No local transform is applied for any view type.
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType)
	{
		final List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
		// The terrain and the pile get true while the pile's subdivisioning gets false.
		list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
		return list;
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point screenPoint, final Point2D realPoint, final ViewType viewType)
	{
		// No hover information is produced in this panel.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType)
	{
		// The view needs no configuration panel.
		return null;
	}

	@Override
	public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot()
	{
		// Takes the visibilities and view type currently in use in the main frame's graphical
		// panel rather than this panel's defaults, so the print matches what is shown.
		return new TaspieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}
}
