/*
 * Read-only view of a discretized geometry: nodes with coordinates, edges as pairs of node
 * indices, and the source discretizable.
 */
package evrilio.foxta.business.entity.geometry.discretized;

import evrilio.foxta.business.entity.geometry.Discretizable;

public interface Discretized {
	Discretizable getDiscretizable();

	double getX(int index);

	double getY(int index);

	int getNodeCount();

	int getNode1Index(int index);

	int getNode2Index(int index);

	int getEdgeCount();
}
