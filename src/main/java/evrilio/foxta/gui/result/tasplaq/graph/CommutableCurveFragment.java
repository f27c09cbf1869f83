/*
 * Holds a curve fragment whose points each have one Y and either a single X or a set of X samples.
 * For sample sets, the constructor precomputes five X summaries per point, which the getters read
 * back. With a single X, every summary is that X. The fragment counts as an envelope when any
 * sample set spreads over more than one value.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

import org.apache.commons.math3.stat.descriptive.moment.Mean;
import org.apache.commons.math3.stat.descriptive.rank.Max;
import org.apache.commons.math3.stat.descriptive.rank.Min;
import org.apache.commons.math3.stat.descriptive.rank.Percentile;
import org.apache.commons.math3.stat.ranking.NaNStrategy;

import evrilio.common.Sequence;

public class CommutableCurveFragment implements CurveFragment {

    private final double[] x;
    private final Sequence<double[]> xArrays;
    /**
     * Holds five values per point: min, first quartile, median, third quartile, max. It is empty
     * when no sample arrays are given, which also keeps the loop from touching a null xArrays.
     */
    private final double[][] cache;
    private final double[] y;
    private final PointStyle pointStyle;
    private final Color pointColor;
    private final boolean envelope;

    public CommutableCurveFragment(double[] x, double[] y) {
        // No point markers and a transparent point color.
        this(x, y, PointStyle.NONE, Color.TRANSPARENT);
    }

    public CommutableCurveFragment(double[] x, double[] y, PointStyle pointStyle, Color pointColor) {
        this(x, null, y, pointStyle, pointColor);
    }

    public CommutableCurveFragment(Sequence<double[]> xArrays, double[] y, PointStyle pointStyle, Color pointColor) {
        this(null, xArrays, y, pointStyle, pointColor);
    }

    private CommutableCurveFragment(double[] x, Sequence<double[]> xArrays, double[] y, PointStyle pointStyle, Color pointColor) {
        this.x = x;
        this.xArrays = xArrays;
        cache = new double[xArrays != null ? xArrays.size() : 0][];
        boolean nonConstant = false;
        for(int i = 0; i < cache.length; i++) {
            double[] e = xArrays.get(i);
            double min = new Min().evaluate(e);
            double max = new Max().evaluate(e);
            // A constant array sets all five values to its min and needs no Percentile.
            boolean constant = min == max;
            if(nonConstant == false && !constant)
                nonConstant = true;
            // Four or fewer samples use mean-based values instead of quartiles. For example, {1,
            // 2, 3, 6} has min 1, mean 3 and max 6, which gives 1, 2, 3, 4.5, 6.
            boolean shortArray = e.length <= 4;
            double mean = 0;
            if(shortArray)
                mean = new Mean().evaluate(e);
            Percentile percentile = null;
            if(!constant && !shortArray) {
                percentile = new Percentile();
                percentile.setData(e);
                // NaN samples are dropped before ranking, and LEGACY is the estimation used for
                // the 25, 50 and 75 values.
                percentile.withNaNStrategy(NaNStrategy.REMOVED);
                percentile.withEstimationType(Percentile.EstimationType.LEGACY);
            }
            cache[i] = new double[] {
                    min, // x min.
                    (constant) ? min :
                    (shortArray) ? (min + mean) / 2 : // x min. half mean.
                    percentile.evaluate(25), // x 1st. quartile.
                    (constant) ? min :
                    (shortArray) ? mean : // x mean.
                    percentile.evaluate(50), // x median.
                    (constant) ? min :
                    (shortArray) ? (max + mean) / 2 : // x mean half max.
                    percentile.evaluate(75), // x 3rd. quartile.
                    max // x max.
            };
        }
        this.y = y;
        this.pointStyle = pointStyle;
        this.pointColor = pointColor;
        // This stays false when a single-X array is used, since the loop then never runs.
        this.envelope = nonConstant;
    }

    @Override
    public int getPointCount() {
        // y sets the point count, so x or xArrays must have at least as many entries.
        return y.length;
    }

    @Override
    public double getX(int i) {
        // With sample arrays this returns the first sample of the point, not a summary.
        return xArrays != null ? xArrays.get(i)[0] : x[i];
    }

    @Override
    public double getMinX(int i) {
        // Single-X points report the same value for all five summaries.
        return xArrays != null ? cache[i][0] : x[i];
    }

    @Override
    public double getMaxX(int i) {
        return xArrays != null ? cache[i][4] : x[i];
    }

    @Override
    public double getPercentile25(int i) {
        return xArrays != null ? cache[i][1] : x[i];
    }

    @Override
    public double getPercentile50(int i) {
        return xArrays != null ? cache[i][2] : x[i];
    }

    @Override
    public double getPercentile75(int i) {
        return xArrays != null ? cache[i][3] : x[i];
    }

    @Override
    public double getY(int i) {
        return y[i];
    }

    @Override
    public PointStyle getPointStyle(int i) {
        // One style and one color serve every point; the index is ignored.
        return pointStyle;
    }

    @Override
    public Color getPointColor(int i) {
        return pointColor;
    }

    @Override
    public CurveStyle getFragmentStyle() {
        return null;
    }

    @Override
    public Color getFragmentColor() {
        return null;
    }

    @Override
    public boolean isEnvelope() {
        return envelope;
    }

}
