/*
 * Evaluates a rectangle result field by passing each (x, y) to a bilinear interpolation, which
 * subclass constructors must assign before value is called.
 */
package evrilio.foxta.gui.result.tasplaq;

import smile.interpolation.BilinearInterpolation;

import evrilio.foxta.gui.result.RectangleFunction;

public abstract class BilinearRectangleFunction implements RectangleFunction {
	protected BilinearInterpolation interpolation = null;
	
	protected BilinearRectangleFunction() {
	}

	@Override
	public double value(double x, double y) {
		return interpolation.interpolate(x, y);
	}
}
