package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Curve f_sol = (a pl* + b)(1 - exp(-c pl*)) of the unit shaft friction against the limit pressure
 * pl* (in MPa), one per soil kind of the EC7 pressiometric method (NF P 94-262, annex F).
 */
public enum EC7PressiometricalCurve implements XMLExportableEnum<EC7PressiometricalCurve> {
	/**
	 * Arguments are a, b, c with pl* in MPa. For clay and silt at pl* = 1: (0.003 + 0.04)(1 −
	 * e^−3.5) ≈ 0.043 × 0.970 ≈ 0.0417.
	 */
	ARGILE_LIMONS("courbe_fsol_pressio_argile_limons", 0.003, 0.04, 3.5),
	/**
	 * Both intermediate soil types of EC7PressiometricalSoilType point to this one curve.
	 */
	SOLS_INTERMEDIAIRES("courbe_fsol_pressio_sols_intermediaires", 0.01, 0.06, 1.2),
	SABLES_GRAVES("courbe_fsol_pressio_sables_graves", 0.007, 0.07, 1.3),
	CRAIE("courbe_fsol_pressio_craie", 0.008, 0.08, 3.0),
	MARNE_ET_CALCAIRE_MARNEUX("courbe_fsol_pressio_marne_et_calcaire_marneux", 0.01, 0.08, 3.0),
	ROCHE_ALTEREE_OU_FRAGMENTEE("courbe_fsol_pressio_roche_alteree_ou_fragmentee", 0.01, 0.08, 3.0);

	private final String labelKey;
	private final double a;
	private final double b;
	private final double c;

	private EC7PressiometricalCurve(String labelKey, double a, double b, double c) {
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
