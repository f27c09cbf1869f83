package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Soil kind for the CPT assistants of the frontal and base laws: ratios that turn the cone
 * resistance qc into pressiometric data (factor 1: Em / qc, factor 2: qc / pf, factor 3: qc / pl)
 * and the rheological coefficient alpha (factor 4). Em / qc is that of the base reaction
 * assistant of Taspie (Frank and Zhao), pl is about qc / 3 in fine soils and qc / 8 in granular
 * ones, and pf about pl / 2.
 */
public enum TypeSolFrontalCptSemiprof implements XMLExportableEnum<TypeSolFrontalCptSemiprof> {
	/**
	 * Factor 2 is twice factor 3, since pf is about pl / 2: 6 = 2 × 3 and 16 = 2 × 8. Alpha is
	 * written 2.0 / 3.0 because the integer division 2 / 3 would give 0. The first three factors
	 * match TypeSolAssistantCpt.
	 */
	FIN("sol_fin", 2.5, 6.0, 3.0, 2.0 / 3.0),
	GRANULAIRE("sol_granulaire", 1.25, 16.0, 8.0, 1.0 / 3.0);

	private final String labelKey;
	private final double factorCpt1;
	private final double factorCpt2;
	private final double factorCpt3;
	private final double factorCpt4;

	private TypeSolFrontalCptSemiprof(String labelKey, double factorCpt1, double factorCpt2, double factorCpt3, double factorCpt4) {
		this.labelKey = labelKey;
		this.factorCpt1 = factorCpt1;
		this.factorCpt2 = factorCpt2;
		this.factorCpt3 = factorCpt3;
		this.factorCpt4 = factorCpt4;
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

	public double getFactorCpt4() {
		return factorCpt4;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
