package evrilio.foxta.business.entity;

import evrilio.common.xml.XMLExportableEnum;

/**
 * Names a corner of a geometry (VERTEX_1 to VERTEX_4, in the order the shape walks them) or, for
 * the roles saved with an entity, the role that holds for the whole entity (UNIFORM_ROLE).
 */
public enum Vertex implements XMLExportableEnum<Vertex>
{
	/**
	 * UNIFORM_ROLE takes ordinal 0, so the ordinal of VERTEX_n is n.
	 */
	UNIFORM_ROLE, VERTEX_1, VERTEX_2, VERTEX_3, VERTEX_4
}
