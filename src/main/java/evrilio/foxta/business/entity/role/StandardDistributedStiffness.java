/*
 * Holds the four values of a distributed stiffness role and copies them onto mesh triangles and
 * rectangles whose center lies inside the element's area. Each property reports changes to
 * parentModifiable through a listener added in the constructor, so edits through the accessors
 * mark the owner as modified. The same four values pass through cloneRole, exportToXML and the
 * nested importer under matching attribute names. appendBlended wraps the role in a
 * BlendedDistributedStiffness for ratio-based blending, and getPropertyPresenters hides the
 * thresholds while the behavior is linear.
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
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.EmptyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.BooleanProperty;
import evrilio.property.DefaultBooleanProperty;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalBooleanProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * Implementation of a physical distributed stiffness
 */
public class StandardDistributedStiffness extends BlendableRole implements DistributedStiffness, XMLExportable<StandardDistributedStiffness,StandardDistributedStiffness.StandardDistributedStiffnessImporter> {
    /**
     * Starts at 0, which isValid rejects, so a new role stays invalid until a stiffness is set.
     */
    private final InternalDoubleProperty stiffness = new DefaultDoubleProperty("stiffness",0);
    private final InternalBooleanProperty linearBehavior;
    /**
     * The constructor defaults are 0 for unsticking and 10000 for plasticization.
     */
    private final InternalDoubleProperty unstickingThreshold;
    private final InternalDoubleProperty plasticizationThreshold;

    public StandardDistributedStiffness() {
        // The lambdas read parentModifiable when a change fires, not when they are registered, so
        // the field can be assigned after construction, as the importer does.
        stiffness.addModificationListener(mt -> parentModifiable.setAsModified(this));
        linearBehavior = new DefaultBooleanProperty("linearBehavior", true);
        linearBehavior.addModificationListener(mt -> parentModifiable.setAsModified(this));
        unstickingThreshold = new DefaultDoubleProperty("unstickingThreshold", 0);
        unstickingThreshold.addModificationListener(mt -> parentModifiable.setAsModified(this));
        plasticizationThreshold = new DefaultDoubleProperty("plasticizationThreshold", 10000);
        plasticizationThreshold.addModificationListener(mt -> parentModifiable.setAsModified(this));
    }

    @Override
    public DoubleProperty stiffnessProperty() {
        return stiffness;
    }

    @Override
    public BooleanProperty linearBehaviorProperty() {
        return linearBehavior;
    }

    @Override
    public DoubleProperty unstickingThresholdProperty() {
        return unstickingThreshold;
    }

    @Override
    public DoubleProperty plasticizationThresholdProperty() {
        return plasticizationThreshold;
    }

    @Override
    public boolean populateTriangleIfApplicable(Triangle triangle, Area elementArea) {
        // The center test runs before the type test, and a triangle of another Triangle type is
        // left untouched and reported as not populated even when its center is inside. Stiffness
        // goes through addStiffness while the other three values go through setters.
        if (elementArea.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
            ((DefaultTriangle)triangle).addStiffness(stiffness.get());
            ((DefaultTriangle)triangle).setLinearBehavior(linearBehavior.get());
            ((DefaultTriangle)triangle).setUnstickingThreshold(unstickingThreshold.get());
            ((DefaultTriangle)triangle).setPlasticizationThreshold(plasticizationThreshold.get());
            return true;
        }
        return false;
    }

    @Override
    public boolean populateRectangleIfApplicable(Rectangle rectangle, Area elementArea) {
        // Same rule as for triangles: only a DefaultRectangle whose center lies in elementArea
        // receives the values and yields true.
        if (elementArea.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
            ((DefaultRectangle)rectangle).addStiffness(stiffness.get());
            ((DefaultRectangle)rectangle).setLinearBehavior(linearBehavior.get());
            ((DefaultRectangle)rectangle).setUnstickingThreshold(unstickingThreshold.get());
            ((DefaultRectangle)rectangle).setPlasticizationThreshold(plasticizationThreshold.get());
            return true;
        }
        return false;
    }

    @Override
    public Role appendBlended(double ratio, Role blendedRole) {
        // A null or non-stiffness blend starts a new BlendedDistributedStiffness from this role
        // alone, while an existing BlendedDistributedStiffness is passed on so the new blend is
        // built from it as well.
        return blendedRole == null || !(blendedRole instanceof BlendedDistributedStiffness) ? new BlendedDistributedStiffness(this, ratio) : new BlendedDistributedStiffness(this, ratio, (BlendedDistributedStiffness) blendedRole);
    }

