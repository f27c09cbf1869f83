/*
 * Builds the single black plot of tip resistance against tip displacement for the current variant,
 * using one of three shapes chosen by the lateral friction mobilisation law. Assisted entry draws
 * a bilinear curve from two stress levels and two stiffnesses. Frank & Zhao and Monnet both draw
 * the same bilinear curve from the limit tip stress, the last soil layer's pile size and its
 * pressiometric module. Any other law plots the tabulated stress–displacement pairs. A failure
 * anywhere yields an empty point array rather than an exception.
 */
package evrilio.foxta.business.module.taspie;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.foxta.business.ReadOnlyPlotSource;

public class YpqpSource extends ReadOnlyPlotSource {

	private final Taspie taspie;
	
	public YpqpSource(Taspie taspie) {
		this.taspie = taspie;
	}

	public Paint getColorAt(int index) {
		return index == 0 ? Color.BLACK : null;
	}

	public Point2D[] getPointsAt(int index) {
		try {
			if (index != 0) return null;
			
			// Example: qp1=100, Kq1=50 gives wp1=2. Then qp2=150, Kq2=25 gives wp2=2+50/25=4. The
			// points are (0,0), (2,100), (4,150) and (8,150), because the flat tail reaches wp2 +
			// 2·wp1.
			if (taspie.getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
				double qp1 = taspie.getCurrentVariant().getContraintePointeQp1();
				double qp2 = taspie.getCurrentVariant().getContraintePointeQp2();
				double wp1 = qp1 / taspie.getCurrentVariant().getContraintePointeKq1();
				double wp2 =	wp1 + (qp2 - qp1) / taspie.getCurrentVariant().getContraintePointeKq2();
				return new Point2D[] {
					new Point2D.Double(),
					new Point2D.Double(wp1, qp1),
					new Point2D.Double(wp2, qp2),
					new Point2D.Double(wp2 + 2 * wp1, qp2)
				};
			} else if (taspie.getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO ||
								 taspie.getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
				// Loi de Frank & Zhao ou Monnet
				double qpl = taspie.getCurrentVariant().getContraintePointe();
				// The factor is 11 when the soil type equals the localised "sol_fin" label,
				// otherwise 4.8. The label comparison makes this depend on the current language
				// resources.
				double deltaSol;
				if (taspie.getCurrentVariant().getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")))
					deltaSol = 11;
				else
					deltaSol = 4.8;
				try {
					double de;
					// For a non-circular pile, de is the diameter of a circle with the same
					// section area: de = 2·√(A/π).
					if (taspie.getCurrentVariant().getPile().isCircular())
						de = taspie.getCurrentVariant().getTerrain().getLastSoilLayer().getPileDiameter();
					else
						de = 2 * Math.sqrt(taspie.getCurrentVariant().getTerrain().getLastSoilLayer().getPileSection() / Math.PI);
					double ep = taspie.getCurrentVariant().getFrottementsPressioAt(taspie.getCurrentVariant().getTerrain().getSoilLayerCount() - 1).getModule();
					// The slope up to qpl/2 is deltaSol·ep/de; the second segment is five times
					// flatter. Example: qpl=100, de=0.5, deltaSol=4.8, ep=10 gives x≈0.52 at 50
					// and x≈3.13 at 100; the tail runs to about 3.91.
					return new Point2D[] {
						new Point2D.Double(),
						new Point2D.Double(qpl / 2 * de / (deltaSol * ep), qpl / 2),
						new Point2D.Double(qpl / 2 * de / (deltaSol * ep) + qpl / 2 * 5 * de / (deltaSol * ep), qpl),
						new Point2D.Double((qpl / 2 * de / (deltaSol * ep) + qpl / 2 * 5 * de / (deltaSol * ep)) * 1.25, qpl)
					};
				} catch (IllegalArgumentException ex) {
					return new Point2D[] {
						new Point2D.Double(),
						new Point2D.Double()
					};
				} catch (IndexOutOfBoundsException ex) {
					return new Point2D[] {
						new Point2D.Double(),
						new Point2D.Double()
					};
				}
			} else {
				// The array gets one extra slot for a leading origin when the first pair does not
				// start at x=0, and one more for the tail. With no pairs, only the origin and the
				// tail remain.
				int ppPCount = taspie.getCurrentVariant().getNbContraintesPpP();
				if (ppPCount == 0) ppPCount = 1;
				else if (taspie.getCurrentVariant().getContraintePpPAt(0)[0] != 0) ppPCount++;
				Point2D[] points = new Point2D[ppPCount + 1];
				if (taspie.getCurrentVariant().getNbContraintesPpP() == 0) {
					points[0] = new Point2D.Double(0, 0);
				} else {
					int count = 0;
					if (taspie.getCurrentVariant().getContraintePpPAt(0)[0] != 0) points[count++] = new Point2D.Double(0, 0);
					for (int i = 0; i < taspie.getCurrentVariant().getNbContraintesPpP(); i++) {
						double[] values = taspie.getCurrentVariant().getContraintePpPAt(i);
						points[count++] = new Point2D.Double(values[0], values[1]);
					}
				}
				// The tail stays level with the last point, out to 1.25 times its x. When that x
				// is 0 (for example, with no pairs), the tail goes to x=1 so the segment still has
				// length. Example: no pairs gives (0,0) and (1,0).
				Point2D point = points[points.length - 2];
				points[points.length - 1] = new Point2D.Double(point.getX() == 0 ? 1 : point.getX() * 1.25, point.getY());
				return points;
			}
		} catch (Exception ex) {
			return new Point2D[0];
		}
	}

	public int getPlotsCount() {
		return 1;
	}

}
