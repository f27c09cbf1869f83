/*
 * Configures printing for TasseldoConsolidationSettlementPrintShot. ResultConfigurationDialog
 * receives the element, a label and the shot class, then uses these overrides to get the shot from
 * the result panel and the UNE_IMAGE page format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoConsolidationSettlementConfigurationDialog
	extends ResultConfigurationDialog
{
	public TasseldoConsolidationSettlementConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_courbes_tasseldo"), TasseldoConsolidationSettlementPrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// Only valid while the main frame shows a TasseldoResultPanel as its result panel; any
		// other type makes this cast throw ClassCastException.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationSettlementPrintShot();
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
