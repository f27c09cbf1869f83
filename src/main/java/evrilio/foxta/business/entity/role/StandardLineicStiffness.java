/*
 * Holds an editable stiffness per unit length and a rotational stiffness. Both values are added to
 * each DefaultEdge whose two nodes lie on a given discretized segment. Listeners set up in the
 * constructor notify the parent Modifiable whenever either value changes. exportToXML saves the
 * lineic value under the attribute "density" and the rotational value under "rotationalStiffness".
 * The nested importer reads those same names back and links the new object to the container's
 * "parentModifiable".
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
 * Define a lineic stiffness on which we can apply modification listeners.
 */
public class StandardLineicStiffness extends NonBlendableRole implements
		LineicStiffness,
		XMLExportable<StandardLineicStiffness, StandardLineicStiffness.StandardLineicStiffnessImporter> {

	/**
	 * Starts at 0.0; it is exported and imported under the attribute name "density", not under its
	 * property name.
	 */
	private final InternalDoubleProperty lineicStiffness;
	/**
	 * Starts at 0.0; it may be the only nonzero value and still make the role valid.
	 */
	private final InternalDoubleProperty rotationalStiffness;

	public StandardLineicStiffness() {
		lineicStiffness = new DefaultDoubleProperty("lineicStiffness", 0.0);
		// The lambda reads parentModifiable when a change fires, so it can be assigned after
		// construction, as importFromXML does.
		lineicStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		rotationalStiffness = new DefaultDoubleProperty(
				"rotationalStiffness", 0.0);
		rotationalStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty lineicStiffnessProperty() {
		return lineicStiffness;
	}

	@Override
	public DoubleProperty rotationalStiffnessProperty() {
		return rotationalStiffness;
	}

	@Override
	public boolean populateEdgeIfApplicable(Edge edge,
			Discretized discretizable, int index) {
		// Both edge nodes must lie within 1e-6 of segment index. For segment (0,0)-(0,4), nodes
		// (0,1) and (0,3) match, while a node at (0.01,2) is 0.01 away and rejects the edge. A
		// matching edge that is not a DefaultEdge returns false and receives neither stiffness.
		if (Line2D.ptSegDist(discretizable.getX(discretizable.getNode1Index(index)), discretizable.getY(discretizable.getNode1Index(index)),discretizable.getX(discretizable.getNode2Index(index)), discretizable.getY(discretizable.getNode2Index(index)), edge.getNode1().getX(), edge.getNode1().getY()) < 1e-6 
				&& Line2D.ptSegDist(discretizable.getX(discretizable.getNode1Index(index)), discretizable.getY(discretizable.getNode1Index(index)),discretizable.getX(discretizable.getNode2Index(index)), discretizable.getY(discretizable.getNode2Index(index)), edge.getNode2().getX(), edge.getNode2().getY()) < 1e-6  
				&& edge instanceof DefaultEdge) {
			((DefaultEdge) edge).addLineicStiffness(lineicStiffness.get())
					.addRotationalStiffness(rotationalStiffness.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Valid when either value is nonzero. For example, lineic 0 with rotational 3.5 is valid,
		// and both at 0 is not.
		return lineicStiffness.get() != 0 || rotationalStiffness.get() != 0;
	}

	@Override
	public Role cloneRole() {
		StandardLineicStiffness clonedLineicStiffness = new StandardLineicStiffness();
		// Both values are copied; parentModifiable is not assigned on the clone here.
		clonedLineicStiffness.lineicStiffness.initialize(lineicStiffness.get());
		clonedLineicStiffness.rotationalStiffness
				.initialize(rotationalStiffness.get());
		return clonedLineicStiffness;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("raideur_lineique");
	}

	@Override
	public Sequence<Property> getProperties() {
		// Lineic value first, rotational second.
		return new SmartList().add2(lineicStiffness).add2(rotationalStiffness);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> presenters = new HashMap<>();
		// Both presenters use the scientific formatter and are keyed by the same property
		// instances that getProperties lists.
		presenters
				.put(lineicStiffness,
						new DoublePropertyPresenter(
								lineicStiffness,
								Resource.getLabel("raideur_kn_m_ml"),
								Resource.getLabel("raideur_kn_m_ml_tooltip"),
								GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		presenters
				.put(rotationalStiffness,
						new DoublePropertyPresenter(
								rotationalStiffness,
								Resource.getLabel("raideur_rotation_knm_rad_ml"),
								Resource.getLabel("raideur_rotation_knm_rad_ml_tooltip"),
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
		// The lineic value is stored under "density", the name importFromXML reads it from;
		// changing only one side breaks the round trip.
		smartElement.setAttribute2("density", lineicStiffness.get());
		smartElement
				.setAttribute2("rotationalStiffness", rotationalStiffness.get());
		return smartElement;
	}

	/**
	 * A {@link XMLImporter} used to import and create a
	 * {@link StandardLineicStiffness}
	 */
	public static class StandardLineicStiffnessImporter implements
			XMLImporter<StandardLineicStiffness> {
		@Override
		public StandardLineicStiffness importFromXML(
				SmartElement smartElement,
				ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			StandardLineicStiffness lineicStiffness = new StandardLineicStiffness();
			// The cast requires the container's "parentModifiable" reference to be a Modifiable;
			// it is assigned before the values are loaded.
			lineicStiffness.parentModifiable = (Modifiable) referenceContainer
					.getReference("parentModifiable");
			lineicStiffness.lineicStiffness.initialize((Double) smartElement
					.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
			// With the 0.0 default, a file without a "rotationalStiffness" attribute imports with
			// no rotational stiffness. The lineic value is read with no such default.
			lineicStiffness.rotationalStiffness.initialize((Double) smartElement
					.getAttributeValue2(XMLExportablePrototype.DOUBLE, "rotationalStiffness", 0.0));
			return lineicStiffness;
		}

	}
}
