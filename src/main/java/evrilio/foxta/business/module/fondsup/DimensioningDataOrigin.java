package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Origin of the soil data a shallow foundation is designed from: pressuremeter, penetrometer or
 * shearing properties (in this order in the choice list). The code is written to the kernel input
 * file.
 */
public enum DimensioningDataOrigin implements XMLExportableEnum<DimensioningDataOrigin>, CodedEnum {
	/**
	 * The declaration order fixes the order of the choice list, and codes 1 to 3 follow it. The
	 * kernel reads the code, so each code must stay tied to its origin.
	 */
	PRESSUREMETER("origine_donnees_pressiometre", 1),
	PENETROMETER("origine_donnees_penetrometre", 2),
	SHEARING_PROPERTIES("origine_donnees_proprietes_cisaillement", 3);

	private final String labelKey;
	private final int code;

	private DimensioningDataOrigin(String labelKey, int code) {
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
