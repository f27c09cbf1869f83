/*
 * Flags mesh triangles and rectangles as plasticized: an element whose centre lies inside the
 * given surface area, and which is a default implementation, gets its plasticized flag set to
 * true. The role has no properties and is always valid. Its XML form holds only its type, so a
 * clone is simply a new instance, and the importer additionally attaches parentModifiable from the
 * reference container.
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

public class StandardPlasticization
	extends NonBlendableRole
	implements
		Plasticization,
			XMLExportable<StandardPlasticization, StandardPlasticization.StandardPlasticizationImporter>
{

	/**
	 * Only the centre point is tested, so an element crossing the area's edge is flagged only when
	 * its centre is inside. The result reports whether the flag was set.
	 */
	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, Area surfaceArea)
	{
		if(surfaceArea.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle)
		{
			((DefaultTriangle) triangle).setPlasticized(true);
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
		// A rectangle that is not a DefaultRectangle is left unchanged and reported as not
		// applicable, even when its centre is inside.
		if(surfaceArea.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle)
		{
			((DefaultRectangle) rectangle).setPlasticized(true);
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
		return new StandardPlasticization();
	}

	@Override
	public String getTypeName()
	{
		return Resource.getLabel("plastification");
	}

	@Override
	public Sequence<Property> getProperties()
	{
		// Returns a new empty list on each call, so this role exposes nothing to edit.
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
	 * Writes only the type attribute, and StandardPlasticizationImporter reads nothing back beyond
	 * it.
	 */
	@Override
	public SmartElement exportToXML(String elementName)
	{
		final SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		return element;
	}
	
	public static class StandardPlasticizationImporter implements XMLImporter<StandardPlasticization>
	{

		@Override
		public StandardPlasticization importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
		{
			final StandardPlasticization role = new StandardPlasticization();
			role.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			return role;
		}
		
	}
}
