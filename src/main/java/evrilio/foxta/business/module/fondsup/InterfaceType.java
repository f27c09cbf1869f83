package evrilio.foxta.business.module.fondsup;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Behaviour of the interface between the foundation base and the soil under EC7: rubbing (contact
 * angle) or sticking (cohesion). The code is written to the kernel input file.
 */
public enum InterfaceType implements XMLExportableEnum<InterfaceType>, CodedEnum {
	/**
	 * The codes 1 and 2 are written to the kernel input file; they are set here, not taken from
	 * declaration order.
	 */
	RUBBING("interface_frottante", 1),
	STICKING("interface_coherente", 2);

	private final String labelKey;
	private final int code;

	private InterfaceType(String labelKey, int code) {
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
