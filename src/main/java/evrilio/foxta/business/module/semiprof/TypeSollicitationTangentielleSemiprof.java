package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Kind of loads for the tangential law assistant: static loads, or dynamic ones whose stiffness is
 * doubled (and multiplied by the dynamic factor the user gives).
 */
public enum TypeSollicitationTangentielleSemiprof implements XMLExportableEnum<TypeSollicitationTangentielleSemiprof> {
	/**
	 * Static factors are 1, so the static stiffness is left as computed. Dynamic factors double
	 * both the PMT and CPT values, so 40 becomes 80 MPa/m, and the user's dynamic factor applies
	 * on top.
	 */
	STATIQUES("sollicitations_statiques", 1.0, 1.0),
	DYNAMIQUES("sollicitations_dynamiques", 2.0, 2.0);

	private final String labelKey;
	private final double factorPmt;
	private final double factorCpt;

	private TypeSollicitationTangentielleSemiprof(String labelKey, double factorPmt, double factorCpt) {
		this.labelKey = labelKey;
		this.factorPmt = factorPmt;
		this.factorCpt = factorCpt;
	}

	public double getFactorPmt() {
		return factorPmt;
	}

	public double getFactorCpt() {
		return factorCpt;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
