package evrilio.foxta.business.module.taspie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Law of mobilisation of the shaft friction of a Taspie pile: Frank and Zhao, Monnet, point by
 * point, or assisted entry of the stiffnesses and plateaus. The code is written to the kernel
 * input file (2, 10 and 4 as for the tip law, 0 for point by point).
 */
public enum LateralFrictionMobilisationLaw implements XMLExportableEnum<LateralFrictionMobilisationLaw>, CodedEnum {
	/**
	 * Codes are sparse and not in declaration order: 2, 10, 0, 4. They are shared with the tip
	 * law, so they cannot be renumbered to close the gaps.
	 */
	FRANK_ET_ZHAO("loi_frank_et_zhao", 2),
	MONNET("loi_monnet", 10),
	POINT_PAR_POINT("loi_point_par_point", 0),
	SAISIE_ASSISTEE("saisie_assistee", 4);

	private final String labelKey;
	private final int code;

	private LateralFrictionMobilisationLaw(String labelKey, int code) {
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
