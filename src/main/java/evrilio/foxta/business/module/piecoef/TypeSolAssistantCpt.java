package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Soil kind for the CPT assistant of the Piecoef soil laws: ratios that turn the cone resistance
 * qc into pressiometric data (factor 1: Em / qc, factor 2: qc / pf, factor 3: qc / pl), as for the
 * frontal laws of Semiprof.
 */
public enum TypeSolAssistantCpt implements XMLExportableEnum<TypeSolAssistantCpt> {
	/**
	 * Factor 1 multiplies qc, while factors 2 and 3 divide it. A qc of 12 MPa in fine soil gives
	 * Em = 30, pf = 2 and pl = 4 MPa.
	 */
	FIN("sol_fin", 2.5, 6.0, 3.0),
	GRANULAIRE("sol_granulaire", 1.25, 16.0, 8.0);

	private final String labelKey;
	private final double factorCpt1;
	private final double factorCpt2;
	private final double factorCpt3;

	private TypeSolAssistantCpt(String labelKey, double factorCpt1, double factorCpt2, double factorCpt3) {
		this.labelKey = labelKey;
		this.factorCpt1 = factorCpt1;
		this.factorCpt2 = factorCpt2;
		this.factorCpt3 = factorCpt3;
	}

	public double getFactorCpt1() {
		return factorCpt1;
	}

	public double getFactorCpt2() {
		return factorCpt2;
	}

	public double getFactorCpt3() {
		return factorCpt3;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
