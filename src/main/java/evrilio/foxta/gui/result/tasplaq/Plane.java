package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

/**
 * A vertical cutting plane through a plate, seen from above as a line of the (x, y) plan.
 */
public interface Plane
{
	/**
	 * @param mesh triangular mesh of the plate
	 * @return the trace of the plane over the mesh, a little longer than the mesh on each side
	 */
	Line2D computeTopViewLine(TriangularMesh mesh);

	/**
	 * @param mesh rectangular mesh of the plate
	 * @return the trace of the plane over the mesh, a little longer than the mesh on each side
	 */
	Line2D computeTopViewLine(RectangularMesh mesh);

	/**
	 * @return the coordinate T of a plan point (x, y) that the plane uses
	 */
	BivariateFunction getTFunction();

	/**
	 * @param node a node of the mesh
	 * @return true when the node lies on the plane
	 */
	boolean isNodeOnPlane(Node node);

	/**
	 * @param node a node of the mesh
	 * @return the side of the plane where the node lies, as Line2D.relativeCCW gives it (-1, 0 or 1)
	 */
	int getCCWForNode(Node node);
}
