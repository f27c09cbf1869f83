package evrilio.foxta.business.module.tasneg;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Soil model of a Tasneg calculation: oedometric or linear elastic; the code (0 or 1) is the one
 * of the kernel files.
 */
public enum CalculationModelType implements XMLExportableEnum<CalculationModelType>, CodedEnum {
	/**
	 * Codes 0 and 1 are shared with the kernel files, so they must not move even if the constants
	 * are reordered.
	 */
	OEDOMETRICAL("modele_oedometrique", 0),
	LINEAR_ELASTICAL("modele_elastique_lineaire", 1);

	private final String labelKey;
	private final int code;

	private CalculationModelType(String labelKey, int code) {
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
