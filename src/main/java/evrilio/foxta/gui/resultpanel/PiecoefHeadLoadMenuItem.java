package evrilio.foxta.gui.resultpanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.HeadLoad;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * An entry of the head-load menu of pile results: a head-load result, by its index in the results,
 * and what it stands for. Its text starts with the "cas_charge_numero" label, which some menus
 * strip.
 */
public class PiecoefHeadLoadMenuItem
{
	private final int headLoadIndex;
	private final PiecoefHeadLoadType headLoadType;
	private final PiecoefVariant variant;

	/**
	 * An entry for one load case.
	 * @param headLoadIndex index of the result, from 0
	 * @param variant the calculated variant
	 */
	public PiecoefHeadLoadMenuItem(int headLoadIndex, PiecoefVariant variant)
	{
		this(headLoadIndex, PiecoefHeadLoadType.SINGLE, variant);
	}

	/**
	 * @param headLoadIndex index of the result, from 0
	 * @param headLoadType what the result stands for
	 * @param variant the calculated variant
	 */
	public PiecoefHeadLoadMenuItem(int headLoadIndex, PiecoefHeadLoadType headLoadType, PiecoefVariant variant)
	{
		this.headLoadIndex = headLoadIndex;
		this.headLoadType = headLoadType;
		this.variant = variant;
	}

	/**
	 * @return the index of the result, from 0
	 */
	public int getHeadLoadIndex()
	{
		return headLoadIndex;
	}

	/**
	 * @return what the result stands for
	 */
	public PiecoefHeadLoadType getHeadLoadType()
	{
		return headLoadType;
	}

	/**
	 * @return "cas_charge_numero" and the number of the entry, followed by the forces of the load
	 *         case (T and M) or by the bound of the envelope
	 */
	@Override
	public String toString()
	{
		// The index counts from 0 but the text counts from 1, so index 2 shows as case number 3.
		String text = Resource.getLabel("cas_charge_numero") + (headLoadIndex + 1);
		if (headLoadType != PiecoefHeadLoadType.SINGLE)
		{
			// Envelope entries stand for no single load case, so they show their bound label
			// instead of forces.
			return text + " : " + headLoadType.getLabel();
		}
		// An index past the variant's load cases gets no forces, and the text then ends with the
		// case number alone.
		if (headLoadIndex < variant.getHeadLoadsCount())
		{
			HeadLoad headLoad = variant.getHeadLoadAt(headLoadIndex);
			text += " : T=" + GUIFactory.DECIMAL_FORMATTER_00.format(headLoad.getT()) + " kN, M="
					+ GUIFactory.DECIMAL_FORMATTER_00.format(headLoad.getM()) + " kN.m";
		}
		return text;
	}
}
