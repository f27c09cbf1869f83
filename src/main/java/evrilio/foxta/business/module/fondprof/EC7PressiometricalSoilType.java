package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Soil kind of a layer for the EC7 pressiometric method, with its shaft friction curve. Both
 * intermediate soils share the intermediate soil curve.
 */
public enum EC7PressiometricalSoilType implements XMLExportableEnum<EC7PressiometricalSoilType> {
	/**
	 * The order is read through EC7PileClass.PRESSIOMETRICAL_COLUMNS by ordinal, so ordinals 1 and
	 * 2 share column 1. Adding, moving or removing a kind requires updating that table to match.
	 */
	ARGILE_LIMONS("ec7_sol_pressio_argile_limons", EC7PressiometricalCurve.ARGILE_LIMONS),
	SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE("ec7_sol_pressio_sols_intermediaires_tendance_argileuse", EC7PressiometricalCurve.SOLS_INTERMEDIAIRES),
	SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE("ec7_sol_pressio_sols_intermediaires_tendance_sableuse", EC7PressiometricalCurve.SOLS_INTERMEDIAIRES),
	SABLES_GRAVES("ec7_sol_pressio_sables_graves", EC7PressiometricalCurve.SABLES_GRAVES),
	CRAIE("ec7_sol_pressio_craie", EC7PressiometricalCurve.CRAIE),
	MARNE_ET_CALCAIRE_MARNEUX("ec7_sol_pressio_marne_et_calcaire_marneux", EC7PressiometricalCurve.MARNE_ET_CALCAIRE_MARNEUX),
	ROCHE_ALTEREE_OU_FRAGMENTEE("ec7_sol_pressio_roche_alteree_ou_fragmentee", EC7PressiometricalCurve.ROCHE_ALTEREE_OU_FRAGMENTEE);

	private final String labelKey;
	private final EC7PressiometricalCurve curve;

	private EC7PressiometricalSoilType(String labelKey, EC7PressiometricalCurve curve) {
		this.labelKey = labelKey;
		this.curve = curve;
	}

	/**
	 * @return the shaft friction curve of this soil kind
	 */
	public EC7PressiometricalCurve getCurve() {
		return curve;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
