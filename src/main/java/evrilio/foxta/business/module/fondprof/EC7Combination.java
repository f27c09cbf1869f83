/*
 * Gives each of four combinations its own beta and gamma factors and a display label. Beta depends
 * on the boolean nature flag and the pile category, and gamma depends only on the flag. Each
 * constant overrides both abstract methods, so callers pick a combination and then query the
 * factor they need.
 */
package evrilio.foxta.business.module.fondprof;

public enum EC7Combination {
	ELS_QP {
		@Override
		public double getBeta(boolean nature, EC7PileCategory category) {
			// With nature true, categories _1 to _6 and _17 to _20 give 0.5 and any other
			// category, null included, gives 0.7 (for example _17 gives 0.5, _7 gives 0.7); with
			// nature false the result is 0.7 whatever the category.
			return nature ?
					category == EC7PileCategory._1 || category == EC7PileCategory._2 || category == EC7PileCategory._3 ||
							category == EC7PileCategory._4 || category == EC7PileCategory._5 ||
							category == EC7PileCategory._6 ||
							category == EC7PileCategory._17 || category == EC7PileCategory._18 ||
							category == EC7PileCategory._19 || category == EC7PileCategory._20 ? 0.5 : 0.7
					: 0.7;
		}

		@Override
		public double getGamma(boolean nature) {
			return nature ? 1.1 : 1.5;
		}

		@Override
		public String toString() {
			return "ELS-QP";
		}
	},
	ELS_CARAC {
		@Override
		public double getBeta(boolean nature, EC7PileCategory category) {
			// Same selection as ELS_QP, so the two ELS entries return equal beta for every input
			// and differ only in gamma.
			return nature ?
					category == EC7PileCategory._1 || category == EC7PileCategory._2 || category == EC7PileCategory._3 ||
							category == EC7PileCategory._4 || category == EC7PileCategory._5 ||
							category == EC7PileCategory._6 ||
							category == EC7PileCategory._17 || category == EC7PileCategory._18 ||
							category == EC7PileCategory._19 || category == EC7PileCategory._20 ? 0.5 : 0.7
					: 0.7;
		}

		@Override
		public double getGamma(boolean nature) {
			return nature ? 0.9 : 1.1;
		}

		@Override
		public String toString() {
			return "ELS-CARAC";
		}
	},
	ELU_FOND {
		@Override
		public double getBeta(boolean nature, EC7PileCategory category) {
			// Beta is 1 here and in ELU_ACC, with both arguments ignored.
			return 1;
		}

		@Override
		public double getGamma(boolean nature) {
			return nature ? 1.1 : 1.15;
		}

		@Override
		public String toString() {
			return "ELU-FOND";
		}
	},
	ELU_ACC {
		@Override
		public double getBeta(boolean nature, EC7PileCategory category) {
			return 1;
		}

		@Override
		public double getGamma(boolean nature) {
			return nature ? 1 : 1.05;
		}

		@Override
		public String toString() {
			return "ELU-ACC";
		}
	};


	/**
	 * Category is read only by the two ELS entries.
	 */
	public abstract double getBeta(boolean nature, EC7PileCategory category);

	public abstract double getGamma(boolean nature);
}
