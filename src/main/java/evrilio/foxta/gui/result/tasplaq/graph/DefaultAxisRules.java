/*
 * Holds optional horizontal axis bounds, with NaN marking an unset bound. The three factories pick
 * among private constructors by the type of the second argument.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

public class DefaultAxisRules implements AxisRules {

    private final double horizontalAxisMinimum, horizontalAxisMaximum;

    /**
     * The float parameter only selects this overload; its value is unused, and the maximum is left
     * NaN.
     */
    private DefaultAxisRules(double horizontalAxisMinimum, float minimumMarker) {
        this.horizontalAxisMinimum = horizontalAxisMinimum;
        this.horizontalAxisMaximum = Double.NaN;
    }

    /**
     * The int parameter only selects this overload, and the minimum is left NaN.
     */
    private DefaultAxisRules(double horizontalAxisMaximum, int maximumMarker) {
        this.horizontalAxisMinimum = Double.NaN;
        this.horizontalAxisMaximum = horizontalAxisMaximum;
    }

    private DefaultAxisRules(double horizontalAxisMinimum, double horizontalAxisMaximum) {
        this.horizontalAxisMinimum = horizontalAxisMinimum;
        this.horizontalAxisMaximum = horizontalAxisMaximum;
    }

    @Override
    public boolean isHorizontalAxisMinimumDefined() {
        // NaN means undefined, so passing NaN to a factory also leaves that bound undefined.
        return !Double.isNaN(horizontalAxisMinimum);
    }

    @Override
    public double getHorizontalAxisMinimum() {
        return horizontalAxisMinimum;
    }

    @Override
    public boolean isHorizontalAxisMaximumDefined() {
        return !Double.isNaN(horizontalAxisMaximum);
    }

    @Override
    public double getHorizontalAxisMaximum() {
        return horizontalAxisMaximum;
    }

    public static AxisRules createHorizontalAxisMinimum(double minimum) {
        // 0f resolves to the float overload, so only the minimum is set. For example,
        // createHorizontalAxisMinimum(5) gives min 5 and an undefined max.
        return new DefaultAxisRules(minimum, 0f);
    }

    public static AxisRules createHorizontalAxisMaximum(double maximum) {
        // Integer 0 resolves to the int overload rather than widening to double, so only the
        // maximum is set.
        return new DefaultAxisRules(maximum, 0);
    }

    public static AxisRules createHorizontalAxisBounds(double minimum, double maximum) {
        return new DefaultAxisRules(minimum, maximum);
    }

}
