package evrilio.foxta.business.module.groupie;

/**
 * Horizontal axis along which a Groupie CHG result file gives the loads of a family.
 */
public enum Axis {
	/**
	 * The lower-cased name becomes the axis part of a CHG file name.
	 */
	X,
	Y;
}
