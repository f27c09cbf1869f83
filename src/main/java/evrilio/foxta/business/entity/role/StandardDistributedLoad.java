/*
 * A user-editable distributed load defined by a single density value. The density is applied to
 * mesh triangles and rectangles whose centers lie inside an area. The load can start or extend a
 * blend chain of BlendedDistributedLoad links, and it reports density as the value that a blend
 * combines. Changes to the density mark the parent Modifiable as modified. The load is written to
 * and read from XML using its nested importer.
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

public class StandardDistributedLoad extends BlendableRole implements DistributedLoad, XMLExportable<StandardDistributedLoad, StandardDistributedLoad.StandardDistributedLoadImporter> {

    /**
     * The density starts at 0, and isValid treats 0 as not yet set.
     */
    private final InternalDoubleProperty density = new DefaultDoubleProperty("density", 0d);

    public StandardDistributedLoad() {
        
        // parentModifiable is looked up when the listener fires, so the parent assigned by
        // setParentModifiable or by the importer is the one notified.
        density.addModificationListener(type -> parentModifiable.setAsModified(this));
    }

    @Override
    public DoubleProperty densityProperty() {
        
        return density;
    }

    @Override
    public boolean populateTriangleIfApplicable(final Triangle triangle, final Area area) {
        
        // The area test uses only the center point. An element that is not a DefaultTriangle is
        // skipped and false is returned.
        if(area.contains(triangle.computeCenter())){
            if(triangle instanceof DefaultTriangle){
                ((DefaultTriangle) triangle).addLoad(density.get());
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean populateRectangleIfApplicable(final Rectangle rectangle, final Area area) {
        
        if(area.contains(rectangle.computeCenter())){
            if(rectangle instanceof DefaultRectangle){
                ((DefaultRectangle) rectangle).addLoad(density.get());
                return true;
            }
        }
        
        return false;
    }

    @Override
    public Role appendBlended(double factor, final Role role) {
        
        // Example: A.appendBlended(0.3, null) gives blend(A, 0.3). B.appendBlended(0.7, that) then
        // gives blend(B, 0.7, blend(A, 0.3)), whose density is B × 0.7 + A × 0.3. A role that is
        // null or not a BlendedDistributedLoad starts a new chain and is not kept.
        if(role != null && role instanceof BlendedDistributedLoad){
            return new BlendedDistributedLoad(this, factor, (BlendedDistributedLoad) role);
        }
        
        return new BlendedDistributedLoad(this, factor);
    }

    @Override
    public boolean isValid() {
        
        // Only the exact value 0 is invalid, so negative densities pass this check.
        return density.get() != 0d;
    }

    @Override
    public Role cloneRole() {
        
        // Only the density is copied. The clone keeps its default parentModifiable until a parent
        // is set on it.
        StandardDistributedLoad result = new StandardDistributedLoad();
        result.density.initialize(density.get());
        return result;
    }

    @Override
    public String getTypeName() {
        
        return Resource.getLabel("surcharge_repartie");
    }

    @Override
    public Sequence<Property> getProperties() {
        
        return new SmartList().add2(density);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        
        Map<Property, PropertyPresenter> map = new HashMap<Property, PropertyPresenter>();
        // A new map is built on every call, so callers such as InGroupRole can add entries to it
        // without affecting later calls.
        map.put(density, new DoublePropertyPresenter(density, Resource.getLabel("densite_kpa"), Resource.getLabel("densite_kpa_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        return map;
    }

    @Override
    public void convertFrom(final Role role) {
    }

    @Override
    public DoubleProperty getMoreRelevantBlendedProperty() {
        
        // Density is the single value this role contributes to a blend.
        return densityProperty();
    }

    @Override
    public SmartElement exportToXML(final String name) {
        
        SmartElement element = new DefaultSmartElement(name);
        // The export writes only the class name and the density. The parent link is not written,
        // and the importer must get it from the reference container instead.
        element.setAttribute2("type", this.getClass().getSimpleName());
        element.setAttribute2("density", density.get());
        return element;
    }

    public static class StandardDistributedLoadImporter implements XMLImporter<StandardDistributedLoad> {

        @Override
        public StandardDistributedLoad importFromXML(final SmartElement element, final ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            
            StandardDistributedLoad standardDistributedLoad = new StandardDistributedLoad();
            // The caller must register the parent under the key "parentModifiable" before
            // importing. A value of another type makes the cast throw a ClassCastException.
            standardDistributedLoad.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
            // The DOUBLE prototype converts the attribute to a Double; for example, density="12.5"
            // becomes 12.5.
            standardDistributedLoad.density.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
            return standardDistributedLoad;
        }
    }
}
