/*
 * Holds what one isovalue view needs for a single result container: the unit string and name read
 * at construction, a colour range and palette, a list of isovalue triangles and a zone map.
 * compileIsovalue is left to subclasses and receives a progress holder and a stop flag. The
 * panel's worker calls it on a new pack and then stores that pack. The triangle list is read only
 * while holding the list's own monitor. The helpers find the result point nearest a position and
 * turn one mesh edge into the points where it crosses each colour boundary, grouped by colour in a
 * map.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import evrilio.common.AtomicDouble;
import evrilio.common.ColorManager;
import evrilio.common.GradientManager;
import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.RainbowManager;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.mesh.IsovalueContainer;
import evrilio.common.mesh.IsovaluePoint;
import evrilio.common.mesh.IsovalueTriangle;
import evrilio.common.mesh.IsovalueZoneMap;

public abstract class AbstractIsovaluePack implements IsovalueContainer {

    protected final IsovalueResultContainer container;

    protected final String units;
    protected final String name;
    protected final ColorRange colorRange;
    protected final Color[] colors;

    /**
     * getIsovalueTriangles locks this list itself, so code that writes to it has to hold the same
     * monitor for reads and writes to be ordered.
     */
    protected final List2<IsovalueTriangle> isovalueTriangles;
    protected IsovalueZoneMap isovalueZoneMap;
    protected RainbowManager rainbowManager;
    /**
     * Starts false and only setEmpty turns it on; nothing here clears it. The panel queues a
     * priority task for a pack that reports empty and waits on it in showIsovaluesAndWait.
     */
    protected boolean empty;

    public AbstractIsovaluePack(IsovalueResultContainer container, ColorRange colorRange, Color[] colors) {
        this.container = container;
        this.units = container.getUnitString();
        this.name = container.getName();
        this.colorRange = colorRange;
        this.colors = colors;

        isovalueTriangles = new SmartList<>();

        isovalueZoneMap = new IsovalueZoneMap();
        rainbowManager = null;

        empty = false;
    }

    @Override
    public boolean isCompatibleWithIsovalue() {
        return true;
    }

    protected IsovalueResultContainer getResultContainer() {
        return container;
    }

    protected String getUnits() {
        return units;
    }

    protected String getName() {
        return name;
    }

    @Override
    public Sequence<IsovalueTriangle> getIsovalueTriangles() {
        Sequence<IsovalueTriangle> sequence;
        synchronized (isovalueTriangles) {
            sequence = isovalueTriangles.cloneSequence();
        }
        return sequence;
    }

    @Override
    public IsovalueZoneMap getIsovalueZoneMap() {
        return isovalueZoneMap;
    }

    @Override
    public GradientManager getGradientManager() {
        return null;
    }

    protected ColorRange getColorRange() {
        return colorRange;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * Returns this so a subclass can mark the pack and return it in one expression.
     */
    protected AbstractIsovaluePack setEmpty() {
        this.empty = true;
        return this;
    }

    /**
     * Uses exact double equality on both ends, so a range that differs only by rounding counts as
     * different and the panel rebuilds the pack for it.
     */
    protected boolean isConformWithColorRange(ColorRange colorRange) {
        return (colorRange.getMin() == this.colorRange.getMin()) && (colorRange.getMax() == this.colorRange.getMax());
    }

    /**
     * Scans every result in the container and measures the Euclidean distance to (x, y). When
     * withZeroPoints is false, results whose value is exactly 0 are skipped. Returns null when the
     * container is empty or every result is skipped. On a tie the earlier index wins, because only
     * a strictly smaller distance replaces the current choice.
     */
    protected IsovalueResult getNearestPoint(double x, double y, boolean withZeroPoints) {
        IsovalueResult retour = null;
        // Only a placeholder: the first accepted result overwrites it before any comparison is
        // made.
        double distanceMin = Integer.MAX_VALUE;
        for (int i = 0; i < container.size(); i++) {
            IsovalueResult isovalueResult = container.getIsovalueResult(i);
            if (withZeroPoints || isovalueResult.getValue() != 0) {
                if (retour == null) {
                    retour = isovalueResult;
                    distanceMin = Point2D.distance(x, y, retour.getX(), retour.getY());
                } else {
                    double distance = Point2D.distance(x, y, isovalueResult.getX(), isovalueResult.getY());
                    if (distance < distanceMin) {
                        retour = isovalueResult;
                        distanceMin = distance;
                    }
                }
            }
        }
        return retour;
    }

    /**
     * Creates the list for a colour when its first point arrives, then appends; duplicate points
     * are kept.
     */
    protected void addToMap(HashMap<ColorManager.ValuedColor, List2<Point2D>> map, ColorManager.ValuedColor vColor, Point2D p) {
        if (!map.containsKey(vColor)) {
            map.put(vColor, new SmartList<>());
        }
        map.get(vColor).add(p);
    }

    /**
     * Finds where the value, going from v1 at c1 to v2 at c2, crosses each palette value that lies
     * strictly between the two end values. Each crossing is recorded under both colours that meet
     * there, colors[k] and colors[k - 1]. The index search assumes colors is ordered by ascending
     * value.
     */
    protected void addPointToListFromSegment(HashMap<ColorManager.ValuedColor, List2<Point2D>> map, ImmutablePoint c1, ImmutablePoint c2, double v1, double v2, ColorManager.ValuedColor[] colors) {
        double actualV1;
        double actualV2;
        boolean inverse;
        // Orders the end values so the search below works on [actualV1, actualV2]; inverse records
        // that c2 holds the lower value.
        if (v1 < v2) {
            actualV1 = v1;
            actualV2 = v2;
            inverse = false;
        } else {
            actualV1 = v2;
            actualV2 = v1;
            inverse = true;
        }
        // indexV1 ends one past the last colour at or below the low value, and indexV2 one before
        // the first colour at or above the high value. Example: values 0, 10, 20, 30 with v1 = 5
        // and v2 = 25 give indexV1 = 1 and indexV2 = 2, so crossings at 10 and 20. If v1 equals
        // v2, indexV1 ends above indexV2 and nothing is added.
        int indexV1 = 0;
        int indexV2 = colors.length - 1;
        for (int k = 0; k < colors.length; k++) {
            if (colors[k].getValue() <= actualV1) {
                indexV1 = k + 1;
            }
            if (colors[k].getValue() >= actualV2) {
                indexV2 = k - 1;
                break;
            }
        }
        // Both branches start from the value held at c1 and walk toward c2's value, so points are
        // appended in order from c1's end. The end points are swapped in the call to match the
        // sorted values.
        if (inverse) {
            for (int k = indexV2; k >= indexV1; k--) {
                // Any exception while computing or storing one crossing is swallowed, and only
                // that crossing is skipped.
                try {
                    Point2D p = IsovaluePoint.getPointWithValue(colors[k].getValue(), c2, c1, actualV1, actualV2);
                    addToMap(map, colors[k], p);
                    addToMap(map, colors[k - 1], p);
                } catch (Exception ignored) {
                }
            }
        } else {
            for (int k = indexV1; k <= indexV2; k++) {
                try {
                    Point2D p = IsovaluePoint.getPointWithValue(colors[k].getValue(), c1, c2, actualV1, actualV2);
                    addToMap(map, colors[k], p);
                    addToMap(map, colors[k - 1], p);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public abstract void compileIsovalue(AtomicDouble progressionBar, AtomicBoolean stopped);

}
