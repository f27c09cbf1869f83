/*
 * An angular interval stored in radians, with an optional parent sector. This allows nested
 * sectors, whose depth is counted up the parent chain.
 */
package evrilio.foxta.business.module.piecoef;

public class Sector {

	private final Sector parentSector;
	private final double absoluteAngle1;
	private final double absoluteAngle2;
	
	public Sector(Sector parentSector, double absoluteAngle1, double absoluteAngle2) {
		this.parentSector = parentSector;
		this.absoluteAngle1 = absoluteAngle1;
		this.absoluteAngle2 = absoluteAngle2;
	}
	
	private Sector getParentSector() {
		return parentSector;
	}

	public double getAbsoluteAngle1() {
		return absoluteAngle1;
	}

	public double getAbsoluteAngle2() {
		return absoluteAngle2;
	}
	
	/**
	 * A plain average of the two bounds; for example, 0 and π/2 give π/4.
	 */
	public double computeMidAbsoluteAngle() {
		return (absoluteAngle1 + absoluteAngle2)/2;
	}
	
	public int getDepth() {
		// A sector without a parent has depth 1, its child has depth 2, and so on, with one
		// recursive call per level.
		return parentSector == null ? 1 : parentSector.getDepth()+1;
	}

	@Override
	public String toString() {
		// The sector's own bounds are converted to degrees for display; the parent's bounds are
		// printed as stored.
		String string = "" + getClass().getSimpleName() + " absoluteAngle1=" + absoluteAngle1*180/Math.PI + " absoluteAngle2=" + absoluteAngle2*180/Math.PI + " parentSector=";
		if (parentSector == null) {
			string += "null";
		} else {
			string += parentSector.getAbsoluteAngle1() + "/" + parentSector.getAbsoluteAngle2();
		}
		return string;
	}
}
