package evrilio.foxta.business.entity.geometry;

import java.util.Map;

import evrilio.common.Sequence;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.Property;

/**
 * A plane shape that places an entity: it lists its editable properties with their presenters,
 * can be cloned, moved and exported to XML, and reports its changes to its parent modifiable.
 */
public interface Geometry extends XMLExportablePrototype, ModifiableLeaf<Geometry>
{
	/**
	 * Tells whether the shape is consistent (for example a radius above zero).
	 */
	boolean isValid();

	/**
	 * Returns a copy of this shape with no parent modifiable.
	 */
	Geometry cloneGeometry();

	/**
	 * Takes what it can from another geometry.
	 */
	void convertFrom(Geometry geometry);

	/**
	 * Localised name of the kind of shape.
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
	 * Moves the shape to the given position; the angle is in degrees.
	 */
	void moveTo(double x, double y, double degrees);
}
