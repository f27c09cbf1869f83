package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;

/**
 * What a head-load result of a laterally loaded pile stands for: one load case, or the bounds of
 * the envelope of all cases that follow the cases in the results.
 */
public enum PiecoefHeadLoadType
{
	/** One load case. */
	SINGLE(null),
	/** Upper bound of the envelope. */
	MAX_BOUND("borne_superieure_degrade"),
	/** Lower bound of the envelope. */
	MIN_BOUND("borne_inferieure_degrade"),
	/** Both bounds of the envelope together. */
	BOTH_BOUNDS("bornes_min_max");

	/** Key of the label of the type, null for a single load case. */
	private final String labelKey;

	PiecoefHeadLoadType(String labelKey)
	{
		this.labelKey = labelKey;
	}

	/**
	 * @return the label of an envelope type, or null for a single load case
	 */
	public String getLabel()
	{
		// SINGLE has no label key and gets null here. Check the type before using the label, as
		// PiecoefHeadLoadMenuItem does.
		return labelKey == null ? null : Resource.getLabel(labelKey);
	}
}
