package evrilio.foxta.business.entity.group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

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
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.IntegerPropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DefaultIntegerProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.IntegerProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalIntegerProperty;
import evrilio.property.Property;

/**
 * Assistant d'ajout de points répartis régulièrement sur un segment.
 */
public class SegmentGroupGeometryWizard extends AbstractGroupGeometryWizard implements GroupGeometryWizard,
	XMLExportable<SegmentGroupGeometryWizard, SegmentGroupGeometryWizard.SegmentGroupPropertyImporter>
{
	/** coordonnée x du premier point */
	private final InternalDoubleProperty x1 = new DefaultDoubleProperty("x1", 0.0);
	/** coordonnée y du premier point */
	private final InternalDoubleProperty y1;
	/** coordonnée x du second point */
	private final InternalDoubleProperty x2;
	/** coordonnée y du second point */
	private final InternalDoubleProperty y2;
	/** nombre de points sur le segment */
	private final InternalIntegerProperty n;
	
	public SegmentGroupGeometryWizard()
	{
		// Each change marks the parent as modified, which requires parentModifiable to be set
		// before any property changes.
		this.x1.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		this.y1 = new DefaultDoubleProperty("y1", 0.0);
		this.y1.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		this.x2 = new DefaultDoubleProperty("x2", 0.0);
		this.x2.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		this.y2 = new DefaultDoubleProperty("y2", 0.0);
		this.y2.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		this.n = new DefaultIntegerProperty("n", 0);
		this.n.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
	}
	
	public DoubleProperty x1Property()
	{
		return this.x1;
	}
	
	public DoubleProperty y1Property()
	{
		return this.y1;
	}
	
	public DoubleProperty x2Property()
	{
		return this.x2;
	}
	
	public DoubleProperty y2Property()
	{
		return this.y2;
	}
	
	public IntegerProperty nProperty()
	{
		return this.n;
	}
	
	@Override
	public boolean isValid()
	{
		// The two end points must differ and at least two points are needed; n - 1 is used as a
		// divisor, so n = 1 would give NaN positions.
		return (this.x1.get() != this.x2.get() || this.y1.get() != this.y2.get()) && this.n.get() >= 2;
	}
	
	/**
	 * Copies the values through initialize, so no listener fires and the parent modifiable is not
	 * copied.
	 */
	@Override
	public GroupGeometryWizard cloneGroupGeometryWizard()
	{
		// On crée un nouvel assistant
		SegmentGroupGeometryWizard wizard = new SegmentGroupGeometryWizard();
		
		// On initialise les propriétés
		wizard.x1.initialize(this.x1.get());
		wizard.y1.initialize(this.y1.get());
		wizard.x2.initialize(this.x2.get());
		wizard.y2.initialize(this.y2.get());
		wizard.n.initialize(this.n.get());
		
		return wizard;
	}
	
	@Override
	public String getTypeName()
	{
		return Resource.getLabel("points_sur_segment");
	}
	
	@Override
	public Sequence<Property> getProperties()
	{
		return new SmartList().add2(this.x1).add2(this.y1).add2(this.x2).add2(this.y2).add2(this.n);
	}
	
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters()
	{
		// On crée le dictionnaire de présentateurs
		Map<Property, PropertyPresenter> map = new HashMap<>();
		
		// On ajoute les présentateurs associés à chaque propriété
		map.put(this.x1, new DoublePropertyPresenter(this.x1, Resource.getLabel("x1_m"), Resource.getLabel("x1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(this.y1, new DoublePropertyPresenter(this.y1, Resource.getLabel("y1_m"), Resource.getLabel("y1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(this.x2, new DoublePropertyPresenter(this.x2, Resource.getLabel("x2_m"), Resource.getLabel("x2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(this.y2, new DoublePropertyPresenter(this.y2, Resource.getLabel("y2_m"), Resource.getLabel("y2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		// The same label as for the number of points along the width of the rectangle is reused
		// here.
		map.put(this.n, new IntegerPropertyPresenter(this.n, "nl", Resource.getLabel("nombre_points_largeur")));
		
		return map;
	}

	/**
	 * Produces exactly n geometries, each taken from the supplier and placed in order from the
	 * first point towards the second.
	 */
	@Override
	public List<Geometry> generateGeometries(Supplier<Geometry> supplier)
	{
		// On crée la liste qui va contenir les géométries
		List<Geometry> list = new SmartList();
		
		// On remplit la liste avec les géométries, chacune placée sur un point du segment
		for (int i = 0; i < this.n.get(); i++)
		{
			// On récupère une nouvelle géométrie
			Geometry geometry = supplier.get();
			
			// On calcule la position relative sur le segment
			double relativePosition = (double)i / (double)(this.n.get() - 1);
			
			// On déplace la géométrie sur le point
			geometry.moveTo(
				this.x1.get() * (1.0 - relativePosition) + this.x2.get() * relativePosition,
				this.y1.get() * (1.0 - relativePosition) + this.y2.get() * relativePosition,
				0.0);
			
			// On ajoute la géométrie dans la liste
			list.add(geometry);
		}
		
		return list;
	}
	
	@Override
	public SmartElement exportToXML(String nodeName)
	{
		// On crée l'élément en spécifiant son nom de noeud
		SmartElement element = new DefaultSmartElement(nodeName);
		
		// On enregistre le type de données représentées par l'élément
		element.setAttribute2("type", this.getClass().getSimpleName());
		
		// On enregistre les propriétés
		element.setAttribute2("x1", this.x1.get());
		element.setAttribute2("y1", this.y1.get());
		element.setAttribute2("x2", this.x2.get());
		element.setAttribute2("y2", this.y2.get());
		element.setAttribute2("n", this.n.get());
		
		return element;
	}
	
	public static class SegmentGroupPropertyImporter implements XMLImporter<SegmentGroupGeometryWizard>
	{
		@Override
		public SegmentGroupGeometryWizard importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
		{
			// On crée l'assistant d'ajout
			SegmentGroupGeometryWizard wizard = new SegmentGroupGeometryWizard();
			
			// On demande à la table de références de renseigner le modifiable parent de l'assistant
			wizard.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

			// On initialise les propriétés
			wizard.x1.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"));
			wizard.y1.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"));
			wizard.x2.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"));
			wizard.y2.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"));
			wizard.n.initialize(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "n"));
			
	        return wizard;
		}
		
	}

}
