/*
 * Sorts entities into buckets, first by a pair of role class and group-wizard class, then by
 * geometry class, and records each role pair in the order it first appears. All the work happens
 * in the constructor; getSortedRolesClasses and getMappedEntities only read the result afterward.
 * A single entity gets a pair with a null wizard class. Each member of a group with a role gets
 * the group's role class paired with the wizard class of its own group, and the constructor writes
 * a group number into that member's role.
 */
package evrilio.foxta.business.entity;

import java.util.HashMap;
import java.util.Map;

import javafx.util.Pair;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Role;

public class EntityFilter {

    /**
     * Pair keys compare by value, so two pairs built separately from the same classes find the
     * same entry.
     */
    private final Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> entityMap = new HashMap<>();
    /**
     * Holds role pairs in first-seen order, without duplicates. A pair is added even when the
     * entity's geometry is null, so it can appear here without an entry in entityMap.
     */
    private final List2<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> roles = new SmartList<>();

    public EntityFilter(final Iterable<Entity> entities) {
        // group entities with a role are numbered from 1, in iteration order
        int i = 1;
        // Entities that are neither AloneEntity nor GroupEntity match neither branch and are
        // ignored.
        for (final Entity entity : entities) {
            if (entity instanceof AloneEntity) {
                final AloneEntity aloneEntity = (AloneEntity) entity;
                final Role role = entity.getRole();
                if (role == null) {
                    continue;
                }
                final Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> classifiedRole = new Pair<>(role.getClass(), null);
                if (!roles.contains(classifiedRole)) {
                    roles.add(classifiedRole);
                }
                final Geometry geometry = aloneEntity.getGeometry();
                if (geometry == null) {
                    continue;
                }
                if (!entityMap.keySet().contains(classifiedRole)) {
                    entityMap.put(new Pair<>(role.getClass(), null), new HashMap<>());
                }
                if (!entityMap.get(classifiedRole).keySet().contains(geometry.getClass())) {
                    entityMap.get(classifiedRole).put(geometry.getClass(), new SmartList<>());
                }
                entityMap.get(classifiedRole).get(geometry.getClass()).add(aloneEntity);
            } else if (entity instanceof GroupEntity) {
                final GroupEntity groupEntity = (GroupEntity) entity;
                final Iterable<AloneEntity> aloneEntities = groupEntity.getAloneEntities();
                final Role role = entity.getRole();
                if (role == null) {
                    continue;
                }
                // Copied into an effectively final local so the lambda can read it, since i
                // changes below.
                final int clonedIndex = i;
                aloneEntities.forEach(aloneEntity -> {
                    final Geometry geometry = aloneEntity.getGeometry();
                    // Each member of a group with a role must hold an InGroupRole, because the
                    // cast requires it.
                    final InGroupRole inGroupRole = (InGroupRole) (aloneEntity.getRole());
                    final Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> classifiedRole = new Pair<>(
                            role.getClass(),
                            inGroupRole.getGroup().getGroupGeometryWizard().getClass()
                    );
                    if (!roles.contains(classifiedRole)) {
                        roles.add(classifiedRole);
                    }
                    // Set before the geometry check, so members without geometry are numbered too.
                    // Groups without a role are skipped earlier and use no number: with group A
                    // having a role, B none and C a role, A gets 1 and C gets 2.
                    inGroupRole.groupNumberProperty().set(clonedIndex);
                    if (geometry == null) {
                        return;
                    }
                    if (!entityMap.keySet().contains(classifiedRole)) {
                        entityMap.put(classifiedRole, new HashMap<>());
                    }
                    if (!entityMap.get(classifiedRole).keySet().contains(geometry.getClass())) {
                        entityMap.get(classifiedRole).put(geometry.getClass(), new SmartList<>());
                    }
                    entityMap.get(classifiedRole).get(geometry.getClass()).add(aloneEntity);
                });
                i++;
            }
        }
    }

    /**
     * The order is first appearance during construction, not a sort by class.
     */
    public Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> getSortedRolesClasses() {
        return roles.cloneSequence();
    }

    public Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> getMappedEntities() {
        // Rebuilds the outer and inner maps as new HashMaps and each list as a new SmartList from
        // the stored one, so adding or removing keys in the result leaves the filter's maps
        // unchanged. The AloneEntity objects themselves are the same ones.
        final Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> result = new HashMap<>(entityMap.size());
        entityMap.entrySet().stream().forEach(entry -> {
            final Map<Class<? extends Geometry>, List2<AloneEntity>> oldMap = entry.getValue();
            final Map<Class<? extends Geometry>, List2<AloneEntity>> newMap = new HashMap<Class<? extends Geometry>, List2<AloneEntity>>(oldMap.size());
            oldMap.entrySet().stream().forEach(subEntry -> {
                newMap.put(subEntry.getKey(), new SmartList<AloneEntity>(subEntry.getValue()));
            });
            result.put(entry.getKey(), newMap);
        });
        return result;
    }
}
