/*
 * A marker role for imposed edges with no properties and no presenters: populateEdgeIfApplicable
 * reports every edge as populated without changing it. isValid always returns true, and cloning
 * makes a fresh instance. The XML form carries only the type attribute, so the importer restores
 * only parentModifiable.
 */
package evrilio.foxta.business.entity.role;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.property.Property;

public class StandardImposedEdge extends NonBlendableRole implements ImposedEdge, XMLExportable<StandardImposedEdge,StandardImposedEdge.StandardImposedEdgeImporter>  {

    @Override
    public boolean populateEdgeIfApplicable(Edge edge, Discretized discretized, int ratio) {
        // Ignores edge, discretized and ratio, and returns true for any input.
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Role cloneRole() {
        return new StandardImposedEdge();
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("segments_imposes");
    }

    @Override
    public Sequence<Property> getProperties() {
        // An empty sequence, matching the empty presenter map below.
        return new SmartList<>(0);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> propertyPresenterMap = new HashMap<>();
        return propertyPresenterMap;
    }

    @Override
    public void convertFrom(Role role) {
        // nope, because it is not blendable
    }

    @Override
    public SmartElement exportToXML(String nodeName) {
        SmartElement element = new DefaultSmartElement(nodeName);
        // No other attributes are written, because the role has no values to restore.
        element.setAttribute2("type", getClass().getSimpleName());
        return element;
    }

    public static class StandardImposedEdgeImporter implements XMLImporter<StandardImposedEdge> {
        @Override
        public StandardImposedEdge importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardImposedEdge role = new StandardImposedEdge();
            // Only the owner reference is restored, since there is nothing else to read from
            // element.
            role.parentModifiable = referenceContainer.getReference("parentModifiable");
            return role;
        }
    }
}
