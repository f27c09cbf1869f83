package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Kind of loads the lateral reaction law of a pile is built for (NF P 94-262, annex I): factors on
 * the Menard stiffness kf of the first and second segments, and whether the second segment ends
 * at the creep pressure (CPT factor 1) or at the limit pressure (2).
 */
public enum TypeSollicitation implements XMLExportableEnum<TypeSollicitation> {
	/**
	 * Arguments are the factor on kf for the first segment, then the factor for the second, then 1
	 * to end at the creep pressure or 2 to end at the limit pressure.
	 */
	SOLLICITATIONS_LONGUE_DUREE_EN_TETE_DOMINANTES("sollicitations_longue_duree_en_tete_dominantes", 0.5, 0.5, 1),
	SOLLICITATIONS_COURTE_DUREE_EN_TETE_DOMINANTES("sollicitations_courte_duree_en_tete_dominantes", 1.0, 0.5, 1),
	/**
	 * With kf = 10 MPa, very short accidental loads give 20 and 10 MPa, while long duration loads
	 * give 5 and 5.
	 */
	SOLLICITATIONS_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINANTES("sollicitations_accidentelles_tres_breves_en_tete_dominantes", 2.0, 1.0, 2),
	SOLLICITATIONS_DUES_POUSSEES_LATERALES_SOL_DOMINANTES("sollicitations_dues_poussees_laterales_sol_dominantes", 1.0, 0.5, 2),
	SOLLICITATIONS_SISMIQUES("sollicitations_sismiques", 1.0, 0.5, 2);

	private final String labelKey;
	private final double betak1Factor;
	private final double betak2Factor;
	private final int cptFactor;

	private TypeSollicitation(String labelKey, double betak1Factor, double betak2Factor, int cptFactor) {
		this.labelKey = labelKey;
		this.betak1Factor = betak1Factor;
		this.betak2Factor = betak2Factor;
		this.cptFactor = cptFactor;
	}

	public double getBetak1Factor() {
		return betak1Factor;
	}

	public double getBetak2Factor() {
		return betak2Factor;
	}

	public int getCptFactor() {
		return cptFactor;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
