package evrilio.foxta.business.module.tasplaq;

import evrilio.common.xml.XMLExportableEnum;

/**
 * Meshing method of a plate; {@link MeshOptions} replaces POINTS with CLASSIC when it is read.
 */
public enum MeshMode implements XMLExportableEnum<MeshMode> {
	/**
	 * The method used everywhere POINTS was read.
	 */
	CLASSIC,
	POINTS
}
