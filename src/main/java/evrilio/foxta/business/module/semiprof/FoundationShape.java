package evrilio.foxta.business.module.semiprof;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Shape of the base of a semi-deep foundation; the code (0 circular, 1 rectangular) is written to
 * the kernel input file.
 */
public enum FoundationShape implements XMLExportableEnum<FoundationShape>, CodedEnum {
	/**
	 * Circular is 0 and rectangular 1 in the kernel file. The codes are set explicitly, so
	 * reordering the constants keeps them.
	 */
	CIRCULAR("fondation_circulaire", 0),
	RECTANGULAR("fondation_rectangulaire", 1);

	private final String labelKey;
	private final int code;

	private FoundationShape(String labelKey, int code) {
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
