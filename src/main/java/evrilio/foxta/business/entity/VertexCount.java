package evrilio.foxta.business.entity;

/**
 * How many corners a surface gives through getVertex: none (round shapes), three, four, or a
 * number that the fixed corner names cannot cover (polygons).
 */
public enum VertexCount
{
	/**
	 * NON_COMPATIBLE shapes cannot be addressed with the four Vertex corner names.
	 */
	NONE, THREE, FOUR, NON_COMPATIBLE
}
