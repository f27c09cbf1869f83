package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Kind of loads a frontal or base soil law of Semiprof is built for (the lateral reaction laws of
 * NF P 94-262, annex I): factors on the stiffness of the first and second segments, and whether
 * the second segment ends at the creep pressure (CPT factor 1) or at the limit pressure (2).
 */
public enum TypeSollicitationSemiprof implements XMLExportableEnum<TypeSollicitationSemiprof> {
	/**
	 * Arguments are the factors on the first and second segment stiffness, then 1 to end at the
	 * creep pressure or 2 to end at the limit pressure.
	 */
	SOLLICITATIONS_LONGUE_DUREE("sollicitations_longue_duree", 0.5, 0.5, 1),
	SOLLICITATIONS_COURTE_DUREE("sollicitations_courte_duree", 1.0, 0.5, 2),
	/**
	 * Accidental loads double the first segment: a stiffness of 10 MPa becomes 20, and the second
	 * segment becomes 10.
	 */
	SOLLICITATIONS_ACCIDENTELLES("sollicitations_accidentelles", 2.0, 1.0, 1),
	SOLLICITATIONS_SISMIQUES("sollicitations_sismiques", 1.0, 0.5, 2);

	private final String labelKey;
	private final double betak1Factor;
	private final double betak2Factor;
	private final int cptFactor;

	private TypeSollicitationSemiprof(String labelKey, double betak1Factor, double betak2Factor, int cptFactor) {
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