    @Override
    public boolean isValid() {
        // Only an exact zero fails, so a negative stiffness counts as valid.
        return stiffness.get()!=0;
    }

    @Override
    public Role cloneRole() {
        StandardDistributedStiffness newRole = new StandardDistributedStiffness();
        // The values are copied with initialize onto a fresh instance, and parentModifiable is not
        // copied here.
        newRole.stiffness.initialize(stiffness.get());
        newRole.linearBehavior.initialize(linearBehavior.get());
        newRole.unstickingThreshold.initialize(unstickingThreshold.get());
        newRole.plasticizationThreshold.initialize(plasticizationThreshold.get());
        return newRole;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("raideur_surfacique");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList<Property>()
                .add2(stiffness)
                .add2(linearBehavior)
                .add2(unstickingThreshold)
                .add2(plasticizationThreshold);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // A new map is built on each call, so the result follows linearBehavior at call time, and
        // a caller must ask again after the flag changes.
        Map<Property, PropertyPresenter> propertyPresenterMap = new HashMap<>();
        propertyPresenterMap.put(stiffness,new DoublePropertyPresenter(stiffness,Resource.getLabel("kz_kpam_header"),Resource.getLabel("kz_kpam_header_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        propertyPresenterMap.put(linearBehavior,new BooleanPropertyPresenter(linearBehavior,Resource.getLabel("lineaire_header"),Resource.getLabel("lineaire_header")));
        if(linearBehavior.get()) {
            // While behavior is linear, each threshold gets an EmptyPresenter that receives only
            // the labels and no reference to the property.
            propertyPresenterMap.put(unstickingThreshold,new EmptyPresenter(Resource.getLabel("sdk_kpa_header"),Resource.getLabel("sdk_kpa_header_tooltip")));
            propertyPresenterMap.put(plasticizationThreshold,new EmptyPresenter(Resource.getLabel("spk_kpa_header"),Resource.getLabel("spk_kpa_header_tooltip")));
        } else {
            propertyPresenterMap.put(unstickingThreshold,new DoublePropertyPresenter(unstickingThreshold,Resource.getLabel("sdk_kpa_header"),Resource.getLabel("sdk_kpa_header_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            propertyPresenterMap.put(plasticizationThreshold,new DoublePropertyPresenter(plasticizationThreshold,Resource.getLabel("spk_kpa_header"),Resource.getLabel("spk_kpa_header_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        }
        return propertyPresenterMap;
    }

    @Override
    public void convertFrom(Role role) {

    }

    /**
     * @return the most relevant of the role's properties
     */
    @Override
    public DoubleProperty getMoreRelevantBlendedProperty() {
        return stiffnessProperty();
    }

    @Override
    public SmartElement exportToXML(String nodeName) {
        SmartElement element = new DefaultSmartElement(nodeName);
        // The type attribute holds the simple class name, and the value attributes use the names
        // the importer reads back.
        element.setAttribute2("type", getClass().getSimpleName());
        element.setAttribute2("stiffness", stiffness.get());
        element.setAttribute2("linearBehavior", linearBehavior.get());
        element.setAttribute2("unstickingThreshold", unstickingThreshold.get());
        element.setAttribute2("plasticizationThreshold", plasticizationThreshold.get());
        return element;
    }

    /**
     * Rebuilds a role from an element written by exportToXML, starting from a new instance so the
     * constructor's listeners are in place.
     */
    public static class StandardDistributedStiffnessImporter implements XMLImporter<StandardDistributedStiffness> {
        @Override
        public StandardDistributedStiffness importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardDistributedStiffness role = new StandardDistributedStiffness();
            // Assigned before any value is loaded, so the listeners have an owner from that point
            // on.
            role.parentModifiable = referenceContainer.getReference("parentModifiable");
            // When the stiffness attribute is absent, the value read from a density attribute
            // serves as the default.
            role.stiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "stiffness", element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density")));
            role.linearBehavior.initialize(element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "linearBehavior", true));
            // A missing threshold attribute yields 0, so a missing plasticizationThreshold becomes
            // 0 here rather than the constructor's 10000.
            role.unstickingThreshold.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "unstickingThreshold", 0.));
            role.plasticizationThreshold.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "plasticizationThreshold", 0.));
            return role;
        }
    }
}
