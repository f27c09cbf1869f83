/*
 * Holds an editable vertical force and moments about x and y for a single point. All three are
 * added to a DefaultNode that sits exactly on that point. Listeners set up in the constructor
 * notify the parent Modifiable whenever any value changes. exportToXML writes the type name and
 * the three values under their property names. The nested importer reads them back and links the
 * new load to the container's "parentModifiable".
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
 * Define a punctual load on which we can apply modification listeners.
 */
public class StandardLocalizedLoad extends NonBlendableRole implements
		LocalizedLoad,
		XMLExportable<StandardLocalizedLoad, StandardLocalizedLoad.StandardLocalizedLoadImporter> {

	/**
	 * The three components start at 0.0; isValid needs at least one of them to be nonzero.
	 */
	private final InternalDoubleProperty zForce;
	private final InternalDoubleProperty xMoment;
	private final InternalDoubleProperty yMoment;

	public StandardLocalizedLoad() {
		zForce = new DefaultDoubleProperty("zForce", 0.0);
		// Each lambda reads parentModifiable when a change fires, so the parent can be assigned
		// after construction, as importFromXML does.
		zForce.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		xMoment = new DefaultDoubleProperty("xMoment", 0.0);
		xMoment.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		yMoment = new DefaultDoubleProperty("yMoment", 0.0);
		yMoment.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty zForceProperty() {
		return zForce;
	}

	@Override
	public DoubleProperty xMomentProperty() {
		return xMoment;
	}

	@Override
	public DoubleProperty yMomentProperty() {
		return yMoment;
	}

	@Override
	public boolean populateNodeIfApplicable(Node node,
			Punctual punctualLoadable) {
		// Unlike the lineic roles, there is no distance tolerance here. The node's x and y must
		// equal, by exact ==, the punctual coordinates after Tools.truncateValue with
		// DECIMAL_FORMATTER_000. A node at the right place that is not a DefaultNode returns false
		// and receives nothing.
		if (node.getX() == Tools.truncateValue(punctualLoadable.getX(), GUIFactory.DECIMAL_FORMATTER_000) && node.getY() == Tools.truncateValue(punctualLoadable.getY(), GUIFactory.DECIMAL_FORMATTER_000) && node instanceof DefaultNode) {
			((DefaultNode) node).addZForce(zForce.get())
					.addXMoment(xMoment.get()).addYMoment(yMoment.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Valid when any component is nonzero. For example, zForce 0, xMoment 0 and yMoment -2 is
		// valid, and all three at 0 is not.
		return zForce.get() != 0 || xMoment.get() != 0 || yMoment.get() != 0;
	}

	@Override
	public Role cloneRole() {
		StandardLocalizedLoad clonedLoad = new StandardLocalizedLoad();
		// Each value is copied in turn; the clone's parentModifiable is not assigned here.
		clonedLoad.xMoment.initialize(xMoment.get());
		clonedLoad.yMoment.initialize(yMoment.get());
		clonedLoad.zForce.initialize(zForce.get());
		return clonedLoad;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("surcharge_ponctuelle");
	}

	@Override
	public Sequence<Property> getProperties() {
		// The order is zForce, xMoment, yMoment; getPropertyPresenters keys its entries on these
		// same instances.
		return new SmartList().add2(zForce).add2(xMoment).add2(yMoment);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> presenters = new HashMap<>();
		// A HashMap keeps no order, so this map cannot supply the property order.
		presenters
				.put(zForce,
						new DoublePropertyPresenter(
								zForce,
								Resource.getLabel("densite_z_kn"),
								Resource.getLabel("densite_z_kn_tooltip"),
								GUIFactory.DECIMAL_FORMATTER_00));
		presenters
				.put(xMoment,
						new DoublePropertyPresenter(
								xMoment,
								Resource.getLabel("moment_x_knm"),
								Resource.getLabel("moment_x_knm_tooltip"),
								GUIFactory.DECIMAL_FORMATTER_00));
		presenters
				.put(yMoment,
						new DoublePropertyPresenter(
								yMoment,
								Resource.getLabel("moment_y_knm"),
								Resource.getLabel("moment_y_knm_tooltip"),
								GUIFactory.DECIMAL_FORMATTER_00));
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
		smartElement.setAttribute2("zForce", zForce.get());
		smartElement.setAttribute2("xMoment", xMoment.get());
		smartElement.setAttribute2("yMoment", yMoment.get());
		return smartElement;
	}

	/**
	 * A {@link XMLImporter} used to import and create a
	 * {@link StandardLocalizedLoad}
	 */
	public static class StandardLocalizedLoadImporter implements
			XMLImporter<StandardLocalizedLoad> {
		@Override
		public StandardLocalizedLoad importFromXML(
				SmartElement smartElement,
				ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			StandardLocalizedLoad localizedLoad = new StandardLocalizedLoad();
			// The cast requires the container's "parentModifiable" reference to be a Modifiable;
			// it is assigned before the three values are loaded.
			localizedLoad.parentModifiable = (Modifiable) referenceContainer
					.getReference("parentModifiable");
			localizedLoad.zForce.initialize((Double) smartElement
					.getAttributeValue2(XMLExportablePrototype.DOUBLE, "zForce"));
			localizedLoad.xMoment.initialize((Double) smartElement
					.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xMoment"));
			localizedLoad.yMoment.initialize((Double) smartElement
					.getAttributeValue2(XMLExportablePrototype.DOUBLE, "yMoment"));
			return localizedLoad;
		}

	}
}
