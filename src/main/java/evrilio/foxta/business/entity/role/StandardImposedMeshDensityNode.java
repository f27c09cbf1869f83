/*
 * An imposed mesh density role for nodes that holds a single double, stored in a field named
 * meshDensity, exposed through meshRatioProperty and shown with ratio labels. Changes notify
 * parentModifiable through the listener added in the constructor. populateNodeIfApplicable returns
 * true without touching the node, and isValid accepts any value, including the default 0. The
 * value is exported under the attribute name ratio, which the nested importer reads back.
 */
package evrilio.foxta.business.entity.role;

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
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardImposedMeshDensityNode  extends NonBlendableRole implements ImposedMeshDensityNode, XMLExportable<StandardImposedMeshDensityNode,StandardImposedMeshDensityNode.StandardImposedMeshDensityNodeImporter>  {
    /**
     * Defaults to 0, and isValid does not reject this.
     */
    private final InternalDoubleProperty meshDensity = new DefaultDoubleProperty("meshDensity", 0);


    public StandardImposedMeshDensityNode() {
        // The listener reads parentModifiable at change time, so the importer can assign it after
        // construction.
        meshDensity.addModificationListener(mt -> parentModifiable.setAsModified(this));
    }

    @Override
    public DoubleProperty meshRatioProperty() {
        return meshDensity;
    }

    @Override
    public boolean populateNodeIfApplicable(Node node, Punctual punctual) {
        // Leaves node and punctual untouched and reports success for any input.
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Role cloneRole() {
        StandardImposedMeshDensityNode newRole = new StandardImposedMeshDensityNode();
        // Only the value is copied, with initialize, and parentModifiable is not copied here.
        newRole.meshDensity.initialize(meshDensity.get());
        return newRole;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("densite_maillage_imposee");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList<Property>()
                .add2(meshDensity);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> propertyPresenterMap = new HashMap<>();
        propertyPresenterMap.put(meshDensity,new DoublePropertyPresenter(meshDensity, Resource.getLabel("ratio_symbole"), Resource.getLabel("ratio"), GUIFactory.DECIMAL_FORMATTER_00));
        return propertyPresenterMap;
    }

    @Override
    public void convertFrom(Role role) {
        // nope, because it is not blendable
    }

    @Override
    public SmartElement exportToXML(String nodeName) {
        SmartElement element = new DefaultSmartElement(nodeName);
        element.setAttribute2("type", getClass().getSimpleName());
        // The attribute name ratio differs from the property name meshDensity, and the importer
        // reads the same name, so the two must change together.
        element.setAttribute2("ratio", meshDensity.get());
        return element;
    }

    public static class StandardImposedMeshDensityNodeImporter implements XMLImporter<StandardImposedMeshDensityNode> {
        @Override
        public StandardImposedMeshDensityNode importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardImposedMeshDensityNode role = new StandardImposedMeshDensityNode();
            // Set before the value is loaded, so the listener has an owner from then on.
            role.parentModifiable = referenceContainer.getReference("parentModifiable");
            // Reads ratio with no default value.
            role.meshDensity.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ratio"));
            return role;
        }
    }
}
