package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * EC7 soil behaviour under a shallow foundation: consistent, rubbing or intermediate for in situ
 * test data, drained or undrained for shearing properties. The code is written to the kernel
 * input file.
 */
public enum EC7BehaviorType implements XMLExportableEnum<EC7BehaviorType>, CodedEnum {
	/**
	 * Codes 1 to 3 cover the in situ test behaviours and 4 to 5 the shearing property ones. The
	 * kernel reads these numbers, so they must stay stable when constants move.
	 */
	CONSISTENT_BEHAVIOR("comportement_coherent", 1),
	RUBBING_BEHAVIOR("comportement_frottant", 2),
	INTERMEDIATE_BEHAVIOR("comportement_intermediaire", 3),
	DRAINED("comportement_draine", 4),
	UNDRAINED("comportement_non_draine", 5);

	private final String labelKey;
	private final int code;

	private EC7BehaviorType(String labelKey, int code) {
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
