/*
 * Evaluates, at a point of one triangle, a nine-term function built from the triangle's area
 * coordinates. The terms are weighted by coefficients that alphaProvider picks out of the
 * element's RES06 result. The area used for normalisation comes from the RES01 result for the same
 * element index, not from the node coordinates.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.commons.math3.util.FastMath;

import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES06Decoder;
import evrilio.foxta.gui.result.TriangleFunction;

/**
 * 変位、面内応力、面外応力に対して、連続的な並進回転変位と歪を求める関数です。
 */
public class ContinuousTriangleFunction implements TriangleFunction {
	private final Triangle triangle;
	private final TriangularMesh mesh;
	private final DecoderSet decoderSet;
	private final AlphaProvider alphaProvider;
	
	public ContinuousTriangleFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet, AlphaProvider alphaProvider) {
		this.triangle = triangle;
		this.mesh = mesh;
		this.decoderSet = decoderSet;
		this.alphaProvider = alphaProvider;
	}

	@Override
	public int getRelevantPointCount(Triangle triangle, TriangularMesh mesh, Point2D start, Point2D end, Line2D line) {
		// Divides by the line length minus 2 to remove the one-unit end margins; the result is
		// never below 2.
		return FastMath.max(2, (int) FastMath.ceil(start.distance(end) / (line.getP1().distance(line.getP2()) - 2) * 150));
	}

	@Override
	public double value(double x, double y) {
		int index = mesh.getTriangles().indexOf2(triangle);
		// A zero area here turns every area coordinate into an infinity or NaN.
		double area = decoderSet.getDecoder(RES01Decoder.class).getElementResult(index).getArea();

		// The a, b and c factors for node i come from the other two nodes, so that coordinate i is
		// 1 at node i and 0 at the other nodes.
		double a1 = triangle.getNode2().getX() * triangle.getNode3().getY() - triangle.getNode3().getX() * triangle.getNode2().getY();
		double b1 = triangle.getNode2().getY() - triangle.getNode3().getY();
		double c1 = triangle.getNode3().getX() - triangle.getNode2().getX();
		
		double a2 = triangle.getNode3().getX() * triangle.getNode1().getY() - triangle.getNode1().getX() * triangle.getNode3().getY();
		double b2 = triangle.getNode3().getY() - triangle.getNode1().getY();
		double c2 = triangle.getNode1().getX() - triangle.getNode3().getX();
		
		double a3 = triangle.getNode1().getX() * triangle.getNode2().getY() - triangle.getNode2().getX() * triangle.getNode1().getY();
		double b3 = triangle.getNode1().getY() - triangle.getNode2().getY();
		double c3 = triangle.getNode2().getX() - triangle.getNode1().getX();
		
		// For nodes (0,0), (1,0), (0,1) and area 0.5, l1 = 1 - x - y, l2 = x and l3 = y; at the
		// centroid each is 1/3.
		double l1 = (a1 + b1*x + c1*y) / (2 * area);
		double l2 = (a2 + b2*x + c2*y) / (2 * area);
		double l3 = (a3 + b3*x + c3*y) / (2 * area);
		
		// l_i is the length of the edge opposite node i.
		double l_1 = Point2D.distance(triangle.getNode2().getX(), triangle.getNode2().getY(), triangle.getNode3().getX(), triangle.getNode3().getY());
		double l_2 = Point2D.distance(triangle.getNode3().getX(), triangle.getNode3().getY(), triangle.getNode1().getX(), triangle.getNode1().getY());
		double l_3 = Point2D.distance(triangle.getNode1().getX(), triangle.getNode1().getY(), triangle.getNode2().getX(), triangle.getNode2().getY());
		
		// Each k compares the squares of the two edges meeting at a node, scaled by the opposite
		// edge; it is 0 when those two edges are equal, and a zero-length edge gives an infinity
		// or NaN.
		double k1 = (l_3*l_3 - l_2*l_2) / (l_1*l_1);
		double k2 = (l_1*l_1 - l_3*l_3) / (l_2*l_2);
		double k3 = (l_2*l_2 - l_1*l_1) / (l_3*l_3);

		double r = 0;
		
		// Terms 1–3 are linear, 4–6 are pairwise products, and 7–9 are cubics whose extra part has
		// the factor l1 l2 l3, so that part is 0 on every edge.
		for (int i = 1; i <= 9; i++) {
			double s = 0;

			if (i == 1) {
				s = l1;
			}
			else if (i == 2) {
				s = l2;
			}
			else if (i == 3) {
				s = l3;
			}
			else if (i == 4) {
				s = l1*l2;
			}
			else if (i == 5) {
				s = l2*l3;
			}
			else if (i == 6) {
				s = l3*l1;
			}
			else if (i == 7) {
				// Terms 8 and 9 follow the same pattern as this one, with the node indices
				// rotated.
				s = l1*l1*l2 + 0.5*l1*l2*l3*(3*(1-k3)*l1 - (1+3*k3)*l2 + (1+3*k3)*l3);
			}
			else if (i == 8) {
				s = l2*l2*l3 + 0.5*l1*l2*l3*(3*(1-k1)*l2 - (1+3*k1)*l3 + (1+3*k1)*l1);
			}
			else if (i == 9) {
				s = l3*l3*l1 + 0.5*l1*l2*l3*(3*(1-k2)*l3 - (1+3*k2)*l1 + (1+3*k2)*l2);
			}

			// i also selects the coefficient that alphaProvider reads from the element's RES06
			// result.
			r += s * alphaProvider.apply(decoderSet.getDecoder(RES06Decoder.class).getElementResult(index), i);
		}
		
		return r;
	}
}
