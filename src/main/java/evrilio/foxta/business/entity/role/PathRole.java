/*
 * Extends Role with one operation that takes an edge, discretized geometry and an integer
 * direction.
 */
package evrilio.foxta.business.entity.role;

import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;

public interface PathRole extends Role {
    
    boolean populateEdgeIfApplicable(Edge edge, Discretized discretized, int faultDirection);
}
