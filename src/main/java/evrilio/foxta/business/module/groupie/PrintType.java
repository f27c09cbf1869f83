package evrilio.foxta.business.module.groupie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Detail of the listing that the Groupie kernel prints; the code is written to the kernel input
 * file.
 */
public enum PrintType implements XMLExportableEnum<PrintType>, CodedEnum {
	/**
	 * Code 0 is the normal listing and 1 the extended one. They match the declaration order but
	 * are stored explicitly.
	 */
	NORMAL_PRINT("impression_normale", 0),
	EXTENDED_PRINT("impression_detaillee", 1);

	private final String labelKey;
	private final int code;

	private PrintType(String labelKey, int code) {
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
