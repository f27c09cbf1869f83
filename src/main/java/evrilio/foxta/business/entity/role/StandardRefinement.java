/*
 * Raises the refinement ratio of mesh triangles whose centre lies inside a given surface area to
 * this role's ratio, and never lowers a triangle's ratio. The single ratio property starts at 1
 * and reports its changes to parentModifiable. The role can be cloned, validated, shown through
 * one presenter, and written to and read from XML under the attribute "ratio".
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardRefinement
	extends NonBlendableRole
	implements
		Refinement,
			XMLExportable<StandardRefinement, StandardRefinement.StandardRefinementImporter>
{
	/**
	 * Starts at 1, which passes isValid since only ratio > 0 is required.
	 */
	private final InternalDoubleProperty ratio = new DefaultDoubleProperty("ratio", 1);

	public StandardRefinement()
	{
		ratio.addModificationListener(type->{
			parentModifiable.setAsModified(this);
		});
	}
	
	@Override
	public DoubleProperty ratioProperty()
	{
		return ratio;
	}

	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, Area surfaceArea)
	{
		// A triangle is updated only when this ratio exceeds its current one, so overlapping
		// refinements keep the largest. For example, with ratios 2 and 1.5 applied in either order
		// to a triangle at 1, the triangle ends at 2 and the 1.5 call returns false once 2 is set.
		// The ratio comparison is evaluated before the area test.
		if(ratio.get() > triangle.getRatio() && surfaceArea.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle)
		{
			((DefaultTriangle) triangle).setRatio(ratio.get());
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
		// TODO : Que faire avec le raffinement et les rectangles ?
		return true;
	}

	@Override
	public boolean isValid()
	{
		// Any positive ratio passes. A ratio of 0.5, for example, is applied only to triangles
		// whose current ratio is below 0.5.
		return ratio.get() > 0;
	}

	@Override
	public Role cloneRole()
	{
		// Copies only the ratio into a fresh instance, which registers its own listener.
		final StandardRefinement clone = new StandardRefinement();
		clone.ratio.initialize(ratio.get());
		return clone;
	}

	@Override
	public String getTypeName()
	{
		return Resource.getLabel("maillage_raffine");
	}

	@Override
	public Sequence<Property> getProperties()
	{
		return new SmartList().add2(ratio);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters()
	{
		final Map<Property, PropertyPresenter> map = new HashMap<>();
		map.put(ratio, new DoublePropertyPresenter(ratio, Resource.getLabel("ratio_symbole"), Resource.getLabel("ratio"), GUIFactory.DECIMAL_FORMATTER_00));
		return map;
	}

	@Override
	public void convertFrom(Role oldRole)
	{
		// noop
	}
	
	/**
	 * Writes the type and the ratio, which StandardRefinementImporter reads back under the same
	 * name.
	 */
	@Override
	public SmartElement exportToXML(String elementName)
	{
		final SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("ratio", ratio.get());
		return element;
	}
	
	public static class StandardRefinementImporter implements XMLImporter<StandardRefinement>
	{

		@Override
		public StandardRefinement importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
		{
			final StandardRefinement role = new StandardRefinement();
			role.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			role.ratio.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ratio"));
			return role;
		}
		
	}
}
