package evrilio.foxta.business.module.tasneg;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * How the hc parameter of a Tasneg calculation is determined: q moy = sigma 0, q = sigma 0 or q =
 * 0; the code (0, 1 or 2) is the one of the kernel files.
 */
public enum HcParameterDetermination implements XMLExportableEnum<HcParameterDetermination>, CodedEnum {
	/**
	 * The kernel files hold the code, not the declaration order. Both run from 0 to 2 now, but
	 * only the code counts there.
	 */
	Q_MOY_EQUALS_SIGMA_ZERO("q_moy_egale_sigma_zero", 0),
	Q_EQUALS_SIGMA_ZERO("q_egale_sigma_zero", 1),
	Q_EQUALS_ZERO("q_egale_zero", 2);

	private final String labelKey;
	private final int code;

	private HcParameterDetermination(String labelKey, int code) {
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
