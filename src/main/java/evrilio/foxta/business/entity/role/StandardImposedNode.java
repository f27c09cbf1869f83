/*
 * An imposed node role holding a single double z, which notifies parentModifiable of changes
 * through a listener registered in the constructor. populateNodeIfApplicable and isValid both
 * return true for any input, so the role changes no node. cloneRole, exportToXML and the nested
 * importer carry z under the attribute name z. The presenter uses the same labels and decimal
 * formatter as the z of the external load role.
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

public class StandardImposedNode extends NonBlendableRole implements ImposedNode, XMLExportable<StandardImposedNode,StandardImposedNode.StandardImposedNodeImporter> {
    /**
     * Defaults to 0, which isValid accepts.
     */
    private final InternalDoubleProperty z = new DefaultDoubleProperty("z", 0);

    public StandardImposedNode() {
        // parentModifiable is read when a change fires, which lets the importer assign it after
        // construction.
        z.addModificationListener(mt -> parentModifiable.setAsModified(this));
    }

    @Override
    public DoubleProperty zProperty() {
        return z;
    }

    @Override
    public boolean populateNodeIfApplicable(Node node, Punctual punctual) {
        // Returns true without reading or changing node or punctual.
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Role cloneRole() {
        StandardImposedNode newRole = new StandardImposedNode();
        // Only z is copied, through initialize, and parentModifiable is not copied here.
        newRole.z.initialize(z.get());
        return newRole;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("noeuds_imposes");
    }

    @Override
    public Sequence<Property> getProperties() {
        return new SmartList<Property>()
                .add2(z);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // The map is rebuilt on each call and holds the single z entry.
        Map<Property, PropertyPresenter> propertyPresenterMap = new HashMap<>();
        propertyPresenterMap.put(z,new DoublePropertyPresenter(z, Resource.getLabel("cote_m_tasplaq"),Resource.getLabel("cote_m_tasplaq_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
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
        // Written under the same name the importer reads.
        element.setAttribute2("z", z.get());
        return element;
    }

    public static class StandardImposedNodeImporter implements XMLImporter<StandardImposedNode> {
        @Override
        public StandardImposedNode importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardImposedNode role = new StandardImposedNode();
            // Set before z is loaded, so the constructor's listener has an owner from then on.
            role.parentModifiable = referenceContainer.getReference("parentModifiable");
            // Read with no default value, unlike the optional attributes of the distributed
            // stiffness importer.
            role.z.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"));
            return role;
        }
    }
}
