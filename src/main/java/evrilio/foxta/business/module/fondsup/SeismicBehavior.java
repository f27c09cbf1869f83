package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Soil behaviour considered in the EC8 seismic check of a shallow foundation. The code is written
 * to the kernel input file.
 */
public enum SeismicBehavior implements XMLExportableEnum<SeismicBehavior>, CodedEnum {
	/**
	 * Coherent is 1 and rubbing 2 in the kernel input file; these are fixed values, so reordering
	 * the constants changes nothing there.
	 */
	CONSISTENT_BEHAVIOR("comportement_sismique_coherent", 1),
	RUBBING_BEHAVIOR("comportement_sismique_frottant", 2);

	private final String labelKey;
	private final int code;

	private SeismicBehavior(String labelKey, int code) {
		this.labelKey = labelKey;
		this.code = code;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
