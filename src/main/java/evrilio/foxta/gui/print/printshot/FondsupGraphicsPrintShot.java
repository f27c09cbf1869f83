package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.FondsupGraphicsConfigurationPanel;

/**
 * Graphics printshot for the <tt>Fondsup</tt> module.
 */
public class FondsupGraphicsPrintShot extends GraphicsPrintShot<FondsupVariant> {

	// ==============================================================================================
	// Constructors
	// ==============================================================================================

	/**
	 * Constructor.
	 * 
	 * @param variant
	 *            The variant containing the printshot.
	 * @param dataPanel
	 *            The tab in the tree being overridden by the printshot.
	 * @param visibilities
	 *            The visibilities to apply to the document tree: what is visible/invisible among the
	 *            different tree objects which appear in the data panel.
	 * @param viewType
	 *            The view type to be used for displaying the data panel.
	 */
	public FondsupGraphicsPrintShot(final FondsupVariant variant, final DataPanel<FondsupVariant> dataPanel,
			final Sequence<? extends FoxtaObjectVisibility> visibilities, final ViewType viewType) {
		// The initial image is taken from the graphical panel at construction time, so the
		// printshot starts as a snapshot of what is displayed now.
		super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant, dataPanel, visibilities, viewType);
	}

	// ==============================================================================================
	// Accessors
	// ==============================================================================================

	@Override
	public Component getConfigurationPanel() {
		// A new configuration panel is built on each call.
		return new FondsupGraphicsConfigurationPanel(this);
	}

}
