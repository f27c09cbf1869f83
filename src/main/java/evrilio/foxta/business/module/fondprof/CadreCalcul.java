package evrilio.foxta.business.module.fondprof;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Regulatory frame of a Fondprof calculation. The code is the one given to the kernel (FPEncoder
 * swaps codes 2 and 3 when it writes them).
 */
public enum CadreCalcul implements XMLExportableEnum<CadreCalcul>, CodedEnum {
	FASCICULE_62("cadre_fascicule_62", 0),
	DTU_13_2("cadre_dtu_13_2", 1),
	CHOIX_UTILISATEUR("cadre_choix_utilisateur", 2),
	EC7("cadre_ec7", 3),
	/**
	 * Codes are sent to the kernel, so existing codes must not change; a new frame takes the next
	 * one.
	 */
	EC7_NEW("cadre_ec7_2018", 4);

	private final String labelKey;
	private final int code;

	private CadreCalcul(String labelKey, int code) {
		this.labelKey = labelKey;
		this.code = code;
	}

	/**
	 * @return true for the Eurocode 7 frames (EC7 and EC7_NEW)
	 */
	public boolean isEC7() {
		// Tests identity, so any further Eurocode 7 frame has to be added here.
		return this == EC7 || this == EC7_NEW;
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
