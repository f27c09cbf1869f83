package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Soil kind for the tangential law assistant (Frank and Zhao): the shaft stiffness is 2 Em / B in
 * fine soils and 0.8 Em / B in granular ones (PMT factor); with Em / qc as in the base reaction
 * assistant of Taspie (2.5 and 1.25), the CPT factors on qc are 5 and 1.
 */
public enum TypeSolTangentielSemiprof implements XMLExportableEnum<TypeSolTangentielSemiprof> {
	/**
	 * Each CPT factor is the PMT factor times Em / qc: 2 × 2.5 = 5 and 0.8 × 1.25 = 1. Fine soil
	 * with Em = 10 MPa and B = 0.5 m gives 40 MPa/m.
	 */
	FIN("sol_fin", 2.0, 5.0),
	GRANULAIRE("sol_granulaire", 0.8, 1.0);

	private final String labelKey;
	private final double factorPmt;
	private final double factorCpt;

	private TypeSolTangentielSemiprof(String labelKey, double factorPmt, double factorCpt) {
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
