package evrilio.foxta.business.foxtaobject;

import evrilio.common.GraphicalBounds;

/**
 * Describes which axes a view displays, their labels, bounds, steps and units, and how X and Y are
 * scaled against each other.
 */
public interface CoordinateSystemInfo {
	CoordinateSystemType getCoordinateSystemType();

	HorizontalCoordinateSystemType getHorizontalCoordinateSystemType();

	VerticalCoordinateSystemType getVerticalCoordinateSystemType();

	String getHorizontalLabel();

	String getVerticalLabel();

	GraphicalBounds getGraphicalBounds();

	double getStepX();

	double getStepY();

	String getUnitX();

	String getUnitY();

	boolean isWithoutMargin();

	double getXYRatio();

	boolean isStrictZoom();

	public enum CoordinateSystemType {
		/**
		 * No coordinate system displayed
		 */
		NONE,

		/**
		 * Display only the horizontal coordinate system
		 */
		HORIZONTAL,

		/**
		 * Display only the vertical coordinate system
		 */
		VERTICAL,

		/**
		 * Display the horizontal and vertical coordinate systems
		 */
		HORIZONTAL_AND_VERTICAL;

		/**
		 * True for HORIZONTAL and HORIZONTAL_AND_VERTICAL.
		 */
		public boolean isAtLeastHorizontal() {
			return this == HORIZONTAL || this == HORIZONTAL_AND_VERTICAL;
		}

		public boolean isAtLeastVertical() {
			return this == VERTICAL || this == HORIZONTAL_AND_VERTICAL;
		}

		/**
		 * 0, 1 and 2 map to horizontal, vertical and both; any other value, negatives included,
		 * gives NONE.
		 */
		public static CoordinateSystemType getCoordinateSystemType(int value) {
			if (value == 0) {
				return CoordinateSystemType.HORIZONTAL;
			} else if (value == 1) {
				return CoordinateSystemType.VERTICAL;
			} else if (value == 2) {
				return CoordinateSystemType.HORIZONTAL_AND_VERTICAL;
			} else {
				return CoordinateSystemType.NONE;
			}
		}
	}

	/**
	 * Describes the horizontal coordinate systems that can be displayed
	 */
	public enum HorizontalCoordinateSystemType {
		/**
		 * N/A
		 */
		N_A,

		/**
		 * Increasing axis (10).
		 */
		INCREASING_AXIS,

		/**
		 * Decreasing axis (11).
		 */
		DECREASING_AXIS;

		/**
		 * Only 10 and 11 are recognised; every other value gives N_A.
		 */
		public static HorizontalCoordinateSystemType getHorizontalCoordinateSystemType(int value) {
			if (value == 10) {
				return HorizontalCoordinateSystemType.INCREASING_AXIS;
			} else if (value == 11) {
				return HorizontalCoordinateSystemType.DECREASING_AXIS;
			} else {
				return HorizontalCoordinateSystemType.N_A;
			}
		}
	}

	/**
	 * Describes the vertical coordinate systems that can be displayed
	 */
	public enum VerticalCoordinateSystemType {
		/**
		 * N/A
		 */
		N_A,

		/**
		 * Increasing axis (10).
		 */
		INCREASING_AXIS,

		/**
		 * Decreasing axis (11).
		 */
		DECREASING_AXIS;

		/**
		 * Same codes as the horizontal variant: 10 increasing, 11 decreasing, anything else N_A.
		 */
		public static VerticalCoordinateSystemType getVerticalCoordinateSystemType(int value) {
			if (value == 10) {
				return VerticalCoordinateSystemType.INCREASING_AXIS;
			} else if (value == 11) {
				return VerticalCoordinateSystemType.DECREASING_AXIS;
			} else {
				return VerticalCoordinateSystemType.N_A;
			}
		}
	}
}
