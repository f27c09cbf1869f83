package evrilio.foxta.business.module.groupie;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Link of the piles of a Groupie+ family to the cap: embedded or articulated (0 or 1 in the
 * kernel input file).
 */
public enum LinkType implements XMLExportableEnum<LinkType> {
	/**
	 * Kept in the order of the class comment: embedded is the 0 of the kernel file and articulated
	 * the 1.
	 */
	EMBEDDED_PILE("pieu_encastre"),
	ARTICULATED_PILE("pieu_articule");

	private final String labelKey;

	private LinkType(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
