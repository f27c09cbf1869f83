package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Curve f_sol = (a qc + b)(1 - exp(-c qc)) of the unit shaft friction against the cone resistance
 * qc (in MPa), one per soil kind of the EC7 penetrometric method (NF P 94-262, annex G).
 */
public enum EC7PenetrometricalCurve implements XMLExportableEnum<EC7PenetrometricalCurve> {
	/**
	 * Arguments are a, b, c with qc in MPa, so c is per MPa. For clay and silt at qc = 5: (0.0018
	 * × 5 + 0.1)(1 − e^−2) ≈ 0.109 × 0.865 ≈ 0.094.
	 */
	ARGILE_LIMONS("courbe_fsol_penetro_argile_limons", 0.0018, 0.1, 0.4),
	/**
	 * Several kinds have the same coefficients but stay distinct constants, each with its own
	 * label.
	 */
	SOLS_INTERMEDIAIRES("courbe_fsol_penetro_sols_intermediaires", 0.0015, 0.1, 0.25),
	SABLES_GRAVES("courbe_fsol_penetro_sables_graves", 0.0012, 0.1, 0.15),
	CRAIE("courbe_fsol_penetro_craie", 0.0015, 0.1, 0.25),
	MARNE_ET_CALCAIRE_MARNEUX("courbe_fsol_penetro_marne_et_calcaire_marneux", 0.0015, 0.1, 0.25),
	ROCHE_ALTEREE_OU_FRAGMENTEE("courbe_fsol_penetro_roche_alteree_ou_fragmentee", 0.0015, 0.1, 0.25);

	private final String labelKey;
	private final double a;
	private final double b;
	private final double c;

	private EC7PenetrometricalCurve(String labelKey, double a, double b, double c) {
		this.labelKey = labelKey;
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public double getA() {
		return a;
	}

	public double getB() {
		return b;
	}

	public double getC() {
		return c;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
