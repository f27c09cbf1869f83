/*
 * Evaluates a triangle result field by passing each (x, y) to the interpolation, which subclass
 * constructors must assign before value is called.
 */
package evrilio.foxta.gui.result.tasplaq;

import evrilio.foxta.gui.result.TriangleFunction;

public abstract class BilinearTriangleFunction implements TriangleFunction {
	protected BilinearTriangleInterpolation interpolation = null;
	
	protected BilinearTriangleFunction() {
	}

	@Override
	public double value(double x, double y) {
		return interpolation.interpolate(x, y);
	}
}
