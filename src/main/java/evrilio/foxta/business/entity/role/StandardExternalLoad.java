/*
 * Holds the density and z values of an external load role and writes them onto triangles and
 * rectangles whose center lies inside the element area. Both properties notify parentModifiable of
 * changes through listeners registered in the constructor. The role is not blendable, so
 * convertFrom does nothing. cloneRole, exportToXML and the nested importer carry the same two
 * values under the attribute names density and z.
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
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardExternalLoad  extends NonBlendableRole implements ExternalLoad  , XMLExportable<StandardExternalLoad,StandardExternalLoad.StandardExternalLoadImporter> {
    /**
     * Starts at 0, which isValid rejects, so a new load is invalid until a density is set.
     */
    private final InternalDoubleProperty density = new DefaultDoubleProperty("density",0);
    private final InternalDoubleProperty z;

    public StandardExternalLoad() {
        // The lambda reads parentModifiable when a change fires, which lets the importer assign it
        // after construction.
        density.addModificationListener(mt -> parentModifiable.setAsModified(this));
        z = new DefaultDoubleProperty("z",0);
        z.addModificationListener(mt -> parentModifiable.setAsModified(this));
    }

    @Override
    public DoubleProperty densityProperty() {
        return density;
    }

    @Override
    public DoubleProperty zProperty() {
        return z;
    }

    @Override
    public boolean populateTriangleIfApplicable(Triangle triangle, Area elementArea) {
        // Only a DefaultTriangle whose computed center lies in elementArea is populated. The
        // setters are chained, each acting on what the previous call returns: density goes in as
        // the load, z as its cotation, then setNothing(true).
        if (elementArea.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
            ((DefaultTriangle)triangle).setExternalLoad(
                    density.get()).setExternalLoadCotation(z.get()
                    ).setNothing(true
                    );
            return true;
        }
        return false;
    }

    @Override
    public boolean populateRectangleIfApplicable(Rectangle rectangle, Area elementArea) {
        // Same center and type rule as for triangles, with the same chained setters applied to the
        // rectangle.
        if (elementArea.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
            ((DefaultRectangle)rectangle).setExternalLoad(
                    density.get()).setExternalLoadCotation(z.get()
                    ).setNothing(true
                    );
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // An exact zero density fails, while negative values pass.
        return density.get()!=0;
    }

    @Override
    public Role cloneRole() {
        StandardExternalLoad newRole = new StandardExternalLoad();
        // Values are copied with initialize, and parentModifiable is not copied here.
        newRole.density.initialize(density.get());
        newRole.z.initialize(z.get());
        return newRole;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("surcharge_exterieure");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList<Property>()
                .add2(density)
                .add2(z);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // The map is rebuilt on each call, and both values share the same decimal formatter.
        Map<Property, PropertyPresenter> propertyPresenterMap = new HashMap<>();
        propertyPresenterMap.put(z,new DoublePropertyPresenter(z,Resource.getLabel("cote_m_tasplaq"),Resource.getLabel("cote_m_tasplaq_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        propertyPresenterMap.put(density,new DoublePropertyPresenter(density,Resource.getLabel("densite_kpa"),Resource.getLabel("densite_kpa_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        return propertyPresenterMap;
    }

    @Override
    public void convertFrom(Role role) {
        // nope, because it is not blendable
    }

    /**
     * Density is the value this role reports as its most relevant property.
     */
    public DoubleProperty getMoreRelevantBlendedProperty() {
        return densityProperty();
    }

    @Override
    public SmartElement exportToXML(String nodeName) {
        SmartElement element = new DefaultSmartElement(nodeName);
        element.setAttribute2("type", getClass().getSimpleName());
        element.setAttribute2("density", density.get());
        element.setAttribute2("z", z.get());
        return element;
    }

    public static class StandardExternalLoadImporter implements XMLImporter<StandardExternalLoad> {
        @Override
        public StandardExternalLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardExternalLoad role = new StandardExternalLoad();
            // Assigned before the values are loaded, so the listeners have an owner from then on.
            role.parentModifiable = referenceContainer.getReference("parentModifiable");
            // Both attributes are read without a default value, unlike the optional attributes of
            // the distributed stiffness importer.
            role.density.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
            role.z.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"));
            return role;
        }
    }
}
