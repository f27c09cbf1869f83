package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Behaviour law of a Tasseldo soil layer; its position (ordinal + 1) is the code of the kernel
 * files.
 */
public enum BehaviorLawType implements XMLExportableEnum<BehaviorLawType> {
	/**
	 * The order is the kernel code (1, 2, 3), so reordering or inserting constants changes what
	 * written files mean.
	 */
	LINEAR_ELASTICAL("loi_elastique_lineaire"),
	NON_LINEAR_ELASTICAL("loi_elastique_non_lineaire"),
	OEDOMETRICAL("loi_oedometrique");

	private final String labelKey;

	private BehaviorLawType(String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
