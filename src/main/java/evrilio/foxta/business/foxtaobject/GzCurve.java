package evrilio.foxta.business.foxtaobject;

import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * The curve of the imposed soil displacement g(z) of the current Piecoef variant, drawn like the
 * settlement curve: the displacement across, the level downwards.
 */
public class GzCurve extends AbstractCurve {

	private static final String GZ_CURVE = Resource.getLabel("courbe_gz");

	private static final double SCALE = 15f;

	/**
	 * Creates the g(z) curve.
	 */
	public GzCurve() {
		super(GZ_CURVE);
	}

	/**
	 * One point per g(z) value; the displacements are normalised by the largest absolute one.
	 */
	@Override
	protected Point2D[] getPoints() {
		final PiecoefVariant variant = Piecoef.getModule().getCurrentVariant();
		final Point2D[] points = new Point2D[variant.getGzValuesCount()];
		double maxGz = 0;
		for (int i = 0; i < points.length; i++) {
			maxGz = Math.max(maxGz, Math.abs(variant.getGzValueAt(i).getGz()));
		}
		// All displacements at 0: dividing by 1 keeps the points finite.
		if (maxGz == 0) {
			maxGz = 1;
		}
		for (int i = 0; i < points.length; i++) {
			// With SCALE 15, x runs from 35 when g = -maxGz, through 130 when g = 0, to 225 when g
			// = maxGz. z is negated so that deeper points are drawn lower.
			points[i] = new Point2D.Double(SCALE * (8.6667 + 6.3333 * variant.getGzValueAt(i).getGz() / maxGz),
					-SCALE * variant.getGzValueAt(i).getZ());
		}
		return points;
	}

	/**
	 * The curve is drawn only while the imposed soil displacement is activated.
	 */
	@Override
	protected boolean isValidForPaint() {
		return Piecoef.getModule().getCurrentVariant().isDeformeeImposeeActivated();
	}
}
