/*
 * Holds an editable stiffness along z and stiffnesses about x and y for a single point. All three
 * are added to a DefaultNode that sits exactly on that point. Listeners set up in the constructor
 * notify the parent Modifiable whenever any value changes. exportToXML writes the type name and
 * the three values under their property names. The nested importer reads them back and links the
 * new object to the container's "parentModifiable".
 */
package evrilio.foxta.business.entity.role;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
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

/**
 * Define a punctual stiffness on which we can apply modification listeners.
 */
public class StandardLocalizedStiffness extends NonBlendableRole implements
		LocalizedStiffness, XMLExportable<StandardLocalizedStiffness, StandardLocalizedStiffness.StandardLocalizedStiffnessImporter> {

	/**
	 * The three stiffnesses start at 0.0, and isValid rejects the role while all of them stay
	 * there.
	 */
	private final InternalDoubleProperty zStiffness;
	private final InternalDoubleProperty xStiffness;
	private final InternalDoubleProperty yStiffness;

	public StandardLocalizedStiffness() {
		zStiffness = new DefaultDoubleProperty("zStiffness", 0.0);
		// Each lambda reads parentModifiable when a change fires, so the parent can be assigned
		// after construction, as importFromXML does.
		zStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		xStiffness = new DefaultDoubleProperty("xStiffness", 0.0);
		xStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		yStiffness = new DefaultDoubleProperty("yStiffness", 0.0);
		yStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty zStiffnessProperty() {
		return zStiffness;
	}

	@Override
	public DoubleProperty xStiffnessProperty() {
		return xStiffness;
	}

	@Override
	public DoubleProperty yStiffnessProperty() {
		return yStiffness;
	}

	@Override
	public boolean populateNodeIfApplicable(Node node,
			Punctual punctualStiffnessable) {
		// Matching uses exact == with no tolerance. The node's x and y must equal the punctual
		// coordinates after Tools.truncateValue with DECIMAL_FORMATTER_000, so a node that is
		// slightly off is skipped. A node at the right place that is not a DefaultNode also
		// returns false and gets no stiffness.
		if (node.getX() == Tools.truncateValue(punctualStiffnessable.getX(), GUIFactory.DECIMAL_FORMATTER_000) && node.getY() == Tools.truncateValue(punctualStiffnessable.getY(), GUIFactory.DECIMAL_FORMATTER_000) && node instanceof DefaultNode) {
			((DefaultNode) node).addZStiffness(zStiffness.get())
					.addXStiffness(xStiffness.get())
					.addYStiffness(yStiffness.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Valid when any stiffness is nonzero. For example, xStiffness 1e5 with the other two at 0
		// is valid, and all three at 0 is not.
		return zStiffness.get() != 0 || xStiffness.get() != 0 || yStiffness.get() != 0;
	}

	@Override
	public Role cloneRole() {
		StandardLocalizedStiffness clonedStiffness = new StandardLocalizedStiffness();
		// Each value is copied in turn; the clone's parentModifiable is not assigned here.
		clonedStiffness.xStiffness.initialize(xStiffness.get());
		clonedStiffness.yStiffness.initialize(yStiffness.get());
		clonedStiffness.zStiffness.initialize(zStiffness.get());
		return clonedStiffness;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("raideur_ponctuelle");
	}

	@Override
	public Sequence<Property> getProperties() {
		// The order is zStiffness, xStiffness, yStiffness; getPropertyPresenters keys its entries
		// on these same instances.
		return new SmartList().add2(zStiffness).add2(xStiffness).add2(yStiffness);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> presenters = new HashMap<>();
		// All three presenters use the scientific formatter. The HashMap keeps no order, so
		// getProperties remains the only ordered list.
		presenters
				.put(zStiffness,
						new DoublePropertyPresenter(
								zStiffness,
								Resource.getLabel("raideur_z_knm"),
								Resource.getLabel("raideur_z_knm_tooltip"),
								GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		presenters.put(xStiffness,
				new DoublePropertyPresenter(
						xStiffness,
						Resource.getLabel("raideur_x_knmrad"),
						Resource.getLabel("raideur_x_knmrad_tooltip"),
						GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		presenters.put(yStiffness,
				new DoublePropertyPresenter(
						yStiffness,
						Resource.getLabel("raideur_y_knmrad"),
						Resource.getLabel("raideur_y_knmrad_tooltip"),
						GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		return presenters;
	}

	@Override
	public void convertFrom(Role role) {
		// Nothing to do
	}

	@Override
	public SmartElement exportToXML(String nodeName) {
		SmartElement smartElement = new DefaultSmartElement(nodeName);
		smartElement.setAttribute2("type", getClass().getSimpleName());
		// These attribute names match the ones importFromXML reads; renaming one side alone breaks
		// the round trip.
		smartElement.setAttribute2("zStiffness", zStiffness.get());
		smartElement.setAttribute2("xStiffness", xStiffness.get());
		smartElement.setAttribute2("yStiffness", yStiffness.get());
		return smartElement;
	}

	/**
	 * A {@link XMLImporter} used to import and create a
	 * {@link StandardLocalizedStiffness}
	 */
	public static class StandardLocalizedStiffnessImporter implements
			XMLImporter<StandardLocalizedStiffness> {
		@Override
		public StandardLocalizedStiffness importFromXML(
				SmartElement smartElement,
				ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			StandardLocalizedStiffness localizedStiffness = new StandardLocalizedStiffness();
			// The cast requires the container's "parentModifiable" reference to be a Modifiable,
			// or a ClassCastException is thrown; it is assigned before the three stiffnesses are
			// loaded.
			localizedStiffness.parentModifiable = (Modifiable) referenceContainer
					.getReference("parentModifiable");
			localizedStiffness.zStiffness.initialize((Double) smartElement
					.getAttributeValue2(XMLExportablePrototype.DOUBLE, "zStiffness"));
			localizedStiffness.xStiffness.initialize((Double) smartElement
					.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xStiffness"));
			// None of the three attributes is read with a default value, unlike the rotational
			// stiffness in the lineic importer.
			localizedStiffness.yStiffness.initialize((Double) smartElement
					.getAttributeValue2(XMLExportablePrototype.DOUBLE, "yStiffness"));
			return localizedStiffness;
		}

	}
}
