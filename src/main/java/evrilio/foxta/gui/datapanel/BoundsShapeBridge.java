package evrilio.foxta.gui.datapanel;

import java.awt.geom.Rectangle2D;

import evrilio.common.GraphicalBounds;

/**
 * Builds a rectangle from a GraphicalBounds.
 *
 */
public class BoundsShapeBridge extends Rectangle2D.Double {

    /**
     * Constructor.
     *
     * @param bounds instance of GraphicalBounds
     */
    public BoundsShapeBridge(GraphicalBounds bounds) {
        // Width and height are max minus min, so reversed bounds give a negative size that
        // Rectangle2D treats as empty.
        super(bounds.getXMin(), bounds.getYMin(), bounds.getXMax() - bounds.getXMin(), bounds.getYMax() - bounds.getYMin());
    }
}
