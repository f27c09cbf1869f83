/*
 * Builds the plot of lateral friction against displacement for one soil layer, chosen by
 * soilIndex. soilIndex starts at -1, and until it is set to 0 or more there are no plots, colours
 * or points. The curve shape follows the current variant's lateral friction mobilisation law: a
 * bilinear assisted-entry curve, a Frank & Zhao bilinear curve, a Monnet parabola, or the layer's
 * tabulated pairs. The last three end at the upper bound of the plot's x range. Any exception
 * while building points returns an empty array.
 */
package evrilio.foxta.business.module.taspie;

import java.awt.Paint;
import java.awt.geom.Point2D;

import evrilio.foxta.business.ReadOnlyPlotSource;
import evrilio.foxta.business.SoilLayer;

public class YqsSource extends ReadOnlyPlotSource {

	private final Taspie taspie;
	/**
	 * -1 means no layer is selected. The getters check only for a value above -1, so an index past
	 * the last layer is caught only inside getPointsAt.
	 */
	private int soilIndex;
	
	public YqsSource(Taspie taspie) {
		this.taspie = taspie;
		soilIndex = -1;
	}

	public int getSoilIndex() {
		return soilIndex;
	}

	public void setSoilIndex(int soilIndex) {
		this.soilIndex = soilIndex;
	}

	public Paint getColorAt(int index) {
		return soilIndex > -1 && index == 0 ? taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getColor() : null;
	}

	public Point2D[] getPointsAt(int index) {
		try {
			if (soilIndex <= -1 || index != 0) return null;
			
			if (taspie.getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
				// The tail x is the largest wf2 + 2·wf1 over all layers rather than this layer's
				// own value, so every layer's flat segment ends at the same x. It starts from 0,
				// so negative values never win.
				double maxValue = 0;
				for (SoilLayer soilLayer: taspie.getCurrentVariant().getTerrain().getSoilLayers()) {
					double qf1 = soilLayer.getKf1();
					double qf2 = soilLayer.getKf2();
					double wf1 = qf1 / soilLayer.getKt1();
					double wf2 =	wf1 + (qf2 - qf1) / soilLayer.getKt2();
					double value = wf2 + 2 * wf1;
					if (value > maxValue) maxValue = value;
				}
				double qfl1 = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getKf1();
				double qfl2 = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getKf2();
				double wfl1 = qfl1 / taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getKt1();
				double wfl2 =	wfl1 + (qfl2 - qfl1) / taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getKt2();
				return new Point2D[] {
					new Point2D.Double(),
					new Point2D.Double(wfl1, qfl1),
					new Point2D.Double(wfl2, qfl2),
					new Point2D.Double(maxValue, qfl2)
				};
			} else if (taspie.getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
				double fmax = taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getFrottement();
				double gamma;
				// gamma is 2 for friction type 0 and 0.8 for any other type.
				if (taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getType() == 0) gamma = 2; else gamma = 0.8;
				double de;
				if (taspie.getCurrentVariant().getPile().isCircular())
					de = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPileDiameter();
				else
					de = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPilePerimeter() / Math.PI;
				double ep = taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getModule();
				// Same shape as the tip curve. Example: fmax=100, de=0.5, gamma=2, ep=10 gives
				// de/(gamma·ep)=0.025, points (1.25,50) and (7.5,100), then level to the x-range
				// upper bound.
				return new Point2D[] {
					new Point2D.Double(),
					new Point2D.Double(fmax / 2 * de / (gamma * ep), fmax / 2),
					new Point2D.Double(fmax / 2 * de / (gamma * ep) + fmax / 2 * 5 * de / (gamma * ep), fmax),
					new Point2D.Double(taspie.getRangeProvider().getXRange().getUpperBound(), fmax)
				};
			} else if (taspie.getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
				double fmax = taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getFrottement();
				double de;
				if (taspie.getCurrentVariant().getPile().isCircular())
					de = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPileDiameter();
				else
					de = taspie.getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPilePerimeter() / Math.PI;
				double ep = taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getModule();
				// xf is the displacement where the parabola reaches fmax. It grows with fmax,
				// alpha and de, and shrinks as the module ep rises.
				double xf = fmax * 1.5 * taspie.getCurrentVariant().getFrottementsPressioAt(soilIndex).getAlpha() / ep * de;
				Point2D[] points = new Point2D[30];
				// There are 29 samples from 0 to xf in steps of xf/28. At value=xf the formula
				// gives fmax·1·(2−1)=fmax, so the curve peaks there with zero slope before the
				// flat tail in slot 29.
				for (int i = 0; i < 29; i++) {
					double value = (double)i / 28 * xf;
					points[i] = new Point2D.Double(value, fmax * value * (2 - value / xf) / xf);
				}
				points[29] = new Point2D.Double(taspie.getRangeProvider().getXRange().getUpperBound(), fmax);
				return points;
			} else {
				// The sizing follows the tip curve's tabulated branch: an added origin when the
				// first pair's x is not 0, plus one tail slot.
				int frCount = taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).size();
				if (frCount == 0) frCount = 1;
				else if (taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).get(0)[0].doubleValue() != 0) frCount++;
				Point2D[] points = new Point2D[frCount + 1];
				if (taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).size() == 0) {
					points[0] = new Point2D.Double(0, 0);
				} else {
					int count = 0;
					if (taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).get(0)[0].doubleValue() != 0)
						points[count++] = new Point2D.Double(0, 0);
					for (int i = 0; i < taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).size(); i++) {
						Double[] values = taspie.getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).get(i);
						points[count++] = new Point2D.Double(values[0].doubleValue(), values[1].doubleValue());
					}
				}
				Point2D point = points[points.length - 2];
				// When the last point's x is 0 (no pairs), the tail ends at x=1. Otherwise it runs
				// flat to the plot's upper x bound instead of a fixed factor.
				points[points.length - 1] = new Point2D.Double(point.getX() == 0 ? 1 : taspie.getRangeProvider().getXRange().getUpperBound(),
																											point.getY());
				return points;
			}
		} catch (Exception ex) {
			return new Point2D[0];
		}
	}

	public int getPlotsCount() {
		return soilIndex > -1 ? 1 : 0;
	}

}
