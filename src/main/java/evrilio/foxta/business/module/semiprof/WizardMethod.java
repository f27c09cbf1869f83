package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Test a soil law assistant works from: pressuremeter (PMT), cone penetrometer (CPT) or
 * user-given (GNU) values.
 */
public enum WizardMethod implements XMLExportableEnum<WizardMethod> {
	PMT("assistant_pmt"),
	CPT("assistant_cpt"),
	GNU("assistant_gnu");

	private final String labelKey;

	private WizardMethod(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
