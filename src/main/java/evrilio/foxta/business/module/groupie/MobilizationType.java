package evrilio.foxta.business.module.groupie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * How the soil reaction is mobilised along the piles of a Groupie+ variant: laws given point by
 * point or derived from pressiometric data. The code is written to the kernel input file (0 there
 * in advanced mode).
 */
public enum MobilizationType implements XMLExportableEnum<MobilizationType>, CodedEnum {
	/**
	 * Codes start at 1. The 0 that the kernel file can hold in advanced mode belongs to no
	 * constant here.
	 */
	POINT_BY_POINT("mobilisation_point_par_point", 1),
	PRESSIOMETRICAL("mobilisation_pressiometrique", 2);

	private final String labelKey;
	private final int code;

	private MobilizationType(String labelKey, int code) {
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
