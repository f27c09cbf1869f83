package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Load combination of a shallow foundation load under EC7. The code (1 to 5) is the one of the
 * kernel files; the result files give it 1-based in this order, and codes above 2 are ultimate
 * limit states.
 */
public enum Combination implements XMLExportableEnum<Combination>, CodedEnum {
	/**
	 * Each code equals ordinal + 1, and result files number combinations 1-based in this order.
	 * Declaration order and codes must therefore change together. Codes 3 to 5 are the ultimate
	 * limit states.
	 */
	ELS_QUASI_PERMANENTES("combinaison_els_quasi_permanentes", 1),
	ELS_CARACTERISTIQUES("combinaison_els_caracteristiques", 2),
	ELU_FONDAMENTALES("combinaison_elu_fondamentales", 3),
	ELU_ACCIDENTELLES("combinaison_elu_accidentelles", 4),
	ELU_SISMIQUES("combinaison_elu_sismiques", 5);

	private final String labelKey;
	private final int code;

	private Combination(String labelKey, int code) {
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
