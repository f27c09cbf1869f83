/*
 * Builds a bilinear interpolation over one rectangle from the values that the given function
 * extracts from the RES08 point result of each corner node. Nodes are looked up by their index in
 * the mesh's node list. The grid takes x from nodes 1 and 2 and y from nodes 1 and 4, which
 * assumes an axis-aligned rectangle.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import smile.interpolation.BilinearInterpolation;

import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES08Decoder;

public class RES08BilinearRectangleFunction extends BilinearRectangleFunction {
	public RES08BilinearRectangleFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet set, ToDoubleFunction<RES08Decoder.PointResult> function) {
		double[] x = new double[] {
			rectangle.getNode1().getX(), rectangle.getNode2().getX()
		};

		double[] y = new double[] {
			rectangle.getNode1().getY(), rectangle.getNode4().getY()
		};
		
		// z[i][j] is the value at (x[i], y[j]): node 1 at (x1, y1), node 4 at (x1, y4), node 2 at
		// (x2, y1) and node 3 at (x2, y4).
		double[][] z = new double[][] {
				{function.applyAsDouble(set.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(rectangle.getNode1()))),
						function.applyAsDouble(set.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(rectangle.getNode4())))},
				{function.applyAsDouble(set.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(rectangle.getNode2()))),
						function.applyAsDouble(set.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(rectangle.getNode3())))}
		};
		
		// Assigned here so that the inherited value method has an interpolation to call.
		this.interpolation = new BilinearInterpolation(x, y, z);
	}
}
