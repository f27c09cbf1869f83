/*
 * An import worker creates, finds and removes entities whose role and geometry belong to two fixed
 * classes, and maps import columns onto their double properties. Matching compares classes with
 * equals, so instances of subclasses never count. createObject builds an AloneEntity through
 * reflection using no-argument constructors. getFieldWorkers creates one such template entity and
 * makes a field worker for each DoubleProperty of its role, then of its first geometry. Each field
 * worker writes a parsed value onto a target entity by matching property names.
 */
package evrilio.foxta.gui.wizard.importwizard;

import java.util.Map;
import java.util.stream.Collectors;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.file.Decoder;
import evrilio.property.DoubleProperty;
import evrilio.property.Property;

public class EntityImportWorker implements ImportWorker<Entity> {
    private final EntityContainer entityContainer;
    private final Class<? extends Geometry> geomClass;
    private final Class<? extends Role> roleClass;


    public EntityImportWorker(EntityContainer entityContainer, Class<? extends Geometry> geomClass, Class<? extends Role> roleClass) {
        this.entityContainer = entityContainer;
        this.geomClass = geomClass;
        this.roleClass = roleClass;
    }


    @Override
    public boolean objectsExist() {
        return entityContainer.entitiesProperty().stream().anyMatch(this::isSameGeomAndRoleClasses);
    }


    /**
     * An entity matches when its role class equals roleClass exactly and at least one of its
     * geometries has exactly geomClass.
     */
    private boolean isSameGeomAndRoleClasses(Entity object) {
        return object.getRole().getClass().equals(roleClass) && object.getGeometries().stream().anyMatch(geom -> geom.getClass().equals(geomClass));
    }


    @Override
    public void removeObjects(ImportReport report) {
        // Matches are collected into a list first, so removal does not run while the stream is
        // still traversing the same property.
        entityContainer.entitiesProperty().stream().filter(this::isSameGeomAndRoleClasses).collect(Collectors.toList()).forEach(entityContainer.entitiesProperty()::remove);
    }


    /**
     * The report is not read here, which is why getFieldWorkers can pass null. If either class
     * cannot be instantiated for one of the two caught reasons, the caller receives null.
     */
    @Override
    public Entity createObject(ImportReport report) {
        try {
            AloneEntity newEntity = new AloneEntity();
            newEntity.setRole(roleClass.newInstance());
            newEntity.setGeometry(geomClass.newInstance());
            return newEntity;
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }


    @Override
    public void addObject(Entity object, ImportReport report) {
        entityContainer.entitiesProperty().add(object);
    }


    @Override
    public void finalizeImport(ImportReport report) {
    }


    @Override
    public Sequence<FieldWorker<Entity>> getFieldWorkers() {
        SmartList<FieldWorker<Entity>> list = new SmartList<>();
        // A throwaway template entity. Its properties back the field workers' names and formatting
        // and are never added to the container.
        Entity newObject = createObject(null);

        Map<Property, PropertyPresenter> rolePresenters = newObject.getRole().getPropertyPresenters();
        newObject.getRole().getProperties().forEach(property -> {
            if (property instanceof DoubleProperty) {
                list.add(new DoublePropertyFieldWorker((DoubleProperty) property, rolePresenters.get(property)));
            }
        });

        // Only the first geometry is read, which matches createObject setting exactly one
        // geometry.
        Map<Property, PropertyPresenter> geomPresenters = newObject.getGeometries().get(0).getPropertyPresenters();
        newObject.getGeometries().get(0).getProperties().forEach(property -> {
            if (property instanceof DoubleProperty) {
                list.add(new DoublePropertyFieldWorker((DoubleProperty) property, geomPresenters.get(property)));
            }
        });

        return list;
    }


    private class DoublePropertyFieldWorker implements FieldWorker<Entity> {
        private final DoubleProperty property;
        private final PropertyPresenter presenter;


        public DoublePropertyFieldWorker(DoubleProperty property, PropertyPresenter presenter) {
            this.property = property;
            this.presenter = presenter;
        }


        @Override
        public String getName() {
            return presenter.getNameAndUnit();
        }


        /**
         * Parses the input into the template's property and returns the presenter's formatting of
         * it. Imported entities are not touched here.
         */
        @Override
        public String formatValue(String input) {
            property.set(Decoder.smartParseDouble(input));
            return presenter.getFormattedValue();
        }


        /**
         * Properties are matched by name, not by identity, because each imported entity has its
         * own property instances. Both the role and the first geometry are searched, so a name
         * present in both receives the value in both. The cast assumes that a property matched by
         * name is a DoubleProperty.
         */
        @Override
        public Entity setValueOnObject(String value, Entity currentObject, ImportReport report) {
            currentObject.getRole().getProperties().forEach(property -> {
                if (property.getPropertyName().equals(this.property.getPropertyName())) {
                    ((DoubleProperty) property).set(Decoder.smartParseDouble(value));
                }
            });

            currentObject.getGeometries().get(0).getProperties().forEach(property -> {
                if (property.getPropertyName().equals(this.property.getPropertyName())) {
                    ((DoubleProperty) property).set(Decoder.smartParseDouble(value));
                }
            });

            return currentObject;
        }
    }
}
