package evrilio.foxta.business.module.groupie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Kind of stresses the pressiometric laws of Groupie+ are built for: permanent or short stresses
 * at the pile top, or stresses due to the lateral surge of the soil. The code is written to the
 * kernel input file.
 */
public enum StressType implements XMLExportableEnum<StressType>, CodedEnum {
	/**
	 * Codes 1 to 3 follow declaration order but are fixed in the constructor, so adding or moving
	 * a constant never shifts the kernel value of the others.
	 */
	PERMANENT_STRESSES_AT_TOP("sollicitations_permanentes_en_tete", 1),
	SHORT_STRESSES_AT_TOP("sollicitations_courtes_en_tete", 2),
	STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL("sollicitations_poussees_laterales_sol", 3);

	private final String labelKey;
	private final int code;

	private StressType(String labelKey, int code) {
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
