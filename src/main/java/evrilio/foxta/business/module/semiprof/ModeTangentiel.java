package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * How the tangential (shaft) reaction of a semi-deep foundation is taken into account: neglected,
 * along the horizontal loads or along the vertical loads.
 */
public enum ModeTangentiel implements XMLExportableEnum<ModeTangentiel> {
	/**
	 * Declaration order follows the class comment: neglected, horizontal, vertical. There is no
	 * kernel code here, only a label key.
	 */
	NEGLECTED("mode_tangentiel_neglige"),
	HORIZONTAL("mode_tangentiel_horizontal"),
	VERTICAL("mode_tangentiel_vertical");

	private final String labelKey;

	private ModeTangentiel(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
