/*
 * Describes a plate material with four numeric properties, youngModulus, poissonCoefficient,
 * thickness and baseCotation, and copies their values onto mesh triangles and rectangles whose
 * centre lies inside a given surface area. Each property reports its changes to the shared
 * parentModifiable, which the importer takes from the reference container. The role can be cloned,
 * checked for validity, chained into a BlendedMaterial, listed with formatted presenters for
 * display, and written to and read from XML under the same four attribute names.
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
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardMaterial
	extends BlendableRole
	implements
		Material,
			XMLExportable<StandardMaterial, StandardMaterial.StandardMaterialImporter>
{

	/**
	 * Each listener passes this role to parentModifiable.setAsModified, so a change to any of the
	 * four properties marks the owner as modified. The lambda reads parentModifiable when it
	 * fires, not when it is registered, so the field can be assigned after construction, as the
	 * importer does.
	 */
	public StandardMaterial()
	{
		youngModulus.addModificationListener(type->{
			parentModifiable.setAsModified(this);
		});
		poissonCoefficient.addModificationListener(type->{
			parentModifiable.setAsModified(this);
		});
		thickness.addModificationListener(type->{
			parentModifiable.setAsModified(this);
		});
		// baseCotation is the only property created in the constructor. Being final, it must be
		// assigned before its listener is added just below.
		baseCotation = new DefaultDoubleProperty("baseCotation", 0);
		baseCotation.addModificationListener(type->{
			parentModifiable.setAsModified(this);
		});
	}
	
	@Override
	public DoubleProperty youngModulusProperty()
	{
		return youngModulus;
	}

	@Override
	public DoubleProperty poissonCoefficientProperty()
	{
		return poissonCoefficient;
	}

	@Override
	public DoubleProperty thicknessProperty()
	{
		return thickness;
	}

	@Override
	public DoubleProperty baseCotationProperty()
	{
		return baseCotation;
	}

	/**
	 * All four properties start at 0, which isValid rejects for youngModulus and thickness, so a
	 * freshly built material stays invalid until both are set.
	 */
	private final InternalDoubleProperty youngModulus = new DefaultDoubleProperty("youngModulus", 0);
	private final InternalDoubleProperty poissonCoefficient = new DefaultDoubleProperty("poissonCoefficient", 0);
	private final InternalDoubleProperty thickness = new DefaultDoubleProperty("thickness", 0);
	private final InternalDoubleProperty baseCotation;

	/**
	 * The values are written, and the nothing flag cleared, only when the triangle's centre is
	 * inside surfaceArea and it is a DefaultTriangle. A triangle straddling the boundary is judged
	 * by its centre alone. The result tells the caller whether the triangle was written.
	 */
	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, Area surfaceArea)
	{
		if(surfaceArea.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle)
		{
			((DefaultTriangle) triangle)
				.setYoungModulus(youngModulus.get())
				.setPoissonCoefficient(poissonCoefficient.get())
				.setThickness(thickness.get())
				.setBaseCotation(baseCotation.get())
				.setNothing(false);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Applies the same centre-inside rule and the same four values to a DefaultRectangle.
	 */
	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, Area surfaceArea)
	{
		if(surfaceArea.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle)
		{
			((DefaultRectangle) rectangle)
				.setYoungModulus(youngModulus.get())
				.setPoissonCoefficient(poissonCoefficient.get())
				.setThickness(thickness.get())
				.setBaseCotation(baseCotation.get())
				.setNothing(false);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * A BlendedMaterial newRole is chained after this material at the given thickness. Any other
	 * role, or null, is dropped, and a new blend is started from this material alone.
	 */
	@Override
	public Role appendBlended(double thickness, Role newRole)
	{
		if(newRole != null && newRole instanceof BlendedMaterial)
		{
			return new BlendedMaterial(this, thickness, (BlendedMaterial) newRole);
		}
		else
		{
			return new BlendedMaterial(this, thickness);
		}
	}

	/**
	 * Requires youngModulus > 0, poissonCoefficient in [0, 0.5) and thickness > 0, and leaves
	 * baseCotation unchecked. For example, a coefficient of 0.3 passes and 0.5 fails because the
	 * upper bound is strict.
	 */
	@Override
	public boolean isValid()
	{
		return youngModulus.get() > 0
			&& poissonCoefficient.get() >= 0
			&& poissonCoefficient.get() < 0.5
			&& thickness.get() > 0;
	}

	/**
	 * Copies only the four values into a fresh instance, which registers its own listeners in its
	 * constructor.
	 */
	@Override
	public Role cloneRole()
	{
		final StandardMaterial clone = new StandardMaterial();
		clone.baseCotation.initialize(baseCotation.get());
		clone.poissonCoefficient.initialize(poissonCoefficient.get());
		clone.thickness.initialize(thickness.get());
		clone.youngModulus.initialize(youngModulus.get());
		return clone;
	}

	@Override
	public String getTypeName()
	{
		return Resource.getLabel("plaque");
	}

	/**
	 * Properties are listed in the same order as the presenters and XML attributes.
	 */
	@Override
	public Sequence<Property> getProperties()
	{
		return new SmartList()
			.add2(youngModulus)
			.add2(poissonCoefficient)
			.add2(thickness)
			.add2(baseCotation);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters()
	{
		final Map<Property, PropertyPresenter> map = new HashMap<>();
		map.put(youngModulus, new DoublePropertyPresenter(youngModulus, Resource.getLabel("module_young_kpa"), Resource.getLabel("module_young_kpa_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		map.put(poissonCoefficient, new DoublePropertyPresenter(poissonCoefficient, Resource.getLabel("coefficient_poisson_sans_unite"), Resource.getLabel("coefficient_poisson_sans_unite_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(thickness, new DoublePropertyPresenter(thickness, Resource.getLabel("epaisseur_m"), Resource.getLabel("epaisseur_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(baseCotation, new DoublePropertyPresenter(baseCotation, Resource.getLabel("cote_base_m"), Resource.getLabel("cote_base_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		return map;
	}

	@Override
	public void convertFrom(Role oldRole)
	{
		// noop
	}

	@Override
	public DoubleProperty getMoreRelevantBlendedProperty()
	{
		return baseCotationProperty();
	}

	/**
	 * Writes the simple class name as type, then each value. StandardMaterialImporter reads back
	 * exactly these four attribute names.
	 */
	@Override
	public SmartElement exportToXML(String elementName)
	{
		final SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("youngModulus", youngModulus.get());
		element.setAttribute2("poissonCoefficient", poissonCoefficient.get());
		element.setAttribute2("thickness", thickness.get());
		element.setAttribute2("baseCotation", baseCotation.get());
		return element;
	}
	
	public static class StandardMaterialImporter implements XMLImporter<StandardMaterial>
	{

		@Override
		public StandardMaterial importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
		{
			final StandardMaterial role = new StandardMaterial();
			// The cast assumes the reference stored under "parentModifiable" implements
			// Modifiable.
			role.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			role.youngModulus.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "youngModulus"));
			role.poissonCoefficient.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "poissonCoefficient"));
			role.thickness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "thickness"));
			role.baseCotation.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "baseCotation"));
			return role;
		}

	}

}
