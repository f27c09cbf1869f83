package evrilio.foxta.business.module.taspie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * How the negative skin friction qsn of a layer is obtained: equal to the limit friction qsl,
 * imposed, or from K tan delta. The code is written to the kernel input file (1, the one written
 * when negative friction is off, is qsn = qsl).
 */
public enum QsnMode implements XMLExportableEnum<QsnMode>, CodedEnum {
	EQUALS_QSL("qsn_egal_qsl", 1),
	IMPOSED("qsn_impose", 2),
	BY_KTANDELTA("qsn_par_ktandelta", 3);

	private final String labelKey;
	private final int code;

	private QsnMode(String labelKey, int code) {
		this.labelKey = labelKey;
		this.code = code;
	}

	/**
	 * The kernel reads this code, so 1 to 3 must keep their meanings; changing 1 also changes what
	 * is written without negative friction.
	 */
	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
