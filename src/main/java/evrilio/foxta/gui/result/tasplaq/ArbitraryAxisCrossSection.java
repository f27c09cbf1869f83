/*
 * Cross section whose plane is an ArbitraryPlane built from the current base point and
 * orientation, with the smallest charted x shifted to 0.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.Series;

/**
 * Cross section along an arbitrary plane defined by a base point and an orientation.
 */
public class ArbitraryAxisCrossSection extends AbstractCrossSection {
	public ArbitraryAxisCrossSection(TasplaqVariant variant) {
		super(variant);
	}
	
	public ArbitraryAxisCrossSection(TasplaqVariant variant, Point2D basePoint,
			double planeOrientation, Sequence<PhysicalQuantity> physicalQuantities) {
		super(variant, basePoint, planeOrientation, physicalQuantities);
	}
	
	@Override
	protected Plane computePlane() {
		// A new plane is built on each call, so changes from setBasePoint and setPlaneOrientation
		// apply at the next computeDataset.
		return new ArbitraryPlane(basePoint, planeOrientation);
	}

	@Override
	protected double getPrimaryXOffset(Sequence<Series> seriesList) {
		// Zero makes the shared offset the negated smallest x, so the charted x values begin at 0.
		return 0.;
	}
}
