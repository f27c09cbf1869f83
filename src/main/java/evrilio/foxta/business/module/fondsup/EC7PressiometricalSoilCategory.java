package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Conventional soil category of the EC7 pressiometric method for shallow foundations (NF P
 * 94-261). The code is written to the kernel input file.
 */
public enum EC7PressiometricalSoilCategory implements XMLExportableEnum<EC7PressiometricalSoilCategory>, CodedEnum {
	/**
	 * Codes 1 to 5 follow the declaration order. Both new and imported variants default to
	 * ARGILES_LIMONS.
	 */
	ARGILES_LIMONS("categorie_sol_argiles_limons", 1),
	SABLES_GRAVES("categorie_sol_sables_graves", 2),
	CRAIES("categorie_sol_craies", 3),
	MARNES_MARNO_CALCAIRES("categorie_sol_marnes_marno_calcaires", 4),
	ROCHES_ALTEREES("categorie_sol_roches_alterees", 5);

	private final String labelKey;
	private final int code;

	private EC7PressiometricalSoilCategory(String labelKey, int code) {
		this.labelKey = labelKey;
		this.code = code;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
