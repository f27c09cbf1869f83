/*
 * Holds one editable line-load density and adds it to each DefaultEdge whose two nodes lie on a
 * given discretized segment. A listener set up in the constructor notifies the parent Modifiable
 * whenever the density changes. exportToXML writes the type name and the density. The nested
 * importer reads them back and links the new load to the container's "parentModifiable".
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Line2D;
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
import evrilio.foxta.business.entity.DefaultEdge;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * Define a lineic load on which we can apply modification
 * listeners.
 */
public class StandardLineicLoad extends NonBlendableRole implements
		LineicLoad,
		XMLExportable<StandardLineicLoad, StandardLineicLoad.StandardLineicLoadImporter> {

	/**
	 * Starts at 0.0, which isValid treats as no load.
	 */
	private final InternalDoubleProperty density;

	public StandardLineicLoad() {
		density = new DefaultDoubleProperty("density", 0.0);
		// The lambda reads parentModifiable when a change fires, not when it is registered, so the
		// parent can be assigned after construction, as importFromXML does.
		density.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty densityProperty() {
		return density;
	}

	@Override
	public boolean populateEdgeIfApplicable(Edge edge,
			Discretized discretizable, int index) {
		// Both edge nodes must lie within 1e-6 of the segment from node1 to node2 of element
		// index. For segment (0,0)-(2,0), nodes (0.5,0) and (1.5,0) are at distance 0 and match,
		// while a node at (1,0.001) is 0.001 away and rejects the edge. An edge that matches but
		// is not a DefaultEdge also gets nothing and returns false.
		if (Line2D.ptSegDist(discretizable.getX(discretizable.getNode1Index(index)), discretizable.getY(discretizable.getNode1Index(index)),discretizable.getX(discretizable.getNode2Index(index)), discretizable.getY(discretizable.getNode2Index(index)), edge.getNode1().getX(), edge.getNode1().getY()) < 1e-6 
				&& Line2D.ptSegDist(discretizable.getX(discretizable.getNode1Index(index)), discretizable.getY(discretizable.getNode1Index(index)),discretizable.getX(discretizable.getNode2Index(index)), discretizable.getY(discretizable.getNode2Index(index)), edge.getNode2().getX(), edge.getNode2().getY()) < 1e-6  
				&& edge instanceof DefaultEdge) {
			((DefaultEdge) edge).addLoad(density.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Any nonzero density counts as valid, negative ones included; 0.0 and -0.0 do not.
		return density.get() != 0;
	}

	@Override
	public Role cloneRole() {
		StandardLineicLoad clonedLoad = new StandardLineicLoad();
		// Only the density value is copied; this method does not assign parentModifiable on the
		// clone.
		clonedLoad.density.initialize(density.get());
		return clonedLoad;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("surcharge_lineique");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList().add2(density);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> presenters = new HashMap<>();
		// Keyed by the same property instance that getProperties returns; a HashMap keeps no
		// order.
		presenters
				.put(density,
						new DoublePropertyPresenter(
								density,
								Resource.getLabel("densite_knml"),
								Resource.getLabel("densite_knml_tooltip"),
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
		// Written under the name that importFromXML reads, so renaming either side alone breaks
		// the round trip.
		smartElement.setAttribute2("density", density.get());
		return smartElement;
	}

	/**
	 * A {@link XMLImporter} used to import and create a
	 * {@link StandardLineicLoad}
	 */
	public static class StandardLineicLoadImporter implements
			XMLImporter<StandardLineicLoad> {
		@Override
		public StandardLineicLoad importFromXML(
				SmartElement smartElement,
				ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			StandardLineicLoad lineicLoad = new StandardLineicLoad();
			// The cast requires the container's "parentModifiable" reference to be a Modifiable,
			// or a ClassCastException is thrown; it is assigned before the density is loaded.
			lineicLoad.parentModifiable = (Modifiable) referenceContainer
					.getReference("parentModifiable");
			lineicLoad.density.initialize((Double) smartElement.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "density"));
			return lineicLoad;
		}

	}
}
