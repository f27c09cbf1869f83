/*
 * Adds three rows to the inherited graphics configuration panel: a soil-layer selector, an
 * isovalues checkbox, and a cross-section location slider with a label showing its value. Each
 * control writes its value into the shared print shot and then repaints the enclosing window. The
 * first two rows are enabled only when the data panel is the soil or soil-behavior panel and the
 * view is the global top real view. The slider row is enabled for those same data panels in any
 * other view. Enabled states are recomputed when the panel data combo changes or the view type
 * changes, and a view change also rebuilds the slider's bound and value labels.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.TasseldoSoilBehaviorDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilDataPanel;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.property.ReadOnlyDoubleProperty;

/**
 * Tasseldo graphics configuration panel.
 */
public class TasseldoGraphicsConfigurationPanel extends GraphicsConfigurationPanel<TasseldoGraphicsPrintShot, TasseldoVariant>
{
	/**
	 * Enabled and disabled together with the combo box it labels, under the same top-view rule.
	 */
	private final JLabel displayedSoilLayerLabel;

	/**
	 * Entry 0 is the natural terrain and entry i+1 is soil layer i of the terrain; the initial
	 * selection and the item listener both rely on this offset of one.
	 */
	private final GUIFactory.PJComboBox<String> displayedSoilLayerComboBox;

	private final JLabel isovaluesLabel;

	private final JCheckBox isovaluesCheckBox;

	/**
	 * Shows the cut axis and its padded bounds; its text is rebuilt in notifyViewTypeChanged.
	 */
	private final JLabel absoluteLocationTitleLabel;

	/**
	 * Works on an integer scale of 0..10000 that maps to the print shot's absolute location of
	 * 0..1.
	 */
	private final JSlider absoluteLocationSlider;

	/**
	 * Shows the absolute location converted to a coordinate in metres along the cut axis.
	 */
	private final JLabel absoluteLocationValueLabel;

