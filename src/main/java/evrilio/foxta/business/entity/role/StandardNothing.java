/*
 * Marks mesh triangles and rectangles as having no plate: an element whose centre lies inside the
 * given surface area, and which is a default implementation, gets its nothing flag set to true.
 * The role has no properties and always reports itself valid. Its XML form carries only its type,
 * so cloning builds a new instance, and importing does the same while also attaching
 * parentModifiable from the reference container.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.Property;

public class StandardNothing
	extends NonBlendableRole
	implements
		Nothing,
			XMLExportable<StandardNothing, StandardNothing.StandardNothingImporter>
{

	/**
	 * Only the centre point is tested, so an element partly inside the area is marked only if its
	 * centre is inside. The result reports whether the element was marked.
	 */
	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, Area surfaceArea)
	{
		if(surfaceArea.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle)
		{
			((DefaultTriangle) triangle).setNothing(true);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, Area surfaceArea)
	{
		if(surfaceArea.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle)
		{
			((DefaultRectangle) rectangle).setNothing(true);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public Role cloneRole()
	{
		return new StandardNothing();
	}

	@Override
	public String getTypeName()
	{
		return Resource.getLabel("sans_plaque");
	}

	/**
	 * Returns a new empty list on each call, so there is nothing to edit or present for this role.
	 */
	@Override
	public Sequence<Property> getProperties()
	{
		return new SmartList<Property>(0);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters()
	{
		return new HashMap<>();
	}

	@Override
	public void convertFrom(Role oldRole)
	{
		// noop
	}
	
	/**
	 * Writes only the type attribute, and the importer reads no attributes back.
	 */
	@Override
	public SmartElement exportToXML(String elementName)
	{
		final SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		return element;
	}

	public static class StandardNothingImporter implements XMLImporter<StandardNothing>
	{

		@Override
		public StandardNothing importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
		{
			final StandardNothing role = new StandardNothing();
			role.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			return role;
		}

	}
}
