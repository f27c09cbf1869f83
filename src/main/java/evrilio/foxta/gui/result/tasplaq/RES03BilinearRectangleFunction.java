/*
 * Builds a bilinear interpolation over one rectangle from four RES03 element results. It uses the
 * coordinates stored with those results, not the rectangle's nodes, and the value that the given
 * function extracts from each.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import smile.interpolation.BilinearInterpolation;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES03Decoder;

public class RES03BilinearRectangleFunction extends BilinearRectangleFunction {
	public RES03BilinearRectangleFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet set, ToDoubleFunction<RES03Decoder.ElementResult> function) {
		// Element numbers here are one-based, so the rectangle's zero-based index in the mesh is
		// incremented.
		Sequence<RES03Decoder.ElementResult> s = set.getDecoder(RES03Decoder.class).getElementResultsWithNumber(mesh.getRectangles().indexOf2(rectangle) + 1);
		
		// Entries 0 and 2 share y and differ in x, and entries 0 and 1 share x and differ in y, so
		// the sequence is read as (x0,y0), (x0,y1), (x1,y0), (x1,y1).
		double[] x = new double[] {
			((RES03Decoder.ElementResult) s.get(0)).getX(),
			((RES03Decoder.ElementResult) s.get(2)).getX()
		};

		double[] y = new double[] {
			((RES03Decoder.ElementResult) s.get(0)).getY(), ((RES03Decoder.ElementResult) s.get(1)).getY()
		};
		
		// Rows follow x and columns follow y, matching that order of entries.
		double[][] z = new double[][] {
				{ function.applyAsDouble(s.get(0)), function.applyAsDouble(s.get(1)) },
				{ function.applyAsDouble(s.get(2)), function.applyAsDouble(s.get(3)) }
		};
		
		this.interpolation = new BilinearInterpolation(x, y, z);
	}
}
