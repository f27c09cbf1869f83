/*
 * Builds Swing table models that display and edit the behaviour-law parameters of each soil layer
 * in a Tasseldo variant's terrain. Each static method collects StandardDataColumn objects and
 * wraps the list in a StandardDataTableModel. Every column gets a header key, a getter, a setter
 * and an editability predicate, all indexed by layer row, plus a formatter and a value class.
 * Nothing is cached: each getter, setter and predicate goes back through variant.getTerrain() with
 * the row index, so the table always reads the terrain's current state. The first method offers
 * only the linear-elastic columns, while the second adds non-linear and oedometric columns that
 * are shown and editable only when the layer's law matches.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.tablemodel.utilities.StandardDataColumn;
import evrilio.foxta.gui.tablemodel.utilities.StandardDataTableModel;

/**
 * Holds only static factory methods; each call returns a new model bound to the variant it was
 * given.
 */
public class TasseldoSoilBehaviorTableModelSupplier
{
	/**
	 * Private so the class cannot be instantiated.
	 */
	private TasseldoSoilBehaviorTableModelSupplier()
	{

	}

	/**
	 * Returns six columns: number, name, law, volumic weight, Young modulus and Poisson
	 * coefficient. The law is read-only here, so whether the Young modulus cell can be edited
	 * depends on a law set somewhere else.
	 */
	public static StandardDataTableModel<SoilLayer> getLinearSoilBehaviorTableModel(TasseldoVariant variant)
	{
		// The raw StandardDataColumn element type lets columns with different value types share
		// one list.
		List2<StandardDataColumn> columns = new SmartList<StandardDataColumn>();

		// Shows a 1-based position computed from the row index, so row 2 displays 3; the no-op
		// setter and false predicate make it display-only.
		columns.add(
			new StandardDataColumn<SoilLayer, Integer>(
				"num_header",
				(soilLayerIndex) -> soilLayerIndex + 1,
				(value, soilLayerIndex) -> {},
				(soilLayerIndex) -> false,
				GUIFactory.INTEGER_FORMATTER,
				Integer.class
			)
		);

		// Read-only: the setter ignores the value and the predicate always returns false.
		columns.add(
			new StandardDataColumn<SoilLayer, String>(
				"name_header",
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getName(),
				(value, soilLayerIndex) -> {},
				(soilLayerIndex) -> false,
				null,
				String.class
			)
		);

		// The setter exists, but the false predicate means this table never lets the user change
		// the law.
		columns.add(
			new StandardDataColumn<SoilLayer, BehaviorLawType>(
				"loi_de_comportement_header",
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType(),
				(value, soilLayerIndex) -> {variant.getTerrain().getSoilLayerAt(soilLayerIndex).setBehaviorLawType(value);},
				(soilLayerIndex) -> false,
				GUIFactory.DECIMAL_FORMATTER_0,
				BehaviorLawType.class
			)
		);

		// The getter formats the stored double into text and wraps it in a StringNumber, so the
		// cell shows the formatted string rather than the raw double.
		columns.add(
			new StandardDataColumn<SoilLayer, StringNumber>(
				"poids_volumique_header",
				(soilLayerIndex) -> new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getVolumicWeight(), GUIFactory.DECIMAL_FORMATTER_0)),
				(value, soilLayerIndex) ->
					{
						// The edited text is parsed back with Decoder.smartParseDouble, replacing
						// the layer's stored value.
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setVolumicWeight(Decoder.smartParseDouble(value.get()));
					},
				(soilLayerIndex) -> true,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// Typed as Object because the getter returns either a StringNumber or the plain string
		// "-".
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"module_sol_header",
				(soilLayerIndex) ->
					{
						// Only LINEAR_ELASTICAL layers show their Young modulus; any other law
						// shows "-" in this cell.
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL)
						{
							return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getYoungModulus(), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						// The cast relies on the predicate below: a cell holding "-" is never
						// editable, so only StringNumber edits reach this setter.
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setYoungModulus(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// Always editable whatever the law; the value is shown with the two-decimal formatter.
		columns.add(
			new StandardDataColumn<SoilLayer, StringNumber>(
				"coeff_poisson_header",
				(soilLayerIndex) -> new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getPoissonCoefficient(), GUIFactory.DECIMAL_FORMATTER_00)),
				(value, soilLayerIndex) -> 
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setPoissonCoefficient(Decoder.smartParseDouble(value.get()));
					},
				(soilLayerIndex) -> true,
				GUIFactory.DECIMAL_FORMATTER_00,
				StringNumber.class
			)
		);

