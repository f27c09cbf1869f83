package evrilio.foxta.business.module.groupie;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Kind of a soil reaction law of Groupie+: lateral reaction, shaft friction or tip reaction.
 */
public enum LawType implements XMLExportableEnum<LawType> {
	/**
	 * These constants carry only a label key. Unlike the coded enums, they have no kernel code of
	 * their own.
	 */
	LATERAL_LAW("loi_reaction_laterale"),
	FRICTION_LAW("loi_frottement_axial"),
	POINT_LAW("loi_effort_pointe");

	private final String labelKey;

	private LawType(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
