/*
 * Builds an interpolation over one triangle from the first three RES03 results of the element.
 * Both the coordinates and the values come from those results rather than from the triangle's
 * nodes.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES03Decoder;

public class RES03BilinearTriangleFunction extends BilinearTriangleFunction {
	public RES03BilinearTriangleFunction(Triangle triangle, TriangularMesh mesh, DecoderSet set, ToDoubleFunction<RES03Decoder.ElementResult> function) {
		//結果を取得
		Sequence<RES03Decoder.ElementResult> s = set.getDecoder(RES03Decoder.class).getElementResultsWithNumber(mesh.getTriangles().indexOf2(triangle) + 1);
		
		// Entries 0 to 2 give the three points; the element is fetched by its one-based number,
		// which is the triangle's mesh index plus 1.
		double x1 = ((RES03Decoder.ElementResult) s.get(0)).getX();
		double x2 = ((RES03Decoder.ElementResult) s.get(1)).getX();
		double x3 = ((RES03Decoder.ElementResult) s.get(2)).getX();
		
		double y1 = ((RES03Decoder.ElementResult) s.get(0)).getY();
		double y2 = ((RES03Decoder.ElementResult) s.get(1)).getY();
		double y3 = ((RES03Decoder.ElementResult) s.get(2)).getY();
		
		// The values stay in the same entry order as the coordinates.
		double r1 = function.applyAsDouble(s.get(0));
		double r2 = function.applyAsDouble(s.get(1));
		double r3 = function.applyAsDouble(s.get(2));
		
		// The coordinates go in as all x, then all y, then all values.
		this.interpolation = new BilinearTriangleInterpolation(x1, x2, x3, y1, y2, y3, r1, r2, r3);
	}
}