		// The row-count supplier is evaluated on each request, so layers added to or removed from
		// the terrain change the row count without rebuilding the model.
		return new StandardDataTableModel<SoilLayer>(columns, () -> null, () -> variant.getTerrain().getSoilLayerCount());
	}

	/**
	 * Starts with the same six columns as the linear model, but makes the law editable and adds
	 * nine law-specific columns. Because every predicate re-reads the law, changing it on a row
	 * immediately changes which parameter cells show values and accept edits.
	 */
	public static StandardDataTableModel<SoilLayer> getLinearAndNonLinearSoilBehaviorTableModel(TasseldoVariant variant)
	{
		List2<StandardDataColumn> columns = new SmartList<StandardDataColumn>();

		columns.add(
			new StandardDataColumn<SoilLayer, Integer>(
				"num_header",
				(soilLayerIndex) -> soilLayerIndex + 1,
				(value, soilLayerIndex) -> {},
				(soilLayerIndex) -> false,
				GUIFactory.INTEGER_FORMATTER,
				Integer.class
			)
		);

		columns.add(
			new StandardDataColumn<SoilLayer, String>(
				"name_header",
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getName(),
				(value, soilLayerIndex) -> {},
				(soilLayerIndex) -> false,
				null,
				String.class
			)
		);

		// Unlike the linear model, this predicate returns true, so the user can switch a layer's
		// law from this table.
		columns.add(
			new StandardDataColumn<SoilLayer, BehaviorLawType>(
				"loi_de_comportement_header",
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType(),
				(value, soilLayerIndex) -> {variant.getTerrain().getSoilLayerAt(soilLayerIndex).setBehaviorLawType(value);},
				(soilLayerIndex) -> true,
				GUIFactory.DECIMAL_FORMATTER_0,
				BehaviorLawType.class
			)
		);

		columns.add(
			new StandardDataColumn<SoilLayer, StringNumber>(
				"poids_volumique_header",
				(soilLayerIndex) -> new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getVolumicWeight(), GUIFactory.DECIMAL_FORMATTER_0)),
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setVolumicWeight(Decoder.smartParseDouble(value.get()));
					},
				(soilLayerIndex) -> true,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// Same rule as in the linear model: the value is shown and editable only for
		// LINEAR_ELASTICAL.
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"module_sol_header",
				(soilLayerIndex) ->
					{
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL)
						{
							return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getYoungModulus(), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setYoungModulus(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		columns.add(
			new StandardDataColumn<SoilLayer, StringNumber>(
				"coeff_poisson_header",
				(soilLayerIndex) -> new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getPoissonCoefficient(), GUIFactory.DECIMAL_FORMATTER_00)),
				(value, soilLayerIndex) -> 
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setPoissonCoefficient(Decoder.smartParseDouble(value.get()));
					},
				(soilLayerIndex) -> true,
				GUIFactory.DECIMAL_FORMATTER_00,
				StringNumber.class
			)
		);

		// For NON_LINEAR_ELASTICAL layers this column displays and edits the layer's oedometrical
		// modulus, in scientific format.
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"e0_kpa_header",
				(soilLayerIndex) ->
					{
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)
						{
							return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getOedometricalModulus(), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setOedometricalModulus(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// This column reads and writes the layer's KMax value, shown with two decimals, and only
		// for NON_LINEAR_ELASTICAL layers.
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"k0_header",
				(soilLayerIndex) ->
					{
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)
						{
							return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getKMax(), GUIFactory.DECIMAL_FORMATTER_00));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setKMax(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// This column and the t0 column both read and write the same beta field. Because one
		// requires NON_LINEAR_ELASTICAL and the other OEDOMETRICAL, at most one of them is
		// editable for a given layer.
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"espilon0_header",
				(soilLayerIndex) ->
					{
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)
						{
							return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBeta(), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setBeta(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// The first of four OEDOMETRICAL-only columns. Each shows "-" for other laws and displays
		// its value with three decimals.
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"coeff_compressibilite_recompression_header",
				(soilLayerIndex) ->
					{
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
						{
							return new StringNumber(Tools.formatValue(
								variant.getTerrain().getSoilLayerAt(soilLayerIndex).getCompressibilityCoefficientInRecompression(),
								GUIFactory.DECIMAL_FORMATTER_000
							));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setCompressibilityCoefficientInRecompression(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// The overconsolidation coefficient, following the same OEDOMETRICAL-only show-or-dash
		// rule.
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"coeff_surconsolidation_header",
				(soilLayerIndex) ->
					{
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
						{
							return new StringNumber(Tools.formatValue(
								variant.getTerrain().getSoilLayerAt(soilLayerIndex).getOverconsolidationCoefficient(),
								GUIFactory.DECIMAL_FORMATTER_000
							));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setOverconsolidationCoefficient(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// The virgin compressibility coefficient, also OEDOMETRICAL-only.
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"coeff_compressibilite_vierge_header",
				(soilLayerIndex) ->
					{
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
						{
							return new StringNumber(Tools.formatValue(
								variant.getTerrain().getSoilLayerAt(soilLayerIndex).getVirginCompressibilityCoefficient(),
								GUIFactory.DECIMAL_FORMATTER_000
							));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setVirginCompressibilityCoefficient(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// Unlike its sibling columns, this one passes the scientific formatter as the column
		// formatter as well as using it in the getter.
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"c_alpha_header",
				(soilLayerIndex) ->
					{
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
						{
							return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getCalpha(), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setCalpha(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL,
				GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				StringNumber.class
			)
		);

		// Shows beta again for OEDOMETRICAL layers, this time through DECIMAL_FORMATTER_0 instead
		// of the scientific formatter used in the epsilon0 column.
		columns.add(
			new StandardDataColumn<SoilLayer, Object>(
				"t0_header",
				(soilLayerIndex) ->
					{
						if(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
						{
							return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBeta(), GUIFactory.DECIMAL_FORMATTER_0));
						}
						return "-";
					},
				(value, soilLayerIndex) ->
					{
						variant.getTerrain().getSoilLayerAt(soilLayerIndex).setBeta(Decoder.smartParseDouble(((StringNumber)value).get()));
					},
				(soilLayerIndex) -> variant.getTerrain().getSoilLayerAt(soilLayerIndex).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL,
				GUIFactory.DECIMAL_FORMATTER_0,
				StringNumber.class
			)
		);

		// The row count is read live from the terrain, exactly as in the linear model.
		return new StandardDataTableModel<SoilLayer>(columns, () -> null, () -> variant.getTerrain().getSoilLayerCount());
	}
}
