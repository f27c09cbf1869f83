package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Soil kind of a layer for the EC7 penetrometric method, with its shaft friction curve and the
 * tip factor kc at D_ef/B = 0 (kc min).
 */
public enum EC7PenetrometricalSoilType implements XMLExportableEnum<EC7PenetrometricalSoilType> {
	/**
	 * The declaration order is the column order of the kc max tables in EC7PileClass, because
	 * getKcMax indexes by ordinal. Moving or inserting a kind shifts every kc max it reads.
	 */
	ARGILE_LIMONS("ec7_sol_penetro_argile_limons", EC7PenetrometricalCurve.ARGILE_LIMONS, 0.3),
	SOLS_INTERMEDIAIRES("ec7_sol_penetro_sols_intermediaires", EC7PenetrometricalCurve.SOLS_INTERMEDIAIRES, 0.2),
	SABLES_GRAVES("ec7_sol_penetro_sables_graves", EC7PenetrometricalCurve.SABLES_GRAVES, 0.1),
	CRAIE("ec7_sol_penetro_craie", EC7PenetrometricalCurve.CRAIE, 0.15),
	MARNE_ET_CALCAIRE_MARNEUX("ec7_sol_penetro_marne_et_calcaire_marneux", EC7PenetrometricalCurve.MARNE_ET_CALCAIRE_MARNEUX, 0.15),
	ROCHE_ALTEREE_OU_FRAGMENTEE("ec7_sol_penetro_roche_alteree_ou_fragmentee", EC7PenetrometricalCurve.ROCHE_ALTEREE_OU_FRAGMENTEE, 0.15);

	private final String labelKey;
	private final EC7PenetrometricalCurve curve;
	private final double kcMin;

	private EC7PenetrometricalSoilType(String labelKey, EC7PenetrometricalCurve curve, double kcMin) {
		this.labelKey = labelKey;
		this.curve = curve;
		// kcMin is the factor at D_ef/B = 0, while the kc max of EC7PileClass applies from D_ef/B
		// = 5.
		this.kcMin = kcMin;
	}

	/**
	 * @return the shaft friction curve of this soil kind
	 */
	public EC7PenetrometricalCurve getCurve() {
		return curve;
	}

	/**
	 * @return the penetrometric tip factor at D_ef/B = 0
	 */
	public double getKcMin() {
		return kcMin;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
