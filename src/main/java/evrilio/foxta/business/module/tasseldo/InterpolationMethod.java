package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Method interpolating the soil levels between the Tasseldo surveys: linear or non linear.
 */
public enum InterpolationMethod implements XMLExportableEnum<InterpolationMethod> {
	/**
	 * These are resource keys, so a key changed here must be changed in the label resources too.
	 */
	LINEAR("interpolation_lineaire"),
	NON_LINEAR("interpolation_non_lineaire");

	private final String labelKey;

	private InterpolationMethod(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
