/*
 * Builds an interpolation over one triangle from its three node coordinates and the values that
 * the given function extracts from each node's RES08 point result. Nodes are found by their index
 * in the mesh's node list.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.util.function.ToDoubleFunction;

import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES08Decoder;

public class RES08BilinearTriangleFunction extends BilinearTriangleFunction {
	public RES08BilinearTriangleFunction(Triangle triangle, TriangularMesh mesh, DecoderSet set, ToDoubleFunction<RES08Decoder.PointResult> function) {
		//結果を取得
		double x1 = triangle.getNode1().getX();
		double x2 = triangle.getNode2().getX();
		double x3 = triangle.getNode3().getX();
		
		double y1 = triangle.getNode1().getY();
		double y2 = triangle.getNode2().getY();
		double y3 = triangle.getNode3().getY();
		
		// The point results are indexed by node position in mesh.getNodes(), keeping r1 to r3
		// paired with nodes 1 to 3.
		double r1 = function.applyAsDouble(set.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(triangle.getNode1())));
		double r2 = function.applyAsDouble(set.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(triangle.getNode2())));
		double r3 = function.applyAsDouble(set.getDecoder(RES08Decoder.class).getPointResult(mesh.getNodes().indexOf2(triangle.getNode3())));
		
		// The coordinates go in as all x, then all y, then all values, each in node order 1, 2, 3.
		this.interpolation = new BilinearTriangleInterpolation(x1, x2, x3, y1, y2, y3, r1, r2, r3);
	}
}
