package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.print.configuration.panel.Tasplaq3DConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

/**
 * Print shot of the 3D view of the Tasplaq results. The picture is the view as it was taken: like
 * the other three-dimensional views it is not redrawn, so the shot is read-only.
 */
public class Tasplaq3DPrintShot extends ResultPrintShot<TasplaqVariant, TasplaqResultPanel>
{
	/** The quantity shown in the view. */
	private final PhysicalQuantity physicalQuantity;

	/**
	 * @param image the 3D view.
	 * @param variant the calculated variant.
	 * @param physicalQuantity the quantity shown in the view.
	 */
	public Tasplaq3DPrintShot(DivisibleImage image, TasplaqVariant variant, PhysicalQuantity physicalQuantity)
	{
		super(image, variant);
		// The quantity is final because a read-only shot can never be redrawn for another one.
		this.physicalQuantity = physicalQuantity;
	}

	@Override
	public Component getConfigurationPanel()
	{
		return new Tasplaq3DConfigurationPanel(this);
	}

	public PhysicalQuantity getPhysicalQuantity()
	{
		return physicalQuantity;
	}

	@Override
	public boolean isReadOnly()
	{
		// This is always true, and redrawImage does nothing. The stored view is therefore the only
		// picture this shot ever has.
		return true;
	}

	/** The view is kept as it was taken. */
	@Override
	protected void redrawImage()
	{
	}

	@Override
	public String getTitle()
	{
		return Resource.getLabel("vue_3d") + " / " + Tools.convertToPretty(physicalQuantity.toString());
	}

	@Override
	public boolean isValid()
	{
		// Validity still depends on the results, even though the view is never redrawn from them.
		return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasplaq();
	}
}
