/*
 * Contract for a named collection of isovalue results with a unit string, read by index from 0 to
 * size() - 1 or looked up by an (x, y) position.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.geom.Point2D;

public interface IsovalueResultContainer {

    public String getUnitString();

    public String getName();

    public int size();

    public IsovalueResult getIsovalueResult(int index);

    public Point2D getIsovalueResult2D(int index);

    public double getIsovalueValueAt(double x, double y);

    public boolean containsValueAt(double x, double y);

    public double getNearestValue(double x, double y);
    double getNearestValue(double x, double y, boolean ignoreNull);
}
