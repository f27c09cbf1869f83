/*
 * Clamps or replaces a zoom factor using three enum constants, each storing one limit as both a
 * float and a double. A caller sets a constant's limit with setValue, which returns the constant
 * so it can go straight into a varargs list. applyZoomBounds then passes the factor through each
 * constant in argument order. Each constant is a single instance, so its stored limit is shared by
 * every caller and stays in place until the next setValue.
 */
package evrilio.foxta.gui.adaptive;

/**
 * Définit des contraintes de zoom.
 * 
 */
public enum ZoomBound {
	/**
	 * Empêche le zoom de dépasser la valeur donnée.
	 */
	ZOOM_IN_LIMIT {

		private float floatValue;

		private double doubleValue;

		@Override
		public ZoomBound setValue(float zoomInLimit) {
			// Both fields are written so that the float and double overloads of applyZoomBound use
			// the same limit, whichever setValue overload was called.
			floatValue = zoomInLimit;
			doubleValue = zoomInLimit;
			return this;
		}

		@Override
		public ZoomBound setValue(double zoomInLimit) {
			doubleValue = zoomInLimit;
			// Narrowing to float may round the limit, so the float and double paths can differ
			// slightly when the value is not exact in float.
			floatValue = (float) zoomInLimit;
			return this;
		}

		@Override
		protected float applyZoomBound(float zoomFactor) {
			// The comparison is strict, so a factor equal to the limit is returned unchanged. For
			// example, with a limit of 4, a factor of 5 gives 4 and a factor of 3 gives 3.
			if (zoomFactor > floatValue) {
				return floatValue;
			} else {
				return zoomFactor;
			}
		}

		@Override
		protected double applyZoomBound(double zoomFactor) {
			if (zoomFactor > doubleValue) {
				return doubleValue;
			} else {
				return zoomFactor;
			}
		}

	},
	/**
	 * Empêche le zoom d'être plus faible que la valeur donnée.
	 */
	ZOOM_OUT_LIMIT {

		private float floatValue;

		private double doubleValue;

		@Override
		public ZoomBound setValue(float zoomOutLimit) {
			floatValue = zoomOutLimit;
			doubleValue = zoomOutLimit;
			return this;
		}

		@Override
		public ZoomBound setValue(double zoomOutLimit) {
			doubleValue = zoomOutLimit;
			floatValue = (float) zoomOutLimit;
			return this;
		}

		@Override
		protected float applyZoomBound(float zoomFactor) {
			if (zoomFactor < floatValue) {
				return floatValue;
			} else {
				return zoomFactor;
			}
		}

		@Override
		protected double applyZoomBound(double zoomFactor) {
			if (zoomFactor < doubleValue) {
				return doubleValue;
			} else {
				return zoomFactor;
			}
		}
	},
	/**
	 * Impose un niveau de zoom donné.
	 */
	ENFORCE_ZOOM {

		private float floatValue;

		private double doubleValue;

		@Override
		public ZoomBound setValue(float enforcedZoom) {
			floatValue = enforcedZoom;
			doubleValue = enforcedZoom;
			return this;
		}

		@Override
		public ZoomBound setValue(double enforcedZoom) {
			doubleValue = enforcedZoom;
			floatValue = (float) enforcedZoom;
			return this;
		}

		@Override
		protected float applyZoomBound(float zoomFactor) {
			// The incoming zoom is ignored; the value set last is returned, zero if never set.
			return floatValue;
		}

		@Override
		protected double applyZoomBound(double zoomFactor) {
			return doubleValue;
		}
	};

	public abstract ZoomBound setValue(float value);

	public abstract ZoomBound setValue(double value);

	protected abstract float applyZoomBound(float zoomFactor);

	protected abstract double applyZoomBound(double zoomFactor);

	public static float applyZoomBounds(float zoomFactor,
			ZoomBound... zoomBounds) {
		// Bounds are applied in argument order, and each one sees the previous result, so order
		// matters. A factor of 5 with ZOOM_IN_LIMIT at 4 then ZOOM_OUT_LIMIT at 4.5 becomes 4,
		// then 4.5. An empty list returns the factor unchanged.
		for (ZoomBound zoomBound : zoomBounds) {
			zoomFactor = zoomBound.applyZoomBound(zoomFactor);
		}
		return zoomFactor;
	}

	public static double applyZoomBounds(double zoomFactor,
			ZoomBound... zoomBounds) {
		for (ZoomBound zoomBound : zoomBounds) {
			zoomFactor = zoomBound.applyZoomBound(zoomFactor);
		}
		return zoomFactor;
	}
}
