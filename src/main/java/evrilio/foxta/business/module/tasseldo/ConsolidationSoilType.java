package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Soil type of a layer for the Tasseldo consolidation: one of four preset types, or personalized
 * values.
 */
public enum ConsolidationSoilType implements XMLExportableEnum<ConsolidationSoilType> {
	/**
	 * The four numbered presets come first and PERSONALIZED last; anything relying on ordinals or
	 * on values() order depends on this.
	 */
	_1("type_sol_consolidation_1"),
	_2("type_sol_consolidation_2"),
	_3("type_sol_consolidation_3"),
	_4("type_sol_consolidation_4"),
	PERSONALIZED("type_sol_personnalise");

	private final String labelKey;

	private ConsolidationSoilType(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
