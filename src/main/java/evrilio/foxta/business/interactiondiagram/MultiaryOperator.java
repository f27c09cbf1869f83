/*
 * Reduces an array of values to one number (the largest or smallest magnitude, or the largest or
 * smallest signed value) in a single pass.
 */
package evrilio.foxta.business.interactiondiagram;

public enum MultiaryOperator {
	ABSOLUTE_MAXIMUM {
		@Override
		public double evaluate(double[] values) {
			// An empty array yields 0. Starting at 0 changes no result on a non-empty array,
			// because magnitudes are never negative.
			double result = 0;
			for (double value : values) {
				double abs = Math.abs(value);
				if (abs > result) {
					result = abs;
				}
			}
			return result;
		}
	},
	ABSOLUTE_MINIMUM {
		@Override
		public double evaluate(double[] values) {
			// An empty array yields Double.MAX_VALUE.
			double result = Double.MAX_VALUE;
			for (double value : values) {
				double abs = Math.abs(value);
				if (abs < result) {
					result = abs;
				}
			}
			return result;
		}
	},
	@Deprecated
	MAXIMUM {
		@Override
		public double evaluate(double[] values) {
			// This is the most negative finite double, and an empty array returns it as is.
			double result = -Double.MAX_VALUE;
			for (double value : values) {
				if (value > result) {
					result = value;
				}
			}
			return result;
		}
	},
	@Deprecated
	MINIMUM {
		@Override
		public double evaluate(double[] values) {
			double result = Double.MAX_VALUE;
			for (double value : values) {
				if (value < result) {
					result = value;
				}
			}
			return result;
		}
	};

	public abstract double evaluate(double[] values);
}
