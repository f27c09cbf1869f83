/*
 * Holds a single value g and writes it onto the mesh node located exactly at a given punctual
 * geometry. g starts at 0 and reports its changes to parentModifiable. The role is valid only when
 * g is non-zero, and it can be cloned, shown through one presenter, and written to and read from
 * XML under the attribute "g".
 */
package evrilio.foxta.business.entity.role;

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
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardSoilFreeDisplacement
	extends NonBlendableRole
	implements
		SoilFreeDisplacement,
			XMLExportable<StandardSoilFreeDisplacement, StandardSoilFreeDisplacement.StandardSoilFreeDisplacementImporter>
{

	/**
	 * Starts at 0, which isValid rejects, so a new role is invalid until g is set.
	 */
	private final InternalDoubleProperty g = new DefaultDoubleProperty("g", 0);

	public StandardSoilFreeDisplacement()
	{
		// The lambda reads parentModifiable when it fires, so the importer can assign the field
		// after the constructor has run.
		g.addModificationListener(type->{
			parentModifiable.setAsModified(this);
		});
	}
	
	@Override
	public DoubleProperty gProperty()
	{
		return g;
	}
	
	/**
	 * Coordinates are compared with exact ==, so a node at (1.0, 2.0) matches a punctual at (1.0,
	 * 2.0) but not one at (1.0, 2.0000001). The node must also be a DefaultNode. The result
	 * reports whether g was written.
	 */
	@Override
	public boolean populateNodeIfApplicable(Node node, Punctual role)
	{
		if(node.getX() == role.getX() && node.getY() == role.getY() && node instanceof DefaultNode)
		{
			((DefaultNode) node).setG(g.get());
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
		// Only zero is rejected, so both positive and negative values pass.
		return g.get() != 0;
	}

	@Override
	public Role cloneRole()
	{
		final StandardSoilFreeDisplacement clone = new StandardSoilFreeDisplacement();
		clone.g.initialize(g.get());
		return clone;
	}

	@Override
	public String getTypeName()
	{
		return Resource.getLabel("deformee_libre_sol");
	}

	@Override
	public Sequence<Property> getProperties()
	{
		return new SmartList().add2(g);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters()
	{
		final Map<Property, PropertyPresenter> map = new HashMap<>();
		// g is shown with GUIFactory.DECIMAL_FORMATTER_0000 rather than the formatter used by the
		// other roles.
		map.put(g, new DoublePropertyPresenter(g, Resource.getLabel("deformee_m"), Resource.getLabel("deformee_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_0000));
		return map;
	}

	@Override
	public void convertFrom(Role oldRole)
	{
		// noop
	}
	
	/**
	 * Writes the type and g, which the importer reads back under the same attribute name.
	 */
	@Override
	public SmartElement exportToXML(String elementName)
	{
		final SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("g", g.get());
		return element;
	}

	public static class StandardSoilFreeDisplacementImporter implements XMLImporter<StandardSoilFreeDisplacement>
	{

		@Override
		public StandardSoilFreeDisplacement importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
		{
			final StandardSoilFreeDisplacement role = new StandardSoilFreeDisplacement();
			role.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			role.g.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "g"));
			return role;
		}
		
	}

}
