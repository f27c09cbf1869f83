/*
 * Builds the settlement curve's points from the current Taspie variant's settlement levels. Each
 * level's Ys is divided by the largest absolute Ys and mapped onto a fixed horizontal band, while
 * the level itself gives the vertical coordinate. Painting is allowed only while imposed
 * settlement is active and the pile mode is not an infinite network.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.geom.Point2D;
import java.util.List;

import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * The settlement curve.
 */
public class SettlementCurve extends AbstractCurve {

    /**
     * The constant information title.
     */
    private static final String SETTLEMENT_CURVE = Resource
            .getLabel("courbe_tassement");

    private static final double SCALE = 15f;

    /**
     * Creates the settlement curve.
     */
    public SettlementCurve() {
        super(SETTLEMENT_CURVE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Point2D[] getPoints() {
        final List<SettlementLevel> settlements = ((TaspieVariant) Taspie
                .getModule().getCurrentVariant()).getSettlements();
        // With an empty list this stays at Integer.MIN_VALUE, but then no points are built.
        double maxXs = Integer.MIN_VALUE;
        for (final SettlementLevel settlement : settlements) {
            if (Math.abs(settlement.getYs()) > maxXs) {
                maxXs = Math.abs(settlement.getYs());
            }
        }
        // If every Ys is zero the divisor becomes 1, so each point sits at x = 15 * 8.6667 = 130.
        if (maxXs == 0) {
            maxXs = 1;
        }
        final Point2D[] points = new Point2D[settlements.size()];
        for (int i = 0; i < points.length; i++) {
            // A Ys equal to maxXs gives x = 15 * (8.6667 + 6.3333) = 225, and a Ys of -maxXs gives
            // about 35. y is the level negated and scaled by 15.
            points[i] = new Point2D.Double(SCALE
                    * (8.6667 + 6.3333
                    * settlements.get(i).getYs() / maxXs),
                    -SCALE * settlements.get(i).getLevel());
        }
        return points;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isValidForPaint() {
        return Taspie.getModule().getCurrentVariant()
                .isTassementImposeActive()
                && Taspie.getModule().getCurrentVariant()
                .getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK;
    }
}
