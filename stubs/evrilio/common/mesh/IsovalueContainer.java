package evrilio.common.mesh;

import java.util.concurrent.atomic.AtomicBoolean;

import evrilio.common.AtomicDouble;
import evrilio.common.GradientManager;
import evrilio.common.Sequence;

/**
 * Stand-in for the maker's mesh library: holds valued triangles and the isovalue zones cut from
 * them.
 */
public interface IsovalueContainer
{
	/** True when the container can give isovalue zones. */
	boolean isCompatibleWithIsovalue();

	/** The valued triangles. */
	Sequence<IsovalueTriangle> getIsovalueTriangles();

	/** The zones computed by the last compileIsovalue. */
	IsovalueZoneMap getIsovalueZoneMap();

	/** The gradient used to colour the values, or null. */
	GradientManager getGradientManager();

	/**
	 * Computes the triangles and zones, writing its progress (0 to 100) into progression and
	 * stopping early once stopped is set.
	 */
	void compileIsovalue(AtomicDouble progression, AtomicBoolean stopped);
}
