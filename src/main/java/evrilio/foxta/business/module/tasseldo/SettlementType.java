/*
 * Lists the two kinds of elastic settlement calculation, each holding a resource key whose label
 * toString returns.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Kind of elastic settlement calculation of Tasseldo: one-dimensional or three-dimensional.
 */
public enum SettlementType implements XMLExportableEnum<SettlementType> {
	ELASTICAL_1D("tassement_elastique_1d"),
	ELASTICAL_3D("tassement_elastique_3d");

	private final String labelKey;

	private SettlementType(String labelKey) {
		this.labelKey = labelKey;
	}

	/**
	 * The text of a constant is the label looked up for its key, not the constant's name.
	 */
	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
