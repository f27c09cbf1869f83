package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.util.Quadrant;

/**
 * Head load inside a quadrant of the interaction diagram, in the direction of an absolute angle
 * and at a given distance from the origin, with the sector being refined (null if none).
 */
public class QuadrantHeadLoad implements InteractionDiagramHeadLoad {
	private final Quadrant quadrant;
	private final double absoluteAngle;
	private final double radius;
	private final Sector sector;

	public QuadrantHeadLoad(Quadrant quadrant, double absoluteAngle, double radius, Sector sector) {
		this.quadrant = quadrant;
		this.absoluteAngle = absoluteAngle;
		this.radius = radius;
		this.sector = sector;
	}

	public Quadrant getQuadrant() {
		return quadrant;
	}

	public double getAbsoluteAngle() {
		return absoluteAngle;
	}

	public Sector getSector() {
		return sector;
	}

	@Override
	public double getX() {
		// The angle is in radians, as Math.cos expects. It is not rounded as in AxisHeadLoad,
		// since inside a quadrant the angle is arbitrary. An angle of π/6 with radius 2 gives X ≈
		// 1.732 and Y ≈ 1.
		return Math.cos(absoluteAngle) * radius;
	}

	@Override
	public double getY() {
		return Math.sin(absoluteAngle) * radius;
	}

	@Override
	public double getRadius() {
		return radius;
	}
}
