/*
 * Lets the user pick one of three criteria for determining the Hc parameter of a Tasneg variant
 * and writes the choice straight into the variant. The constructor builds three grouped radio
 * buttons whose initial state comes from the variant's current determination, and one group
 * listener maps whichever button is selected back to a HcParameterDetermination value.
 * updateDataPanel runs the other way, re-selecting the button that matches the variant. The
 * remaining overrides give the panel a single 3D view, fixed coordinate-system and transform
 * settings, and a print shot built from the main frame's current graphical state.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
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
import evrilio.foxta.business.module.tasneg.HcParameterDetermination;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;

/**
 * The data panel corresponding to the Hc parameter of a Tasneg variant.
 * the user selects the criterion of determination of parameter Hc
 *
 */
public class TasnegHcDeterminationDataPanel extends AbstractDataPanel<TasnegVariant>
{
	/**
	 * Each button stands for one HcParameterDetermination constant; the fields are kept so that
	 * the listener and updateDataPanel can read and set them after construction.
	 */
	private final JRadioButton qMoyEqualsSigmaZeroRadioButton;
	private final JRadioButton qEqualsSigmaZeroRadioButton;
	private final JRadioButton qEqualsZeroRadioButton;

	/**
	 * Constructor.
	 *
	 * @param tasnegVariant A TasnegVariant object.
	 */
	public TasnegHcDeterminationDataPanel(TasnegVariant tasnegVariant)
	{
		super(Resource.getLabel("panel_data_parametre_hc"), tasnegVariant);

		// One constraints object is shared by all three buttons, and each buildConstraints call
		// passes its own position.
		final SmartConstraints smartConstraints = new SmartConstraints(0, 0);
		smartConstraints.insets = new Insets(2, 5, 2, 5);

		JPanel hcparameterPanel = new JPanel();

		JPanel determinationPanel = new JPanel(new GridBagLayout());
		determinationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("determination_parametre_hc")));
		// The last argument gives the initial selection: a button starts selected only when the
		// variant's current value equals its constant. If the value matches none of the three,
		// every button starts unselected.
		qMoyEqualsSigmaZeroRadioButton = GUIFactory.createRadioButton(null, null, "q_moy_egale_sigma_zero", "tip_q_moy_egale_sigma_zero", null, variant.getHcParameterDetermination() == HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO);
		qEqualsSigmaZeroRadioButton = GUIFactory.createRadioButton(null, null, "q_egale_sigma_zero", "tip_q_egale_sigma_zero", null, variant.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);
		qEqualsZeroRadioButton = GUIFactory.createRadioButton(null, null, "q_egale_zero", "tip_q_egale_zero", null, variant.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_ZERO);
		// The group starts with an empty listener array, and the single listener added below
		// handles a change from any of the three buttons.
		ListenableButtonGroup group = new ListenableButtonGroup(new ActionListener[]{});
		group.add(qMoyEqualsSigmaZeroRadioButton);
		group.add(qEqualsSigmaZeroRadioButton);
		group.add(qEqualsZeroRadioButton);
		group.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The buttons are tested in a fixed order, and any state in which neither of the
				// first two is selected maps to Q_EQUALS_ZERO. For example, clicking the third
				// button skips both tests and stores Q_EQUALS_ZERO.
				if (qMoyEqualsSigmaZeroRadioButton.isSelected())
				{
					variant.setHcParameterDetermination(HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO);
				}
				else if (qEqualsSigmaZeroRadioButton.isSelected())
				{
					variant.setHcParameterDetermination(HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);					
				}
				else
				{
					variant.setHcParameterDetermination(HcParameterDetermination.Q_EQUALS_ZERO);
				}
				// The variant is updated before notifyInputPanel is called, so anything that
				// reacts to the notification sees the new criterion.
				notifyInputPanel();
			}
		});
		determinationPanel.add(qMoyEqualsSigmaZeroRadioButton, GUIFactory.buildConstraints(smartConstraints, 0, 0, 1, 1));
		determinationPanel.add(qEqualsSigmaZeroRadioButton, GUIFactory.buildConstraints(smartConstraints, 1, 0, 1, 1));
		determinationPanel.add(qEqualsZeroRadioButton, GUIFactory.buildConstraints(smartConstraints, 2, 0, 1, 1));
		// Caps the titled box at 2000 by 70 pixels.
		determinationPanel.setMaximumSize(new Dimension(2000, 70));
		hcparameterPanel.add(determinationPanel);

		addCentralPanel(hcparameterPanel);

	} // Constructor()

	@Override
	public void clearSelections()
	{}

	@Override
	public Sequence<ViewType> getViewTypes()
	{
		// Offers only the 3D view, which matches getDefaultViewType.
		return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
	}

	@Override
	public ViewType getDefaultViewType()
	{
		return ViewType._3D_VIEW;
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider foxtaObjectVisibilityProvider)
	{
		// Both arguments are ignored, so every view gets the same horizontal-and-vertical system
		// with increasing X and Y axes and zero graphical bounds.
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0)).build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType)
	{
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public void updateDataPanel()
	{
		// Re-syncs the buttons from the variant by the same equality tests used at construction,
		// so a change made elsewhere shows up here.
		qMoyEqualsSigmaZeroRadioButton.setSelected(variant.getHcParameterDetermination() == HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO);
		qEqualsSigmaZeroRadioButton.setSelected(variant.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);
		qEqualsZeroRadioButton.setSelected(variant.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_ZERO);
	}

	@Override
	public boolean isCorrectlyFilled()
	{
		// The choice is always treated as complete, so this panel never reports an input error.
		return true;
	}

	@Override
	public String getErrorTooltip()
	{
		return Resource.getLabel("tip_tasneg_onglet_parametre_hc");
	}

	@Override
	public GraphicsPrintShot<TasnegVariant> getGraphicsPrintShot()
	{
		// Reads the object visibilities and view type from the main frame's graphical panel at
		// call time, so the print reflects what is currently displayed.
		return new TasnegGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType)
	{
		// Returns the terrain, the variable piles switcher and the groundwater, each marked
		// visible, whatever the view type.
		return (new SmartList<FoxtaObjectVisibility>()).add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getVariablePilesSwitcher(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getGroundwater(), true));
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

} // TasnegHcDeterminationDataPanel
