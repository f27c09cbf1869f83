/*
 * Blends materials by combining four values separately: Young's modulus, Poisson coefficient,
 * thickness and base cotation. For each value, the wrapped material's figure is scaled by this
 * link's factor and the already blended figure of the previous link is added, walking the chain
 * through otherRole. Each property getter returns a new view object that computes its value on
 * demand. When a triangle or rectangle center lies inside the area, all four blended figures are
 * written onto the element in a single setter chain.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Area;

import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DoubleProperty;
import evrilio.property.ModificationListener;

public class BlendedMaterial extends BlendedRole<Material, BlendedMaterial> implements Material {

    public BlendedMaterial(final Material role, double factor) {
        
        super(role, factor);
    }

    public BlendedMaterial(final Material role, double factor, final BlendedMaterial otherRole) {
        
        super(role, factor, otherRole);
    }

    @Override
    public DoubleProperty youngModulusProperty() {
        
        return new DoubleProperty() {

            @Override
            public double get() {
                
                if(otherRole != null){
                    // Example: a modulus of 30000 with factor 0.6, plus an earlier blend reading
                    // 8000, gives 30000 × 0.6 + 8000 = 26000. The result is a weighted average
                    // only when the factors along the chain add up to 1.
                    return role.youngModulusProperty().get() * factor + otherRole.youngModulusProperty().get();
                }
                
                return role.youngModulusProperty().get() * factor;
            }

            @Override
            public void set(double d) {
            }

            @Override
            public String getPropertyName() {
                
                // Labels come from the wrapped material, so a blended material shows the same
                // property names as a plain one.
                return role.youngModulusProperty().getPropertyName();
            }

            public void addModificationListener(ModificationListener ml) {
            }

            public void removeModificationListener(ModificationListener ml) {
            }
        };
    }

    @Override
    public DoubleProperty poissonCoefficientProperty() {
        
        return new DoubleProperty() {

            @Override
            public double get() {
                
                if(otherRole != null){
                    // The Poisson coefficient is summed linearly like the other values. For
                    // example, 0.2 × 0.6 + 0.12 = 0.24 when the earlier link contributes 0.12.
                    return role.poissonCoefficientProperty().get() * factor + otherRole.poissonCoefficientProperty().get();
                }
                
                return role.poissonCoefficientProperty().get() * factor;
            }

            @Override
            public void set(double d) {
            }

            @Override
            public String getPropertyName() {
                
                return role.poissonCoefficientProperty().getPropertyName();
            }

            public void addModificationListener(ModificationListener ml) {
            }

            public void removeModificationListener(ModificationListener ml) {
            }
        };
    }

    @Override
    public DoubleProperty thicknessProperty() {
        
        return new DoubleProperty() {

            @Override
            public double get() {
                
                if(otherRole != null){
                    // Thickness follows the same chain. For example, a wrapped thickness of 0.5 at
                    // factor 0.4, plus a previous 0.3, gives 0.5 × 0.4 + 0.3 = 0.5.
                    return role.thicknessProperty().get() * factor + otherRole.thicknessProperty().get();
                }
                
                return role.thicknessProperty().get() * factor;
            }

            @Override
            public void set(double d) {
            }

            @Override
            public String getPropertyName() {
                
                return role.thicknessProperty().getPropertyName();
            }

            public void addModificationListener(ModificationListener ml) {
            }

            public void removeModificationListener(ModificationListener ml) {
            }
        };
    }

    @Override
    public DoubleProperty baseCotationProperty() {
        
        return new DoubleProperty() {

            @Override
            public double get() {
                
                if(otherRole != null){
                    // Base cotation is blended in the same way. For example, a wrapped value of 10
                    // at factor 0.5, plus an earlier 4, gives 9.
                    return role.baseCotationProperty().get() * factor + otherRole.baseCotationProperty().get();
                }
                
                return role.baseCotationProperty().get() * factor;
            }

            @Override
            public void set(double d) {
            }

            @Override
            public String getPropertyName() {
                
                return role.baseCotationProperty().getPropertyName();
            }

            public void addModificationListener(ModificationListener ml) {
            }

            public void removeModificationListener(ModificationListener ml) {
            }
        };
    }

    @Override
    public boolean populateTriangleIfApplicable(Triangle triangle, Area area) {
        
        // Each get call walks the whole chain again, so every element touched recomputes all four
        // sums. setNothing(false) comes last in the chain, after the values have been assigned.
        // Elements whose center is outside the area, or that are not DefaultTriangle, are not
        // modified.
        if(area.contains(triangle.computeCenter())){
            if(triangle instanceof DefaultTriangle){
                ((DefaultTriangle) triangle)
                        .setYoungModulus(youngModulusProperty().get())
                        .setPoissonCoefficient(poissonCoefficientProperty().get())
                        .setThickness(thicknessProperty().get())
                        .setBaseCotation(baseCotationProperty().get())
                        .setNothing(false);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean populateRectangleIfApplicable(Rectangle rectangle, Area area) {
        
        if(area.contains(rectangle.computeCenter())){
            // Rectangles receive the same four blended values and the same setNothing(false) call,
            // under the same center and type checks.
            if(rectangle instanceof DefaultRectangle){
                ((DefaultRectangle) rectangle)
                        .setYoungModulus(youngModulusProperty().get())
                        .setPoissonCoefficient(poissonCoefficientProperty().get())
                        .setThickness(thicknessProperty().get())
                        .setBaseCotation(baseCotationProperty().get())
                        .setNothing(false);
                return true;
            }
        }
        
        return false;
    }
}
