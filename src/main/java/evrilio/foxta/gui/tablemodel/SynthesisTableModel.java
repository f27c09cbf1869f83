package evrilio.foxta.gui.tablemodel;

import java.util.function.IntToDoubleFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.model.ReadOnlyDirectTableModel;

/**
 * Two-row summary table: row 0 holds the per-attribute maximum, row 1 the minimum, each computed
 * once in the constructor over rowCount source rows.
 */
public class SynthesisTableModel extends ReadOnlyDirectTableModel {
	// attributs
	private final String headers[];
	private final String tooltips[];
	private final IntToDoubleFunction getters[];
	private final Double minValues[];
	private final Double maxValues[];
	private final Formatter formaters[];

	/**
	 * Constructeur de SynthesisTableModel
	 * 
	 */
	public SynthesisTableModel(String[] headers, String[] tooltips, int rowCount, IntToDoubleFunction[] getters, Formatter[] formaters) {
		// on n'a pas le droit de personnaliser l'entete de la première colonne
		// ses valeurs seront toujours remplacées par "Max" et "Min"
		this.headers = headers;
		// Slot 0 stays null so tooltip indexes line up with column indexes, the label column
		// taking the first place.
		this.tooltips = new String[tooltips.length + 1];
		System.arraycopy(tooltips, 0, this.tooltips, 1, tooltips.length);
		this.getters = getters;
		this.formaters = formaters;

		// calcul des min et max de la position demandé
		this.minValues = new Double[getters.length];
		this.maxValues = new Double[getters.length];
		double v;
		// Starting at the infinities lets the first value always win; with rowCount 0 the max
		// stays -Infinity and the min +Infinity.
		for (int g = 0; g < getters.length; g++) {// on initialise toute les valeurs max/min à la valeur limite de la classe Double
			maxValues[g] = Double.NEGATIVE_INFINITY;
			minValues[g] = Double.POSITIVE_INFINITY;
		}
		for (int i = 0; i < rowCount; i++) {// pour chaque ligne
			for (int g = 0; g < getters.length; g++) { // pour tous les attributs demandé
				v = getters[g].applyAsDouble(i); // on récupère et on compare l'attribut à notre max/min
				// A NaN value fails both comparisons, so it never becomes a max or min.
				if (maxValues[g] < v) {
					maxValues[g] = v;
				}
				if (minValues[g] > v) {
					minValues[g] = v;
				}
			}
		}
	}

	// methodes
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (!this.isValidRowIndex(rowIndex) || !this.isValidColumnIndex(columnIndex)) {
			return null;
		}
		if (rowIndex == 0) {// si on est sur la première ligne (les max)
			if (columnIndex == 0) {// si on est sur la première colonne
				return "Max";
			}
			// Columns past the getters have no computed values and yield null.
			if (columnIndex - 1 < maxValues.length) { // si la colonne correspond à un attribut calculé
				return maxValues[columnIndex - 1]; // on retourne le max de l'attribut demandé
			}
			return null;
		}
		if (rowIndex == 1) {// si on est sur la deuxieme ligne (les min)
			if (columnIndex == 0) {// si on est sur la première colonne
				return "Min";
			}
			if (columnIndex - 1 < minValues.length) { // si la colonne correspond à un attribut calculé
				return minValues[columnIndex - 1]; // on retourne le min de l'attribut demandé
			}
			return null;
		}
		return null;
	}

	@Override
	public Formatter getFormatterFor(String header) {
		// Headers and formatters are paired by index; a missing match falls back to the
		// three-decimal formatter.
		for (int g = 0; g < headers.length && g < formaters.length; g++) {
			if (headers[g].equals(header)) {
				return formaters[g];
			}
		}
		return GUIFactory.DECIMAL_FORMATTER_000;
	}

	@Override
	public String[] getTooltips() {
		return this.tooltips;
	}

	@Override
	public int getRowCount() {
		return 2;
	}

	@Override
	public int getColumnCount() {
		// une colonne en plus pour la case du Min/Max
		return this.headers.length + 1;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return "";
		}
		// The check is made on the shifted index, so the last column is also accepted against the
		// headers length.
		if (!this.isValidColumnIndex(columnIndex - 1)) {
			return null;
		}

		return this.headers[columnIndex - 1];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (!this.isValidColumnIndex(columnIndex)) {
			return null;
		}
		// Column 0 holds the "Max" and "Min" strings even though Integer is declared.
		if (columnIndex == 0) {
			return Integer.class;
		}
		return Double.class;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
