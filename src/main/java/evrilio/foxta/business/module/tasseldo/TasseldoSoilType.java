package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Soil type of a layer for the non linear behaviour of Tasseldo: eight preset types giving the
 * kmax and beta of the law, or personalized values.
 */
public enum TasseldoSoilType implements XMLExportableEnum<TasseldoSoilType> {
	/**
	 * Eight numbered presets, then PERSONALIZED, which uses the same label key as
	 * ConsolidationSoilType.PERSONALIZED, so both show the same text.
	 */
	_1("type_sol_tasseldo_1"),
	_2("type_sol_tasseldo_2"),
	_3("type_sol_tasseldo_3"),
	_4("type_sol_tasseldo_4"),
	_5("type_sol_tasseldo_5"),
	_6("type_sol_tasseldo_6"),
	_7("type_sol_tasseldo_7"),
	_8("type_sol_tasseldo_8"),
	PERSONALIZED("type_sol_personnalise");

	private final String labelKey;

	private TasseldoSoilType(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
