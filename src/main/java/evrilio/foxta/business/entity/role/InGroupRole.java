/*
 * Wraps any role together with a group entity and an editable group number. Validity and the
 * property list are mostly delegated to the wrapped role, with the group number added in front of
 * its properties and presenters. The type label combines the group geometry wizard's name with the
 * role's own name. Editing the group number marks the parent Modifiable as changed.
 */
package evrilio.foxta.business.entity.role;

import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.entity.IntegerPropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.group.GroupRole;
import evrilio.property.DefaultIntegerProperty;
import evrilio.property.IntegerProperty;
import evrilio.property.InternalIntegerProperty;
import evrilio.property.Property;

public class InGroupRole<T extends Role> extends AbstractRole implements GroupRole {

    private final T role;
    private final GroupEntity group;
    /**
     * The group number starts at 0 and is the only property owned by this wrapper.
     */
    private final InternalIntegerProperty groupNumber;

    public InGroupRole(final T role, final GroupEntity group) {
        
        this.role = role;
        this.group = group;
        groupNumber = new DefaultIntegerProperty(
                "groupNumber",
                0);
        // The lambda reads parentModifiable when it fires, not when it is created. A parent set
        // later through setParentModifiable is therefore the one that gets notified.
        groupNumber.addModificationListener(type -> parentModifiable.setAsModified(this));
    }

    public T getRole() {
        return role;
    }

    @Override
    public GroupEntity getGroup() {
        
        return group;
    }

    @Override
    public boolean isBlendable() {
        
        // The blending, cloning, conversion and XML operations of this class throw
        // UnsupportedOperationException, so callers must not invoke them on a group role.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Role appendBlended(double factor, final Role role) {
        
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isValid() {
        
        // Validity depends only on the wrapped role. The group and the group number do not affect
        // it.
        return role.isValid();
    }

    @Override
    public Role cloneRole() {
        
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getTypeName() {
        
        // The html prefix makes Swing components render the label as two lines: the group type
        // first, then the role type.
        return "<html>" + group.getGroupGeometryWizard().getTypeName() + "<br/>" + role.getTypeName() + "</html>";
    }

    @Override
    public Sequence<Property> getProperties() {
        
        // The group number is placed first, so it appears ahead of the wrapped role's own
        // properties.
        final List2<Property> properties = new SmartList().add2(groupNumber);

        properties.addAll(role.getProperties());

        return properties;
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        
        // The group entry is added to the map that the wrapped role returns.
        // StandardDistributedLoad builds a new map on each call, so with that role the wrapped
        // role's state is untouched.
        final Map<Property, PropertyPresenter> propertyPresenters = role.getPropertyPresenters();
        
        propertyPresenters.put(
                groupNumber,
                new IntegerPropertyPresenter(
                groupNumber,
                Resource.getLabel("num_groupe"),
                Resource.getLabel("num_groupe_tooltip")));

        return propertyPresenters;
    }

    @Override
    public void convertFrom(final Role role) {
        
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public SmartElement exportToXML(final String name) {
        
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public IntegerProperty groupNumberProperty() {
        
        return groupNumber;
    }
}
