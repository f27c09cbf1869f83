/*
 * Adapts smile's radial basis function interpolation to the two-argument Interpolation2D
 * interface: the constructors pass the sample rows x, values y and basis function to the
 * superclass, and interpolate(x1, x2) packs the pair into a two-element point.
 */
package evrilio.foxta.business.foxtaobject;

import smile.interpolation.Interpolation2D;
import smile.math.rbf.RadialBasisFunction;

/**
 * 2D version of smile.interpolation.RBFInterpolation.
 */
public class RBFInterpolation extends smile.interpolation.RBFInterpolation implements Interpolation2D {

    /**
     * {@inheritDoc}
     */
    public RBFInterpolation(double[][] x, double[] y, RadialBasisFunction rbf) {
        super(x, y, rbf);
    }

    /**
     * {@inheritDoc}
     */
    public RBFInterpolation(double[][] x, double[] y, RadialBasisFunction f, boolean normalized) {
        super(x, y, f, normalized);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double interpolate(double x1, double x2) {
        return super.interpolate(new double[] { x1, x2 });
    }
}
