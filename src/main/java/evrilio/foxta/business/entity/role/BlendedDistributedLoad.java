/*
 * Presents a weighted sum of distributed loads as one load. Each instance scales the density of
 * the load it wraps by its factor and adds the density of an optional earlier blended load, so
 * instances form a chain built through appendBlended. The value is recomputed on every read, so it
 * follows later edits to the wrapped loads. The result is applied to mesh triangles and rectangles
 * whose centers lie inside a given area.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;

import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DoubleProperty;
import evrilio.property.ModificationListener;

public class BlendedDistributedLoad extends BlendedRole<DistributedLoad, BlendedDistributedLoad> implements DistributedLoad {

    public BlendedDistributedLoad(final DistributedLoad role, double factor) {
        
        super(role, factor);
    }

    public BlendedDistributedLoad(final DistributedLoad role, double factor, final BlendedDistributedLoad otherRole) {
        
        super(role, factor, otherRole);
    }

    @Override
    public DoubleProperty densityProperty() {
        
        return new DoubleProperty() {

            @Override
            public double get() {
                
                // Example: a wrapped density of 10, a factor of 0.5 and an earlier blend reading 3
                // give 10 × 0.5 + 3 = 8. The earlier blend repeats the same sum down its own
                // chain.
                if(otherRole != null){
                    return role.densityProperty().get() * factor + otherRole.densityProperty().get();
                }

                return role.densityProperty().get() * factor;
            }

            @Override
            public void set(double value) {
            }

            @Override
            public String getPropertyName() {
                
                return role.densityProperty().getPropertyName();
            }

            public void addModificationListener(ModificationListener listener) {
            }

            public void removeModificationListener(ModificationListener listener) {
            }
        };
    }

    @Override
    public boolean populateTriangleIfApplicable(final Triangle triangle, final Area area) {
        
        // Only the center point is tested, so an element that lies partly outside the area still
        // counts if its center is inside. An element inside the area that is not a DefaultTriangle
        // is left unchanged and false is returned.
        if(area.contains(triangle.computeCenter())){
            if(triangle instanceof DefaultTriangle){
                ((DefaultTriangle) triangle).addLoad(densityProperty().get());
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean populateRectangleIfApplicable(final Rectangle rectangle, final Area area) {
        
        // The same center rule applies to rectangles, and only DefaultRectangle instances receive
        // the load.
        if(area.contains(rectangle.computeCenter())){
            if(rectangle instanceof DefaultRectangle){
                ((DefaultRectangle) rectangle).addLoad(densityProperty().get());
                return true;
            }
        }
        
        return false;
    }
}
