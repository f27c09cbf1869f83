package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Data a soil law assistant works from: a pressuremeter test (PMT), a cone penetrometer test (CPT)
 * or the shear modulus G and Poisson's ratio ν (GNU).
 */
public enum WizardMethod implements XMLExportableEnum<WizardMethod> {
	/**
	 * Declaration order is PMT, CPT, then GNU. The constants carry no kernel code, only a label
	 * key.
	 */
	PMT("methode_pmt"),
	CPT("methode_cpt"),
	GNU("methode_gnu");

	private final String labelKey;

	private WizardMethod(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
