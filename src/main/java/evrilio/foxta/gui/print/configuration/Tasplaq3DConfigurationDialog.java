/*
 * Configures printing for Tasplaq3DPrintShot through ResultConfigurationDialog, which gets the
 * element, a label and the shot class. The overrides return the result panel's 3D shot and the
 * UNE_IMAGE format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class Tasplaq3DConfigurationDialog
	extends ResultConfigurationDialog
{
	public Tasplaq3DConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_3d_tasplaq"), Tasplaq3DPrintShot.class);
		// Must follow super, because the inherited addButton only exists once the superclass
		// constructor has run; here it starts disabled.
		addButton.setEnabled(false);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// Only works while the main frame's current result panel is a TasplaqResultPanel; any
		// other panel makes the cast throw ClassCastException.
		return ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).get3DPrintShot();
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#getFormat()
	 */
	@Override
	protected Format getFormat ()
	{
		return Format.UNE_IMAGE;
	}
}
