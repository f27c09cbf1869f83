package evrilio.foxta.business.entity.role;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.geometry.Punctual;

/**
 * A role held by a point: it fills the mesh node placed at that point.
 */
public interface PunctualRole extends Role
{
	/**
	 * Returns true when the node was populated.
	 */
	boolean populateNodeIfApplicable(Node node, Punctual punctual);
}
