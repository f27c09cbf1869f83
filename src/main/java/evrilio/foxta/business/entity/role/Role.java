package evrilio.foxta.business.entity.role;

import java.util.Map;

import evrilio.common.Sequence;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.Property;

/**
 * What an entity does to the plate model (material, load, stiffness, imposed value...): it lists
 * its editable properties with their presenters, can be cloned and exported to XML, and, when
 * blendable, can be mixed with the roles of the same kind that overlap it.
 */
public interface Role extends XMLExportablePrototype, ModifiableLeaf<Role>
{
	/**
	 * Tells whether the role's values are consistent. appendBlended is chained: the first
	 * blendable role gets null and each next one gets the blend returned so far, so overlapping
	 * roles fold into one.
	 */
	boolean isValid();

	/**
	 * Returns a copy of this role with no parent modifiable.
	 */
	Role cloneRole();

	/**
	 * Localised name of the kind of role.
	 */
	String getTypeName();

	/**
	 * The editable properties, in display order.
	 */
	Sequence<Property> getProperties();

	/**
	 * The presenter of each property shown to the user.
	 */
	Map<Property, PropertyPresenter> getPropertyPresenters();

	/**
	 * Takes what it can from another role.
	 */
	void convertFrom(Role role);

	/**
	 * Tells whether overlapping roles of this kind are mixed by appendBlended.
	 */
	boolean isBlendable();

	/**
	 * Returns the mix of this role, weighted by factor, with the blend already built for the other
	 * roles (or null when this is the first one).
	 */
	Role appendBlended(double factor, Role role);
}
