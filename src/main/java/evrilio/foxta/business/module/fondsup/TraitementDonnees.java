package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * How the soil data of a shallow foundation are processed: layer by layer or measure by
 * measure. The code is written to the kernel input file (1 by layers, 0 by measures).
 */
public enum TraitementDonnees implements XMLExportableEnum<TraitementDonnees>, CodedEnum {
	/**
	 * The code does not follow declaration order: the first constant writes 1 and the second 0, as
	 * the kernel input file expects.
	 */
	PAR_COUCHES("traitement_par_couches", 1),
	PAR_MESURES("traitement_par_mesures", 0);

	private final String labelKey;
	private final int code;

	private TraitementDonnees(String labelKey, int code) {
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
