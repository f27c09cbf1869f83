package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Importance category of a structure (EC8, French rules), with its importance factor gamma I.
 */
public enum WorkCategory implements XMLExportableEnum<WorkCategory> {
	I("categorie_importance_i", 0.8),
	II("categorie_importance_ii", 1.0),
	III("categorie_importance_iii", 1.2),
	IV("categorie_importance_iv", 1.4);

	private final String labelKey;
	private final double gam1;

	private WorkCategory(String labelKey, double gam1) {
		this.labelKey = labelKey;
		this.gam1 = gam1;
	}

	/** @return the importance factor gamma I */
	public double getGam1() {
		return gam1;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
