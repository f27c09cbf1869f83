package evrilio.foxta.business.module.taspie;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Configuration a Taspie pile is computed in: single pile, pile in an infinite network or pile in
 * a finite network. The code is written to the kernel input file (2 is the infinite network, as
 * in the older files).
 */
public enum PileMode implements XMLExportableEnum<PileMode>, CodedEnum {
	SINGLE_PILE("pieu_isole", 0),
	PILE_ON_INFINITE_NETWORK("pieu_dans_maillage_infini", 2),
	PILE_ON_FINITE_NETWORK("pieu_dans_maillage_fini", 3);

	private final String labelKey;
	private final int code;

	private PileMode(String labelKey, int code) {
		this.labelKey = labelKey;
		this.code = code;
	}

	/**
	 * Written as is to the kernel input file, so 0, 2 and 3 must keep these meanings; no pile mode
	 * has the code 1.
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
