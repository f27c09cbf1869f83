/*
 * Collects settings for one curve through chained setters and builds it as one of three kinds: an
 * arbitrary curve from added fragments and data, Y as a function of X, or X and Y both functions
 * of a parameter T. build checks the fields each kind needs and succeeds once. The returned curve
 * is an inner object that reads the builder's fields on every call, so later setter calls still
 * show through. The function kinds create a single fragment that samples the variable range at
 * discretization + 1 evenly spaced points, evaluating the functions on each access.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

import org.apache.commons.math3.analysis.UnivariateFunction;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class CurveBuilder {

    /**
     * Only arbitrary curves report naming and unit; the function kinds return null.
     */
    private Naming naming = null;
    private Unit unit = null;
    /**
     * Only arbitrary curves read fragments and data.
     */
    private final List2<CurveFragment> fragments = new SmartList<>();
    private final List2<CurveData> datas = new SmartList<>();
    /**
     * Required for arbitrary curves; the function kinds fall back to black.
     */
    private Color color = null;
    /**
     * Required for arbitrary curves; the function kinds fall back to SOLID.
     */
    private CurveStyle style = null;
    private Formatter formatter = null;
    /**
     * Only arbitrary curves report shady and mirrored; the function kinds always report false for
     * both.
     */
    private boolean shady = true;
    private boolean mirrored = false;
    private Object userObject = null;
    private UnivariateFunction firstFunction = null; // For Y function of X and for X function of T.
    private UnivariateFunction secondFunction = null; // Only for Y function of T.
    /**
     * build treats zero for both ends as unset.
     */
    private double minVariable = 0; // For X or T.
    private double maxVariable = 0; // For X or T.
    /**
     * The default of 10 gives the function kinds 11 points.
     */
    private int discretization = 10; // Number of steps to discretize function.
    private CurveKind curveKind = null;
    /**
     * This is set only once the checks for the chosen kind pass, so a failed build can be retried.
     */
    private boolean alreadyBuilt = false;

    /**
     * Instances come only from instance().
     */
    private CurveBuilder() {
    }

    public CurveBuilder setNaming(Naming naming) {
        this.naming = naming;
        return this;
    }

    public CurveBuilder setUnit(Unit unit) {
        this.unit = unit;
        return this;
    }

    public CurveBuilder addFragment(CurveFragment fragment) {
        fragments.add(fragment);
        return this;
    }

    public CurveBuilder addData(CurveData data) {
        datas.add(data);
        return this;
    }

    public CurveBuilder setColor(Color color) {
        this.color = color;
        return this;
    }

    public CurveBuilder setStyle(CurveStyle style) {
        this.style = style;
        return this;
    }

    public CurveBuilder setFormatter(Formatter formatter) {
        this.formatter = formatter;
        return this;
    }

    public CurveBuilder setShady(boolean shady) {
        this.shady = shady;
        return this;
    }

    public CurveBuilder setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    public CurveBuilder setUserObject(Object userObject) {
        this.userObject = userObject;
        return this;
    }

    public CurveBuilder setFirstFunction(UnivariateFunction firstFunction) {
        this.firstFunction = firstFunction;
        return this;
    }

    public CurveBuilder setSecondFunction(UnivariateFunction secondFunction) {
        this.secondFunction = secondFunction;
        return this;
    }

    public CurveBuilder setMinVariable(double minVariable) {
        this.minVariable = minVariable;
        return this;
    }

    public CurveBuilder setMaxVariable(double maxVariable) {
        this.maxVariable = maxVariable;
        return this;
    }

    public CurveBuilder setDiscretization(int discretization) {
        // A value of n gives n equal steps and n + 1 points, both ends included.
        this.discretization = discretization;
        return this;
    }

    public CurveBuilder setCurveKind(CurveKind curveKind) {
        this.curveKind = curveKind;
        return this;
    }

    public Curve build() {
        // Reuse and curve kind are checked first, then the fields that kind needs.
        if(alreadyBuilt)
            throw new IllegalStateException("This builder has already built a curve");
        if(curveKind == null)
            throw new IllegalStateException("Curve kind must be set before building");
        if(curveKind == CurveKind.ARBITRARY) {
            // Arbitrary curves need a color and a style; naming, unit, fragments and data may stay
            // unset.
            if(color == null)
                throw new IllegalStateException("Paint must be set before building");
            if(style == null)
                throw new IllegalStateException("Curve style must be set before building");
            alreadyBuilt = true;
            // Fragments are not required, so an arbitrary curve may have none.
            return new ArbitraryCurveImpl();
        } else if(curveKind == CurveKind.Y_FUNCTION_OF_X) {
            if(firstFunction == null)
                throw new IllegalStateException("First function must be set before building");
            // Both ends being zero is taken as never set, so a range from 0 to 0 is rejected,
            // while 0 to 5 passes because one end is nonzero.
            if(minVariable == 0 && maxVariable == 0)
                throw new IllegalStateException("Variable min and max must be set before building");
            alreadyBuilt = true;
            return new YFunctionOfXCurveImpl();
        } else if(curveKind == CurveKind.X_AND_Y_FUNCTION_OF_T) {
            if(firstFunction == null)
                throw new IllegalStateException("First function must be set before building");
            if(secondFunction == null)
                throw new IllegalStateException("Second function must be set before building");
            if(minVariable == 0 && maxVariable == 0)
                throw new IllegalStateException("Variable min and max must be set before building");
            alreadyBuilt = true;
            return new XAndYFunctionOfTCurveImpl();
        }
        // Any curve kind other than the three handled above ends here.
        throw new IllegalStateException("Bad curve kind found");
    }

    public static CurveBuilder instance() {
        return new CurveBuilder();
    }

    /**
     * Returns the builder's fields as set; fragments and data go through cloneSequence on every
     * call.
     */
    private class ArbitraryCurveImpl implements Curve {

        @Override
        public Naming getNaming() {
            return naming;
        }

        @Override
        public Unit getUnit() {
            return unit;
        }

        @Override
        public Sequence<CurveFragment> getFragments() {
            return fragments.cloneSequence();
        }

        @Override
        public Sequence<CurveData> getDatas() {
            return datas.cloneSequence();
        }

        @Override
        public Color getColor() {
            return color;
        }

        @Override
        public CurveStyle getStyle() {
            return style;
        }

        @Override
        public Formatter getFormatter() {
            return formatter;
        }

        @Override
        public boolean isShady() {
            return shady;
        }

        @Override
        public boolean isMirrored() {
            return mirrored;
        }

        @Override
        public Object getUserObject() {
            return userObject;
        }

        @Override
        public boolean isEnvelope() {
            // Returns true as soon as one added fragment is an envelope, and false when there are
            // none.
            for(CurveFragment fragment : fragments)
                if(fragment.isEnvelope())
                    return true;
            return false;
        }

    }

    /**
     * Plots firstFunction over [minVariable, maxVariable] as Y against X. Naming, unit, data,
     * shady and mirrored are not taken from the builder.
     */
    private class YFunctionOfXCurveImpl implements Curve {

        @Override
        public Naming getNaming() {
            return null;
        }

        @Override
        public Unit getUnit() {
            return null;
        }

        @Override
        public Sequence<CurveFragment> getFragments() {
            // A new fragment is made on each call, and its points are computed on access from the
            // builder's current range, discretization and function.
            return new SmartList<CurveFragment>().add2(new CurveFragment() {

                public boolean isEnvelopeCurve() {
                    return false;
                }

                @Override
                public int getPointCount() {
                    // Both ends of the range are included.
                    return discretization + 1;
                }

                @Override
                public double getX(int i) {
                    // The fraction i / discretization blends min into max. For example, with range
                    // 0 to 2 and discretization 10, i = 3 gives 0.3 and X = 0.6, and i = 10 gives
                    // exactly 2.
                    double x = (double) i / discretization;
                    return minVariable * (1 - x) + maxVariable * x;
                }

                @Override
                public double getMinX(int i) {
                    // Every summary equals X, so the point has no spread.
                    return getX(i);
                }

                @Override
                public double getMaxX(int i) {
                    return getX(i);
                }

                @Override
                public double getPercentile25(int i) {
                    return getX(i);
                }

                @Override
                public double getPercentile50(int i) {
                    return getX(i);
                }

                @Override
                public double getPercentile75(int i) {
                    return getX(i);
                }

                @Override
                public double getY(int i) {
                    double x = (double) i / discretization;
                    // This uses the same parameter as getX, so Y is firstFunction at the point's
                    // X.
                    double t = minVariable * (1 - x) + maxVariable * x;
                    return firstFunction.value(t);
                }

                @Override
                public PointStyle getPointStyle(int i) {
                    // Points have no markers and no color.
                    return PointStyle.NONE;
                }

                @Override
                public Color getPointColor(int i) {
                    return null;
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
                    return false;
                }

            });
        }

        @Override
        public Sequence<CurveData> getDatas() {
            return new SmartList<>(0);
        }

        @Override
        public Color getColor() {
            // Color and style are optional here, unlike for arbitrary curves.
            return color != null ? color : Color.BLACK;
        }

        @Override
        public CurveStyle getStyle() {
            return style != null ? style : CurveStyle.SOLID;
        }

        /**
         * The formatter and user object are returned for every kind, unlike naming and unit.
         */
        @Override
        public Formatter getFormatter() {
            return formatter;
        }

        @Override
        public boolean isShady() {
            return false;
        }

        @Override
        public boolean isMirrored() {
            return false;
        }

        @Override
        public Object getUserObject() {
            return userObject;
        }

        /**
         * The generated fragment is never an envelope, so neither is the curve.
         */
        @Override
        public boolean isEnvelope() {
            return false;
        }

    }

    /**
     * Plots a parametric curve: T runs over [minVariable, maxVariable], firstFunction gives X and
     * secondFunction gives Y. X therefore need not increase along the points.
     */
    private class XAndYFunctionOfTCurveImpl implements Curve {

        @Override
        public Naming getNaming() {
            return null;
        }

        @Override
        public Unit getUnit() {
            return null;
        }

        @Override
        public Sequence<CurveFragment> getFragments() {
            // Built like the Y-of-X fragment: a new object on each call that evaluates the
            // functions on access.
            return new SmartList<CurveFragment>().add2(new CurveFragment() {

                public boolean isEnvelopeCurve() {
                    return false;
                }

                @Override
                public int getPointCount() {
                    return discretization + 1;
                }

                @Override
                public double getX(int i) {
                    double x = (double) i / discretization;
                    // For example, with range 0 to 4 and discretization 4, i = 1 gives T = 1 and X
                    // = firstFunction(1).
                    double t = minVariable * (1 - x) + maxVariable * x;
                    return firstFunction.value(t);
                }

                @Override
                public double getMinX(int i) {
                    return getX(i);
                }

                @Override
                public double getMaxX(int i) {
                    return getX(i);
                }

                @Override
                public double getPercentile25(int i) {
                    return getX(i);
                }

                @Override
                public double getPercentile50(int i) {
                    return getX(i);
                }

                @Override
                public double getPercentile75(int i) {
                    return getX(i);
                }

                @Override
                public double getY(int i) {
                    double x = (double) i / discretization;
                    double t = minVariable * (1 - x) + maxVariable * x;
                    // This uses the same T as getX for index i, so each point pairs the X and Y of
                    // one parameter value.
                    return secondFunction.value(t);
                }

                @Override
                public PointStyle getPointStyle(int i) {
                    return PointStyle.NONE;
                }

                @Override
                public Color getPointColor(int i) {
                    return null;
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
                    return false;
                }

            });
        }

        @Override
        public Sequence<CurveData> getDatas() {
            return new SmartList<>(0);
        }

        /**
         * Falls back to black, and to SOLID for style, as the Y-of-X curve does.
         */
        @Override
        public Color getColor() {
            return color != null ? color : Color.BLACK;
        }

        @Override
        public CurveStyle getStyle() {
            return style != null ? style : CurveStyle.SOLID;
        }

        @Override
        public Formatter getFormatter() {
            return formatter;
        }

        @Override
        public boolean isShady() {
            return false;
        }

        @Override
        public boolean isMirrored() {
            return false;
        }

        @Override
        public Object getUserObject() {
            return userObject;
        }

        @Override
        public boolean isEnvelope() {
            return false;
        }

    }

}
