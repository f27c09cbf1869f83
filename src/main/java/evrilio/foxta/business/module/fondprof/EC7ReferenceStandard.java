package evrilio.foxta.business.module.fondprof;

import evrilio.common.xml.XMLExportableEnum;

/**
 * Execution standard that an EC7 pile category refers to; toString gives its reference.
 */
public enum EC7ReferenceStandard implements XMLExportableEnum<EC7ReferenceStandard> {
	/**
	 * toString returns this text directly, not a Resource label key, so it reads the same in every
	 * language.
	 */
	NF_EN_1536("NF EN 1536"),
	NF_EN_12699("NF EN 12699"),
	NF_EN_1536_14199_12699("NF EN 1536, NF EN 14199, NF EN 12699");

	private final String reference;

	private EC7ReferenceStandard(String reference) {
		this.reference = reference;
	}

	@Override
	public String toString() {
		return reference;
	}
}
