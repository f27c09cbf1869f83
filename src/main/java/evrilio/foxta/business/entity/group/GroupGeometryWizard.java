package evrilio.foxta.business.entity.group;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import evrilio.common.Sequence;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.property.Property;

/**
 * Lays out the geometries of a group (along a segment, on a rectangle grid, on a circle or a disc)
 * from a few editable properties.
 */
public interface GroupGeometryWizard extends XMLExportablePrototype, ModifiableLeaf<GroupGeometryWizard>
{
	/**
	 * Returns a copy of this wizard with no parent modifiable.
	 */
	GroupGeometryWizard cloneGroupGeometryWizard();

	/**
	 * Builds the geometries of the group, each one made by the factory and then moved in place.
	 */
	List<Geometry> generateGeometries(Supplier<Geometry> geometryFactory);

	/**
	 * Tells whether the layout properties are consistent, as Geometry.isValid does for a shape.
	 */
	boolean isValid();

	/**
	 * Localised name of the kind of layout.
	 */
	String getTypeName();

	/**
	 * The editable layout properties in display order, each shown through getPropertyPresenters.
	 */
	Sequence<Property> getProperties();

	/**
	 * Keys are the properties returned by getProperties.
	 */
	Map<Property, PropertyPresenter> getPropertyPresenters();
}
