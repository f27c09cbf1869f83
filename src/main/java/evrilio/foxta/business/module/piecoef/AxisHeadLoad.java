package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.util.Axis;

/**
 * Head load on one axis of the interaction diagram, at a given distance from the origin.
 */
public class AxisHeadLoad implements InteractionDiagramHeadLoad {
	private final Axis axis;
	private final double radius;

	public AxisHeadLoad(Axis axis, double radius) {
		this.axis = axis;
		this.radius = radius;
	}

	public Axis getAxis() {
		return axis;
	}

	@Override
	public double getX() {
		// the axes are at right angles: the cosine is exactly -1, 0 or 1
		return Math.rint(Math.cos(axis.getAbsoluteAngle())) * radius;
	}

	@Override
	public double getY() {
		// Math.sin(Math.PI) is about 1.2e-16, not 0. Rounding snaps it, so a load on a horizontal
		// axis keeps Y exactly 0.
		return Math.rint(Math.sin(axis.getAbsoluteAngle())) * radius;
	}

	@Override
	public double getRadius() {
		return radius;
	}
}
