package evrilio.foxta.business.entity.group;

import evrilio.foxta.business.entity.role.Role;
import evrilio.property.IntegerProperty;

/**
 * The role of an entity that belongs to a group: it tells the group and the group's number.
 */
public interface GroupRole extends Role
{
	/**
	 * The group entity this member entity belongs to.
	 */
	GroupEntity getGroup();

	IntegerProperty groupNumberProperty();
}
