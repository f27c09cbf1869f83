package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Regulatory framework of a shallow foundation calculation: Eurocode 7 (NF P 94-261) or Fascicule
 * 62 titre V, in this order in the choice list.
 */
public enum RegulatoryFramework implements XMLExportableEnum<RegulatoryFramework> {
	/**
	 * Declaration order is the order of the choice list, so moving a constant reorders what the
	 * user sees.
	 */
	EC7("cadre_reglementaire_ec7"),
	F62("cadre_reglementaire_f62");

	private final String labelKey;

	private RegulatoryFramework(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
