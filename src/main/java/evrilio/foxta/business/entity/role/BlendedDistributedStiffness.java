/*
 * Presents a weighted sum of distributed stiffnesses as one stiffness. Each instance multiplies
 * the stiffness of the role it wraps by its factor and adds the stiffness of an optional earlier
 * blended instance, which gives a chain linked through otherRole. The stiffness is computed again
 * on each get call rather than stored. Mesh triangles and rectangles whose centers fall inside an
 * area receive the blended value through addStiffness.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;

import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.BooleanProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.ModificationListener;

public class BlendedDistributedStiffness extends BlendedRole<DistributedStiffness, BlendedDistributedStiffness> implements DistributedStiffness {

    public BlendedDistributedStiffness(final DistributedStiffness role, double factor) {
        
        super(role, factor);
    }

    public BlendedDistributedStiffness(final DistributedStiffness role, double factor, final BlendedDistributedStiffness otherRole) {
        
        super(role, factor, otherRole);
    }

    @Override
    public DoubleProperty stiffnessProperty() {
        
        return new DoubleProperty() {

            @Override
            public double get() {
                
                if(otherRole != null){
                    // Example: a wrapped stiffness of 200 with factor 0.25, plus an earlier blend
                    // reading 50, gives 200 × 0.25 + 50 = 100.
                    return role.stiffnessProperty().get() * factor + otherRole.stiffnessProperty().get();
                }

                return role.stiffnessProperty().get() * factor;
            }

            @Override
            public void set(double d) {
            }

            @Override
            public String getPropertyName() {
                
                // The name is taken from the wrapped role, so the blend is labelled like the
                // stiffness it blends.
                return role.stiffnessProperty().getPropertyName();
            }

            public void addModificationListener(ModificationListener ml) {
            }

            public void removeModificationListener(ModificationListener ml) {
            }
        };
    }

    @Override
    public BooleanProperty linearBehaviorProperty() {
        
        return null;
    }

    @Override
    public DoubleProperty unstickingThresholdProperty() {
        
        return null;
    }

    @Override
    public DoubleProperty plasticizationThresholdProperty() {
        
        return null;
    }

    @Override
    public boolean populateTriangleIfApplicable(Triangle triangle, Area area) {
        
        // Only the triangle's center is checked against the area. Triangles that are not
        // DefaultTriangle return false even when their center is inside.
        if(area.contains(triangle.computeCenter())){
            if(triangle instanceof DefaultTriangle){
                ((DefaultTriangle) triangle).addStiffness(stiffnessProperty().get());
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean populateRectangleIfApplicable(Rectangle rectangle, Area area) {
        
        // The rectangle path follows the same rule: the center must be inside the area, and only
        // DefaultRectangle receives the stiffness.
        if(area.contains(rectangle.computeCenter())){
            if(rectangle instanceof DefaultRectangle){
                ((DefaultRectangle) rectangle).addStiffness(stiffnessProperty().get());
                return true;
            }
        }
        
        return false;
    }
}
