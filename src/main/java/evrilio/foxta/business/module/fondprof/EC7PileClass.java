package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.foxta.gui.GUIConstants;

/**
 * EC7 pile class (NF P 94-262), grouping pile categories, with its maximal tip factors kp max
 * (pressiometric) and kc max (penetrometric) for D_ef/B >= 5. The columns of the factor tables are
 * clay and silt, intermediate soils, sands and gravels, chalk, marl and marly limestone, weathered
 * or fragmented rock.
 */
public enum EC7PileClass implements XMLExportableEnum<EC7PileClass> {
	/**
	 * Every array holds six entries in the column order of the class comment. kcMax is indexed by
	 * penetrometric ordinal and kpMax through PRESSIOMETRICAL_COLUMNS, so a new soil kind needs a
	 * new entry in every row.
	 */
	_1(new double[] {1.15, 1.1, 1.0, 1.45, 1.45, 1.45}, new double[] {0.4, 0.3, 0.2, 0.3, 0.3, 0.3}),
	_2(new double[] {1.3, 1.65, 1.6, 1.6, 2.0, 2.0}, new double[] {0.45, 0.3, 0.25, 0.3, 0.3, 0.3}),
	_3(new double[] {1.55, 3.2, 2.35, 2.1, 2.1, 2.1}, new double[] {0.5, 0.5, 0.5, 0.4, 0.35, 0.35}),
	_4(new double[] {1.35, 3.1, 2.3, 2.3, 2.3, 2.3}, new double[] {0.45, 0.4, 0.4, 0.4, 0.4, 0.4}),
	_5(new double[] {1.0, 1.9, 1.4, 1.4, 1.2, 1.2}, new double[] {0.35, 0.3, 0.25, 0.15, 0.15, 0.15}),
	_6(new double[] {1.2, 3.1, 1.7, 2.2, 1.5, 1.5}, new double[] {0.4, 0.4, 0.4, 0.35, 0.2, 0.2}),
	_7(new double[] {1.0, 1.0, 1.0, 1.0, 1.0, 1.0}, new double[] {0.35, 0.25, 0.15, 0.15, 0.15, 0.15}),
	_8(new double[] {1.15, 1.1, 1.0, 1.45, 1.45, 1.45}, new double[] {0.45, 0.3, 0.2, 0.2, 0.2, 0.2});

	/** Column of each pressiometric soil type: both intermediate soils share one column. */
	private static final int[] PRESSIOMETRICAL_COLUMNS = {0, 1, 1, 2, 3, 4, 5};

	private final double[] kpMax;
	private final double[] kcMax;

	private EC7PileClass(double[] kpMax, double[] kcMax) {
		this.kpMax = kpMax;
		this.kcMax = kcMax;
	}

	/**
	 * @return the pile categories of this class, in category order
	 */
	public EC7PileCategory[] getPileCategories() {
		// The scan keeps the declaration order of EC7PileCategory. A class without categories
		// returns an empty array.
		final SmartList<EC7PileCategory> result = new SmartList<>();
		for (EC7PileCategory category : EC7PileCategory.values())
			if (category.getPileClass() == this)
				result.add(category);
		return result.toArray(new EC7PileCategory[result.size()]);
	}

	/**
	 * @return kp max for the soil type; NaN without a soil type
	 */
	public double getKpMax(EC7PressiometricalSoilType soilType) {
		// The pressiometric type has seven kinds for six columns. For example, the sandy
		// intermediate soil has ordinal 2 and maps to column 1, giving 3.2 for class _3. A type
		// beyond the table's seven entries would overflow the index.
		return soilType == null ? Double.NaN : kpMax[PRESSIOMETRICAL_COLUMNS[soilType.ordinal()]];
	}

	/**
	 * @return kc max for the soil type; NaN without a soil type
	 */
	public double getKcMax(EC7PenetrometricalSoilType soilType) {
		// The ordinal is the column itself. For example, sands and gravels has ordinal 2, which
		// gives 0.25 for class _2.
		return soilType == null ? Double.NaN : kcMax[soilType.ordinal()];
	}

	/**
	 * @return the remarks shown with kp max
	 */
	public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
		return new Comment[] {new Comment(Resource.getLabel("comment_kp_max_def_b"), GUIConstants.NORMAL_STYLE)};
	}

	/**
	 * @return the remarks shown with kc max
	 */
	public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
		return new Comment[] {new Comment(Resource.getLabel("comment_kc_max_def_b"), GUIConstants.NORMAL_STYLE)};
	}

	@Override
	public String toString() {
		// Drops the leading underscore, so _3 shows as "3". The underscore is there because a Java
		// identifier cannot begin with a digit.
		return name().substring(1);
	}
}
