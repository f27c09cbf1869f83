package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Drainage conditions of the Tasseldo consolidation: simple drainage upwards or downwards, or
 * double drainage.
 */
public enum DrainageType implements XMLExportableEnum<DrainageType> {
	SIMPLE_UPWARDS("drainage_simple_vers_haut"),
	SIMPLE_DOWNWARDS("drainage_simple_vers_bas"),
	DOUBLE("drainage_double");

	private final String labelKey;

	private DrainageType(String labelKey) {
		this.labelKey = labelKey;
	}

	/**
	 * The display text comes from Resource.getLabel for the key, not from the constant name, so
	 * renaming a constant leaves it unchanged.
	 */
	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
