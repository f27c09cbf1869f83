/*
 * Builds a grid of n by m geometries spread evenly over a rectangle that can be rotated, and saves
 * and loads the seven grid parameters as XML. Each parameter is a property whose change listener
 * reports this wizard to parentModifiable. isValid sets the rule that generateGeometries needs:
 * both divisors n-1 and m-1 must be nonzero. exportToXML and the nested importer use the same
 * attribute names. The importer assigns parentModifiable before it sets the property values.
 */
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
 * Assistant d'ajout de points selon une grille sur un rectangle.
 */
public class RectangleGroupGeometryWizard extends AbstractGroupGeometryWizard implements GroupGeometryWizard,
	XMLExportable<RectangleGroupGeometryWizard, RectangleGroupGeometryWizard.RectangleGroupPropertyImporter>
{
	/** x */
	private final InternalDoubleProperty x = new DefaultDoubleProperty("x", 0.0);
	/** y */
	private final InternalDoubleProperty y;
	/** largeur */
	private final InternalDoubleProperty width;
	/** hauteur */
	private final InternalDoubleProperty height;
	/** orientation en degrés */
	private final InternalDoubleProperty orientation;
	/** nombre de points en largeur */
	private final InternalIntegerProperty n;
	/** nombre de points en hauteur */
	private final InternalIntegerProperty m;
	
	public RectangleGroupGeometryWizard()
	{
		// The listener calls setAsModified on parentModifiable whenever x changes, so that field
		// must be assigned before any property is modified.
		this.x.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		// x is built at its declaration, which runs before this body; the other six properties are
		// built here, each followed by the same listener.
		this.y = new DefaultDoubleProperty("y", 0.0);
		this.y.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		this.width = new DefaultDoubleProperty("width", 0.0);
		this.width.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		this.height = new DefaultDoubleProperty("height", 0.0);
		this.height.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		this.orientation = new DefaultDoubleProperty("orientation", 0.0);
		this.orientation.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		this.n = new DefaultIntegerProperty("n", 0);
		this.n.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
		
		this.m = new DefaultIntegerProperty("m", 0);
		this.m.addModificationListener((type) -> this.parentModifiable.setAsModified(this));
	}
	
	public DoubleProperty xProperty()
	{
		return this.x;
	}
	
	public DoubleProperty yProperty()
	{
		return this.y;
	}
	
	public DoubleProperty widthProperty()
	{
		return this.width;
	}
	
	public DoubleProperty heightProperty()
	{
		return this.height;
	}
	
	public DoubleProperty orientationProperty()
	{
		return this.orientation;
	}
	
	public IntegerProperty nProperty()
	{
		return this.n;
	}
	
	public IntegerProperty mProperty()
	{
		return this.m;
	}
	
	@Override
	public boolean isValid()
	{
		// Needs a strictly positive size and at least two points per side. With n or m equal to 1,
		// generateGeometries would compute 0 / 0.0 and get NaN coordinates, and with 0 it would
		// produce no geometry at all.
		return this.width.get() > 0 && this.height.get() > 0 && this.n.get() >= 2 && this.m.get() >= 2;
	}
	
	/**
	 * The seven values are copied into a new wizard, but the copy's parentModifiable is not
	 * assigned here, so the caller must set it before the copy is edited.
	 */
	@Override
	public GroupGeometryWizard cloneGroupGeometryWizard()
	{
		// On crée un nouvel assistant
		RectangleGroupGeometryWizard wizard = new RectangleGroupGeometryWizard();
		
		// On initialise les propriétés
		wizard.x.initialize(this.x.get());
		wizard.y.initialize(this.y.get());
		wizard.width.initialize(this.width.get());
		wizard.height.initialize(this.height.get());
		wizard.orientation.initialize(this.orientation.get());
		wizard.n.initialize(this.n.get());
		wizard.m.initialize(this.m.get());
		
		return wizard;
	}
	
	@Override
	public String getTypeName()
	{
		return Resource.getLabel("points_sur_rectangle");
	}
	
	@Override
	public Sequence<Property> getProperties()
	{
		// Properties are returned in a fixed order: position, size, orientation, then the two
		// counts.
		return new SmartList().add2(this.x).add2(this.y).add2(this.width).add2(this.height).add2(this.orientation).add2(this.n).add2(this.m);
	}
	
	/**
	 * Maps each property instance to its presenter; callers look a presenter up with the same
	 * objects that getProperties returns.
	 */
	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters()
	{
		// On crée le dictionnaire de présentateurs
		Map<Property, PropertyPresenter> map = new HashMap<>();
		
		// On ajoute les présentateurs associés à chaque propriété
		map.put(this.x, new DoublePropertyPresenter(this.x, Resource.getLabel("x_m"), Resource.getLabel("x_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(this.y, new DoublePropertyPresenter(this.y, Resource.getLabel("y_m"), Resource.getLabel("y_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(this.width, new DoublePropertyPresenter(this.width, Resource.getLabel("largeur_m"), Resource.getLabel("largeur_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(this.height, new DoublePropertyPresenter(this.height, Resource.getLabel("hauteur_m"), Resource.getLabel("hauteur_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		// Orientation is shown with one decimal, while lengths use two.
		map.put(this.orientation, new DoublePropertyPresenter(this.orientation, Resource.getLabel("orientation_deg"), Resource.getLabel("orientation_deg_tooltip"), GUIFactory.DECIMAL_FORMATTER_0));
		// For n and m, the second argument is a literal string rather than a resource label, and
		// the label goes in the third position.
		map.put(this.n, new IntegerPropertyPresenter(this.n, "nl", Resource.getLabel("nombre_points_largeur")));
		map.put(this.m, new IntegerPropertyPresenter(this.m, "nh", Resource.getLabel("nombre_points_hauteur")));
		
		return map;
	}

	/**
	 * Calls the supplier once per grid point and returns n*m geometries, filled row by row along
	 * the width.
	 */
	@Override
	public List<Geometry> generateGeometries(Supplier<Geometry> supplier)
	{
		// On crée la liste qui va contenir les géométries
		List<Geometry> list = new SmartList();
		
		// On remplit la liste avec les géométries, chacune placée sur un point de la grille
		for (int i = 0; i < this.n.get() * this.m.get(); i++)
		{
			// On récupère une nouvelle géométrie
			Geometry geometry = supplier.get();
			
			// On calcule les indices de la géométrie
			int indexN = i % this.n.get();
			// i runs row by row. With n = 3 and m = 2, i = 4 gives indexN = 4 % 3 = 1 and indexM =
			// 4 / 3 = 1, which is the middle point of the second row.
			int indexM = i / this.n.get();
			
			// On calcule les coordonnées dans le repère local du rectangle
			double localX = (double)indexN / (double)(this.n.get() - 1);
			// Local coordinates lie in [0, 1], so the first and last points sit on the edges; n =
			// 3 gives localX values of 0, 0.5 and 1. moveTo then rotates the offset (localX*width,
			// localY*height) by the orientation, converted from degrees to radians, around (x, y).
			// For example, at 90 degrees with width 2 and localX 1, the point lands at about (x, y
			// + 2). Each geometry also receives the orientation itself.
			double localY = (double)indexM / (double)(this.m.get() - 1);
			
			// On déplace la géométrie sur le point, dans le repère global
			geometry.moveTo(
				this.x.get() + (localX * this.width.get()) * Math.cos((this.orientation.get() * Math.PI) / 180.0) - (localY * this.height.get()) * Math.sin((this.orientation.get() * Math.PI) / 180.0),
				this.y.get() + (localY * this.height.get()) * Math.cos((this.orientation.get() * Math.PI) / 180.0) + (localX * this.width.get()) * Math.sin((this.orientation.get() * Math.PI) / 180.0),
				this.orientation.get());
			
			// On ajoute la géométrie dans la liste
			list.add(geometry);
		}
		
		return list;
	}
	
	/**
	 * Writes the class's simple name as "type" along with the seven values; the attribute names
	 * must stay the same as the ones the importer reads.
	 */
	@Override
	public SmartElement exportToXML(String nodeName)
	{
		// On crée l'élément en spécifiant son nom de noeud
		SmartElement element = new DefaultSmartElement(nodeName);
		
		// On enregistre le type de données représentées par l'élément
		element.setAttribute2("type", this.getClass().getSimpleName());
		
		// On enregistre les propriétés
		element.setAttribute2("x", this.x.get());
		element.setAttribute2("y", this.y.get());
		element.setAttribute2("width", this.width.get());
		element.setAttribute2("height", this.height.get());
		element.setAttribute2("orientation", this.orientation.get());
		element.setAttribute2("n", this.n.get());
		element.setAttribute2("m", this.m.get());
		
		return element;
	}
	
	/**
	 * Linked to the wizard through the XMLExportable type parameters, and rebuilds a wizard from
	 * an element written by exportToXML.
	 */
	public static class RectangleGroupPropertyImporter implements XMLImporter<RectangleGroupGeometryWizard>
	{
		/**
		 * The parent is looked up under the key "parentModifiable" and assigned first, so that any
		 * listener fired while the values are set finds it.
		 */
		@Override
		public RectangleGroupGeometryWizard importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception
		{
			// On crée l'assistant d'ajout
			RectangleGroupGeometryWizard wizard = new RectangleGroupGeometryWizard();
			
			// On demande à la table de références de renseigner le modifiable parent de l'assistant
			wizard.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

			// On initialise les propriétés
			wizard.x.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
			wizard.y.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
			wizard.width.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width"));
			wizard.height.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "height"));
			wizard.orientation.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
			// Counts are read as integers and are not checked here, so an element with n or m
			// below 2 loads but fails isValid.
			wizard.n.initialize(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "n"));
			wizard.m.initialize(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "m"));
			
	        return wizard;
		}
		
	}

}
