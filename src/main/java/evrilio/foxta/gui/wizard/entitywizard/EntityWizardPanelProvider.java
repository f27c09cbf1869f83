/*
 * Picks the Swing property panel that edits a given role, geometry or group-geometry wizard, and
 * hands back one shared instance per panel class. Each lookup method walks an instanceof chain,
 * and the first matching type decides which panel class is used. getPanel then builds that class
 * by reflection on first request and caches it in a map. Later requests for the same class return
 * the same object, so every caller shares its Swing state. Unmatched types, null input and failed
 * construction all yield null.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.Common;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.CompoundSurface;
import evrilio.foxta.business.entity.geometry.Ellipse;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Polygon;
import evrilio.foxta.business.entity.geometry.Polyline;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.Ring;
import evrilio.foxta.business.entity.geometry.Spline;
import evrilio.foxta.business.entity.geometry.Square;
import evrilio.foxta.business.entity.geometry.Triangle;
import evrilio.foxta.business.entity.group.CircularGroupGeometryWizard;
import evrilio.foxta.business.entity.group.DiscGroupGeometryWizard;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.RectangleGroupGeometryWizard;
import evrilio.foxta.business.entity.group.SegmentGroupGeometryWizard;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Nothing;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.Unsticking;

public final class EntityWizardPanelProvider {

    /**
     * Cache from panel class to the single instance built for it. Entries are only added, never
     * removed, and a failed creation stores nothing. The map is raw-typed, so getPanel casts on
     * the way out.
     */
    private final Map<Class, Object> panels = new HashMap<>();

    /**
     * Tests run top to bottom and the first match wins, so a role implementing several of these
     * types gets the earliest panel. A null role fails every instanceof and returns null. Example:
     * a Material role resolves to the cached MaterialPropertyPanel, which is created on this call
     * if it has not been created yet.
     */
    public AbstractContentPanel<Role> getRolePanel(Role role) {
        if (role instanceof Material) {
            return getPanel(MaterialPropertyPanel.class);
        } else if (role instanceof DistributedLoad) {
            return getPanel(DistributedLoadPropertyPanel.class);
        } else if (role instanceof DistributedStiffness) {
            return getPanel(DistributedStiffnessPropertyPanel.class);
        } else if (role instanceof Refinement) {
            return getPanel(RefinementPropertyPanel.class);
        } else if (role instanceof ExternalLoad) {
            return getPanel(ExternalLoadPropertyPanel.class);
        } else if (role instanceof LineicLoad) {
            return getPanel(LineicLoadPropertyPanel.class);
        } else if (role instanceof LineicStiffness) {
            return getPanel(LineicStiffnessPropertyPanel.class);
        } else if (role instanceof LocalizedLoad) {
            return getPanel(LocalizedLoadPropertyPanel.class);
        } else if (role instanceof LocalizedStiffness) {
            return getPanel(LocalizedStiffnessPropertyPanel.class);
        } else if (role instanceof ImposedNode) {
            return getPanel(ImposedNodePropertyPanel.class);
        } else if (role instanceof SoilFreeDisplacement) {
            return getPanel(SoilFreeDisplacementPropertyPanel.class);
        } else if (role instanceof ImposedMeshDensityNode) {
            return getPanel(ImposedMeshDensityNodePropertyPanel.class);
        } else if (role instanceof Nothing) {
            return getPanel(NothingPropertyPanel.class);
        } else if (role instanceof Unsticking) {
            return getPanel(UnstickingPropertyPanel.class);
        } else if (role instanceof Plasticization) {
            return getPanel(PlasticizationPropertyPanel.class);
        } else if (role instanceof ImposedEdge) {
            return getPanel(ImposedEdgePropertyPanel.class);
        } else if (role instanceof Refinement) {
            return getPanel(RefinementPropertyPanel.class);
        }
        return null;
    }

    /**
     * On the first request for a class, a new instance is created and stored. Every later request
     * returns that same object. Example: two calls with LinePropertyPanel.class return the
     * identical panel, so values typed into it persist between uses.
     */
    public <T extends AbstractContentPanel> T getPanel(Class<T> panelClass) {
        // Only successfully created panels are stored, so a class whose construction failed is
        // retried on the next call.
        if (panels.keySet().contains(panelClass)) {
            return (T) panels.get(panelClass);
        } else {
            try {
                // Class.newInstance needs an accessible no-argument constructor, so every panel
                // class requested here must provide one.
                T p = panelClass.newInstance();
                panels.put(panelClass, p);
                return p;
            } catch (InstantiationException ex) {
                Common.getLogger().error(ex);
            } catch (IllegalAccessException ex) {
                Common.getLogger().error(ex);
            } catch (IllegalArgumentException ex) {
                Common.getLogger().error(ex);
            }
        }
        return null;
    }

    /**
     * Same first-match rule as getRolePanel. CompoundSurface and Polyline explicitly get null, the
     * same result as an unrecognised or null model, so callers must handle a missing panel.
     */
    public AbstractContentPanel<Geometry> getGeometryPanel(Geometry model) {
        if (model instanceof Rectangle) {
            return getPanel(RectanglePropertyPanel.class);
        } else if (model instanceof Square) {
            return getPanel(SquarePropertyPanel.class);
        } else if (model instanceof Circle) {
            return getPanel(CirclePropertyPanel.class);
        } else if (model instanceof Ring) {
            return getPanel(RingPropertyPanel.class);
        } else if (model instanceof Ellipse) {
            return getPanel(EllipsePropertyPanel.class);
        } else if (model instanceof Quadrilateral) {
            return getPanel(QuadrilateralPropertyPanel.class);
        } else if (model instanceof Triangle) {
            return getPanel(TrianglePropertyPanel.class);
        } else if (model instanceof Polygon) {
            return getPanel(PolygonPropertyPanel.class);
        } else if (model instanceof CompoundSurface) {
            return null;
        } else if (model instanceof Line) {
            return getPanel(LinePropertyPanel.class);
        } else if (model instanceof Spline) {
            return getPanel(SplinePropertyPanel.class);
        } else if (model instanceof Polyline) {
            return null;
        } else if (model instanceof Point) {
            return getPanel(PointPropertyPanel.class);
        }
        return null;
    }

    /**
     * Package-private lookup for group-geometry wizards. Any wizard type not listed gets null.
     */
    AbstractContentPanel<GroupGeometryWizard> getGroupPropertyPanel(GroupGeometryWizard wizard) {
        if (wizard instanceof RectangleGroupGeometryWizard) {
            return getPanel(RectangleGroupPropertyPanel.class);
        } else if (wizard instanceof SegmentGroupGeometryWizard) {
            return getPanel(SegmentGroupPropertyPanel.class);
        } else if (wizard instanceof CircularGroupGeometryWizard) {
            return getPanel(CircularGroupPropertyPanel.class);
        } else if (wizard instanceof DiscGroupGeometryWizard) {
            return getPanel(DiscGroupPropertyPanel.class);
        }
        return null;
    }

}
