package evrilio.foxta.gui.resultpanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.semiprof.HeadLoad;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

/**
 * An entry of the head-load menu of semi-deep foundation results: a load case, by its number in the
 * results, or the envelope of all cases. Its text starts with the "cas_charge_numero" label, which
 * some menus strip.
 */
public class SemiprofHeadLoadMenuItem
{
	private final int headLoadIndex;
	private final SemiprofVariant variant;
	private final boolean envelope;

	/**
	 * @param headLoadIndex number of the load case in the results, from 1
	 * @param variant the calculated variant
	 * @param envelope true for the entry of the envelope of all cases
	 */
	public SemiprofHeadLoadMenuItem(int headLoadIndex, SemiprofVariant variant, boolean envelope)
	{
		this.headLoadIndex = headLoadIndex;
		this.variant = variant;
		this.envelope = envelope;
	}

	/**
	 * @return the number of the load case in the results, from 1
	 */
	public int getHeadLoadIndex()
	{
		return headLoadIndex;
	}

	/**
	 * @return "cas_charge_numero" and the number of the entry, followed by the forces of the load
	 *         case (V, T and M) or by the envelope label
	 */
	@Override
	public String toString()
	{
		// Unlike the pile entries, the number already counts from 1 and is shown as it is.
		String text = Resource.getLabel("cas_charge_numero") + headLoadIndex;
		if (envelope)
		{
			// The envelope entry keeps the number given but shows the min/max label instead of
			// forces.
			return text + " : " + Resource.getLabel("bornes_min_max");
		}
		// Numbers outside 1 to the variant's load count show no forces, so the lookup below is
		// never out of range.
		if (headLoadIndex >= 1 && headLoadIndex <= variant.getHeadLoadCount())
		{
			// The variant indexes load cases from 0, so number 1 reads the load at 0.
			HeadLoad headLoad = variant.getHeadLoadAt(headLoadIndex - 1);
			text += " : V=" + GUIFactory.DECIMAL_FORMATTER_00.format(headLoad.getVerticalForce()) + " kN, T="
					+ GUIFactory.DECIMAL_FORMATTER_00.format(headLoad.getShearForce()) + " kN, M="
					+ GUIFactory.DECIMAL_FORMATTER_00.format(headLoad.getMoment()) + " kN.m";
		}
		return text;
	}
}