	/**
	 * Builds the Tasseldo graphics configuration panel.
	 *
	 * @param printShot
	 *            Print shot.
	 */
	public TasseldoGraphicsConfigurationPanel(final TasseldoGraphicsPrintShot printShot)
	{
		// Call to parent constructor
		super(printShot);
		// Labels construction
		// Add Displayed soil layer label
		this.displayedSoilLayerLabel = new JLabel(Resource.getLabel("representation_graphique_pour"));
		// Enabled only for the soil or soil-behavior data panel in the global top real view,
		// matched by exact class and not by subclass.
		this.displayedSoilLayerLabel.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW);
		// displayed soil layer combo box
		final String[] comboBoxLabels = new String[this.printShot.getVariant().terrainProperty().get().getSoilLayerCount()
				+ 1];
		// The array holds layer count + 1 slots so slot 0 can hold the natural terrain; with 3
		// layers the entries are terrain, couche [1], couche [2] and couche [3].
		comboBoxLabels[0] = Resource.getLabel("terrain_naturel");
		for (int iBoucle = 0; iBoucle < this.printShot.getVariant().terrainProperty().get().getSoilLayerCount(); iBoucle++)
		{
			comboBoxLabels[iBoucle + 1] = Resource.getLabel("couche") + " [" + (iBoucle + 1) + "]";
		}
		this.displayedSoilLayerComboBox = GUIFactory.createComboBox(comboBoxLabels);
		// A null displayed layer stands for the natural terrain and selects entry 0.
		final SoilLayer layerToDisplay = printShot.getDisplayedSoilLayer();
		if (layerToDisplay != null)
		{
			// retrieves the selected index
			final Terrain terrain = this.printShot.getVariant().terrainProperty().get();
			final int selectedIndex = terrain.getIndexOf(layerToDisplay);
			// Any index outside 0..count-1, such as -1 for a layer not found in the terrain, falls
			// back to entry 0.
			if (selectedIndex > -1 && selectedIndex < terrain.getSoilLayerCount())
			{
				// Shifted by one because entry 0 is the natural terrain, so layer index 2 selects
				// entry 3.
				this.displayedSoilLayerComboBox.setSelectedIndex(selectedIndex + 1);
			}
			else
			{
				this.displayedSoilLayerComboBox.setSelectedIndex(0);
			}
		}
		else
		{
			this.displayedSoilLayerComboBox.setSelectedIndex(0);
		}
		// A selection change fires a DESELECTED event followed by a SELECTED one, so handling only
		// SELECTED writes to the print shot once per change.
		this.displayedSoilLayerComboBox.addItemListener(itemEvent -> {
			// Returns if state change not selected
			if (itemEvent.getStateChange() != ItemEvent.SELECTED)
			{
				return;
			}
			final Terrain terrain = this.printShot.getVariant().terrainProperty().get();
			final int selectedIndex = TasseldoGraphicsConfigurationPanel.this.displayedSoilLayerComboBox.getSelectedIndex();
			// Entry k in 1..count maps to layer k-1, so with 2 layers entry 2 gives the layer at
			// index 1; entry 0 clears the displayed layer.
			if (selectedIndex > 0 && selectedIndex <= terrain.getSoilLayerCount())
			{
				this.printShot.setDisplayedSoilLayer(terrain.getSoilLayerAt(selectedIndex - 1));
			}
			else
			{
				this.printShot.setDisplayedSoilLayer(null);
			}
			// Repaints parent window
			SwingUtilities.getWindowAncestor(this).repaint();
		});
		this.displayedSoilLayerComboBox
				.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
						|| printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
						&& printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW);
		// Reads the class chosen in the inherited panel data combo through getSelectedItem2, not
		// the print shot's data panel, and combines it with the print shot's current view type.
		// The listener reads the isovalues and slider fields when it fires rather than when it is
		// registered, so it can refer to fields assigned further down the constructor.
		this.panelDataComboBox.addItemListener(new ItemListener()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void itemStateChanged(final ItemEvent itemEvent)
			{
				// Returns if state change not selected
				if (itemEvent.getStateChange() != ItemEvent.SELECTED)
				{
					return;
				}
				// enables or disables depending on data panel
				TasseldoGraphicsConfigurationPanel.this.displayedSoilLayerLabel
						.setEnabled((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
								.equals(TasseldoSoilDataPanel.class)
								|| TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
										.equals(TasseldoSoilBehaviorDataPanel.class))
								&& printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW);
				TasseldoGraphicsConfigurationPanel.this.displayedSoilLayerComboBox
						.setEnabled((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
								.equals(TasseldoSoilDataPanel.class)
								|| TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
										.equals(TasseldoSoilBehaviorDataPanel.class))
								&& printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW);
				// The isovalues pair follows the same top-view rule as the soil-layer row.
				TasseldoGraphicsConfigurationPanel.this.isovaluesLabel
						.setEnabled((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
								.equals(TasseldoSoilDataPanel.class)
								|| TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
										.equals(TasseldoSoilBehaviorDataPanel.class))
								&& printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW);
				TasseldoGraphicsConfigurationPanel.this.isovaluesCheckBox
						.setEnabled((TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
								.equals(TasseldoSoilDataPanel.class)
								|| TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
										.equals(TasseldoSoilBehaviorDataPanel.class))
								&& printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW);
				// The cross-section row uses the inverse view condition: the soil panels in any
				// view other than the global top real view.
				TasseldoGraphicsConfigurationPanel.this.absoluteLocationTitleLabel.setEnabled(
						(TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
								.equals(TasseldoSoilDataPanel.class)
								|| TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
										.equals(TasseldoSoilBehaviorDataPanel.class))
								&& printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW);
				TasseldoGraphicsConfigurationPanel.this.absoluteLocationSlider.setEnabled(
						(TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
								.equals(TasseldoSoilDataPanel.class)
								|| TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
										.equals(TasseldoSoilBehaviorDataPanel.class))
								&& printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW);
				TasseldoGraphicsConfigurationPanel.this.absoluteLocationValueLabel.setEnabled(
						(TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
								.equals(TasseldoSoilDataPanel.class)
								|| TasseldoGraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()
										.equals(TasseldoSoilBehaviorDataPanel.class))
								&& printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW);
			}

		});
		// Rows are stacked in the order they are added: soil layer, then isovalues, then cross
		// section.
		this.add(
				this.constructStandardPanel(this.displayedSoilLayerLabel, this.displayedSoilLayerComboBox));
		// Add Isovalues label
		this.isovaluesLabel = new JLabel(Resource.getLabel("affichage_isovaleurs"));
		this.isovaluesLabel.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW);
		// Add is isovalues checkbox
		this.isovaluesCheckBox = new JCheckBox();
		// The checkbox starts from the print shot's current isovalues flag.
		this.isovaluesCheckBox.setSelected(printShot.isIsovalues());
		// Registered after setSelected, so setting the initial state does not write back to the
		// print shot; the listener fires only on user clicks.
		this.isovaluesCheckBox.addActionListener(actionEvent -> {
			// Action on graphics print shot
			this.printShot.setIsovalues(this.isovaluesCheckBox.isSelected());
			// Repaints parent
			SwingUtilities.getWindowAncestor(this).repaint();
		});
		this.isovaluesCheckBox
				.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
						|| printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
						&& printShot.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW);
		this.add(this.constructStandardPanel(this.isovaluesLabel, this.isovaluesCheckBox));
		// cross section management
		// computes bounds
		final double xMin = this.printShot.getVariant().surveysProperty().stream()
				.map(printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? Survey::xProperty : Survey::yProperty)
				.mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0);
		// With no surveys the upper bound is 1, so an empty survey list gives the bounds 0..1.
		final double xMax = this.printShot.getVariant().surveysProperty().stream()
				.map(printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? Survey::xProperty : Survey::yProperty)
				.mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1);
		final double range = xMax - xMin;
		// adds 10%
		final double lowerX = xMin - range / 10;
		final double higherX = xMax + range / 10;
		final double xRange = (higherX - lowerX);
		// The label key and bounds follow the same axis choice as the stream above, so the title
		// names the axis actually measured.
		this.absoluteLocationTitleLabel = new JLabel(Resource.getLabel(
				printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "coordonnee_x_coupe" : "coordonnee_y_coupe")
				+ " [" + GUIFactory.DECIMAL_FORMATTER_00.format(lowerX) + " ; "
				+ GUIFactory.DECIMAL_FORMATTER_00.format(higherX) + "]");
		this.absoluteLocationTitleLabel.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW);
		// constructs the slider
		// Sets the initial value
		// Warning: ticks can only be computed with integer measures
		// absoluteLocation is a double value in 0..1 range
		// so we multiply it by 10000
		final BoundedRangeModel sliderModel = new DefaultBoundedRangeModel(
				(int) (10000.d * printShot.getAbsoluteLocation()), 1, 0, 10000);
		// The model holds the truncated value 10000 × location with extent 1 and bounds 0 and
		// 10000; a location of 0.25 starts the slider at 2500.
		this.absoluteLocationSlider = new JSlider(sliderModel);
		this.absoluteLocationSlider.addChangeListener(new ChangeListener()
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void stateChanged(final ChangeEvent changeEvent)
			{
				// Converts the slider value back to 0..1 before storing it, so 2500 becomes 0.25.
				TasseldoGraphicsConfigurationPanel.this.printShot
						.setAbsoluteLocation(TasseldoGraphicsConfigurationPanel.this.absoluteLocationSlider.getValue()
								/ 10000d);
				// Computes
				final double xMin = TasseldoGraphicsConfigurationPanel.this.printShot.getVariant().surveysProperty().stream()
						.map(printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? Survey::xProperty
								: Survey::yProperty)
						.mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0);
				final double xMax = TasseldoGraphicsConfigurationPanel.this.printShot.getVariant().surveysProperty().stream()
						.map(printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? Survey::xProperty
								: Survey::yProperty)
						.mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1);
				final double range = xMax - xMin;
				// adds 10%
				final double lowerX = xMin - range / 10;
				final double higherX = xMax + range / 10;
				final double xRange = (higherX - lowerX);
				// Maps the location onto the padded axis; with the example bounds, 0.25 gives 8 +
				// 0.25 × 24 = 14, shown as X=14 m in the front X view and as Y otherwise.
				TasseldoGraphicsConfigurationPanel.this.absoluteLocationValueLabel.setText(
						(printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "X" : "Y") + "="
								+ GUIFactory.DECIMAL_FORMATTER_00.format(lowerX
										+ (printShot.getAbsoluteLocation() * xRange))
								+ " m");
				// Repaints parent
				SwingUtilities.getWindowAncestor(TasseldoGraphicsConfigurationPanel.this).repaint();
			}
		});
		// Enabled for the soil panels only outside the global top real view.
		this.absoluteLocationSlider
				.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
						|| printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
						&& printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW);
		// builds the value label
		this.absoluteLocationValueLabel = new JLabel(
				(printShot.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "X" : "Y") + "="
						+ GUIFactory.DECIMAL_FORMATTER_00
								.format(lowerX + (printShot.getAbsoluteLocation() * xRange))
						+ " m");
		// Same rule as the slider so the value is greyed out along with it.
		this.absoluteLocationValueLabel
				.setEnabled((printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
						|| printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
						&& printShot.getViewType() != ViewType.GLOBAL_TOP_REAL_VIEW);
		// BorderLayout gives the slider all width left over after the value label on the east
		// side.
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.absoluteLocationSlider, BorderLayout.CENTER);
		panel.add(this.absoluteLocationValueLabel, BorderLayout.EAST);
		// The title label and the slider-with-value panel form the third row.
		this.add(this.constructStandardPanel(this.absoluteLocationTitleLabel, panel));
	}

	/**
	 * Notifies view type changed.
	 *
	 * @param viewType
	 *            New view type.
	 */
	@Override
	protected void notifyViewTypeChanged(final ViewType viewType)
	{
		// Combines the print shot's current data panel class with the new view type passed in,
		// which may differ from what the print shot reports.
		this.displayedSoilLayerLabel.setEnabled((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& viewType == ViewType.GLOBAL_TOP_REAL_VIEW);
		this.displayedSoilLayerComboBox.setEnabled((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& viewType == ViewType.GLOBAL_TOP_REAL_VIEW);
		this.isovaluesLabel.setEnabled((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& viewType == ViewType.GLOBAL_TOP_REAL_VIEW);
		this.isovaluesCheckBox.setEnabled((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& viewType == ViewType.GLOBAL_TOP_REAL_VIEW);
		this.absoluteLocationTitleLabel.setEnabled((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& viewType != ViewType.GLOBAL_TOP_REAL_VIEW);
		this.absoluteLocationSlider.setEnabled((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& viewType != ViewType.GLOBAL_TOP_REAL_VIEW);
		this.absoluteLocationValueLabel.setEnabled((this.printShot.getDataPanel().getClass().equals(TasseldoSoilDataPanel.class)
				|| this.printShot.getDataPanel().getClass().equals(TasseldoSoilBehaviorDataPanel.class))
				&& viewType != ViewType.GLOBAL_TOP_REAL_VIEW);
		// The print shot refreshes its visibilities before this panel refreshes its own.
		this.printShot.updateVisibilities();
		this.updateVisibilities();
		// cross section management
		// computes bounds
		final double xMin = this.printShot.getVariant().surveysProperty().stream()
				.map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? Survey::xProperty : Survey::yProperty)
				.mapToDouble(ReadOnlyDoubleProperty::get).min().orElse(0);
		// Bounds are recomputed for the new axis, since switching between the front X view and
		// other views swaps survey x for y.
		final double xMax = this.printShot.getVariant().surveysProperty().stream()
				.map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? Survey::xProperty : Survey::yProperty)
				.mapToDouble(ReadOnlyDoubleProperty::get).max().orElse(1);
		final double range = xMax - xMin;
		// adds 10%
		final double lowerX = xMin - range / 10;
		final double higherX = xMax + range / 10;
		final double xRange = (higherX - lowerX);
		// The title is rebuilt so the axis name and padded bounds match the new view.
		this.absoluteLocationTitleLabel.setText(
				Resource.getLabel(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "coordonnee_x_coupe" : "coordonnee_y_coupe")
						+ " [" + GUIFactory.DECIMAL_FORMATTER_00.format(lowerX) + " ; "
						+ GUIFactory.DECIMAL_FORMATTER_00.format(higherX) + "]");
		// builds the value label
		this.absoluteLocationValueLabel.setText(
				(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "X" : "Y") + "="
						+ GUIFactory.DECIMAL_FORMATTER_00
								.format(lowerX + (this.printShot.getAbsoluteLocation() * xRange))
						+ " m");
	}

	/**
	 * Updates the view type visibility and enabled for every view type.
	 */
	@Override
	protected synchronized void updateViewTypePanel()
	{
		// The parent updates its view-type controls first; this panel then re-derives its own
		// state from the print shot's view type.
		super.updateViewTypePanel();
		try
		{
			// A NullPointerException here is swallowed, so any field not yet assigned leaves the
			// controls unchanged instead of failing.
			this.notifyViewTypeChanged(this.printShot.getViewType());
		}
		catch (final NullPointerException e)
		{
			// Happens when component creation not finished
		}
	}

	/** Code for allow file. */
	public static void main(final String[] args)
	{
		// Prints 300 lines, one per index from 1 to 300.
		for (int index = 1; index <= 300; index++)
		{
			// The index is zero-padded to three digits, so 7 prints allow=ter007, 42 prints
			// allow=ter042 and 300 prints allow=ter300.
			System.out.println("allow=ter" + (index < 10 ? "00" : index < 100 ? "0" : "") + index);
		}
	}

}
