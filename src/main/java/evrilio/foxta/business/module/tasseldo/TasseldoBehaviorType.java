package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Behaviour of the soil of a Tasseldo variant: linear only, or linear and non linear laws.
 */
public enum TasseldoBehaviorType implements XMLExportableEnum<TasseldoBehaviorType> {
	/**
	 * The non linear choice is the one for which TasseldoSoilType, with its kmax and beta,
	 * applies.
	 */
	LINEAR("comportement_lineaire"),
	LINEAR_AND_NON_LINEAR("comportement_lineaire_et_non_lineaire");

	private final String labelKey;

	private TasseldoBehaviorType(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
