package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * How the Tasseldo stratigraphy is defined: by horizontal layers or by surveys.
 */
public enum StratigraphyDefinitionType implements XMLExportableEnum<StratigraphyDefinitionType> {
	/**
	 * BY_LAYERS has ordinal 0 and BY_SURVEYS has 1; reordering changes any value kept or sent by
	 * ordinal.
	 */
	BY_LAYERS("stratigraphie_par_couches"),
	BY_SURVEYS("stratigraphie_par_sondages");

	private final String labelKey;

	private StratigraphyDefinitionType(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
