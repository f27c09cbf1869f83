/*
 * Evaluates, at a point of one rectangle, a twelve-term polynomial in coordinates measured from
 * the rectangle's center. Each term is weighted by a coefficient that alphaProvider picks out of
 * the element's RES06 result.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.commons.math3.util.FastMath;

import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES06Decoder;
import evrilio.foxta.gui.result.RectangleFunction;

/**
 * 変位、面内応力、面外応力に対して、連続的な並進回転変位と歪を求める関数です。
 */
public class ContinuousRectangleFunction implements RectangleFunction {
	private final Rectangle rectangle;
	private final RectangularMesh mesh;
	private final DecoderSet decoderSet;
	private final AlphaProvider alphaProvider;
	
	public ContinuousRectangleFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet, AlphaProvider alphaProvider) {
		this.rectangle = rectangle;
		this.mesh = mesh;
		this.decoderSet = decoderSet;
		this.alphaProvider = alphaProvider;
	}

	@Override
	public int getRelevantPointCount(Rectangle rectangle, RectangularMesh mesh, Point2D start, Point2D end, Line2D line) {
		// Divides by the line length minus 2, which removes the one-unit margin that
		// computeTopViewLine adds at each end; a span of 3 on a 12-long line gives 3 / 10 * 150 =
		// 45 samples, and at least 2 are always taken.
		return FastMath.max(2, (int) FastMath.ceil(start.distance(end) / (line.getP1().distance(line.getP2()) - 2) * 150));
	}

	@Override
	public double value(double x, double y) {
		int index = mesh.getRectangles().indexOf2(rectangle);
		Point2D centroid = rectangle.computeCenter();
		
		// Local coordinates keep the powers small; at the center every term except the constant is
		// 0, so the result is the first coefficient alone.
		double lx = x - centroid.getX();
		double ly = y - centroid.getY();
		double r = 0;

		// Terms i = 1 to 12 are 1, x, y, x², xy, y², x³, x²y, xy², y³, x³y and xy³, and i is also
		// the coefficient index passed to alphaProvider.
		for (int i = 1; i <= 12; i++) {
			double s = 0;

			if (i == 1) {
				s = 1;
			}
			else if (i == 2) {
				s = lx;
			}
			else if (i == 3) {
				s = ly;
			}
			else if (i == 4) {
				s = lx*lx;
			}
			else if (i == 5) {
				s = lx*ly;
			}
			else if (i == 6) {
				s = ly*ly;
			}
			else if (i == 7) {
				s = lx*lx*lx;
			}
			else if (i == 8) {
				s = lx*lx*ly;
			}
			else if (i == 9) {
				s = lx*ly*ly;
			}
			else if (i == 10) {
				s = ly*ly*ly;
			}
			else if (i == 11) {
				s = lx*lx*lx*ly;
			}
			else if (i == 12) {
				s = lx*ly*ly*ly;
			}

			// Each term looks up the decoder and the element result again; index comes from the
			// rectangle's position in the mesh.
			r += s * alphaProvider.apply(decoderSet.getDecoder(RES06Decoder.class).getElementResult(index), i);
		}
		
		return r;
	}
}
