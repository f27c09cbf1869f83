/*
 * Presents the decoder's results as a read-only table, one row per decoded result, with a fixed
 * set of eleven columns. The first column joins the result's calculation-point number with that
 * point's coordinates, which are looked up in the variant's calculation points. Every other column
 * reads one quantity from the same result through decoder.getResult(row), which is called again
 * for each cell. All columns use the two-decimal formatter.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoTASSDecoder;

public class TasseldoConstraintsAndSettlementsResultTableModel extends ReadOnlyDirectTableModel {

	private final TasseldoVariant variant;
	private final TasseldoTASSDecoder decoder;

	private static final String[] HEADERS = new String[] {
			Resource.getLabel("numero_point_calcul"),
			Resource.getLabel("cote_tasseldo_result_symbole"),
			Resource.getLabel("contrainte_effective_symbole"),
			Resource.getLabel("delta_sigma_1d_symbole"),
			Resource.getLabel("delta_sigma_3d_symbole"),
			Resource.getLabel("tassement_vertical_symbole"),
			Resource.getLabel("deplacement_lateral_x_symbole"),
			Resource.getLabel("deplacement_lateral_y_symbole"),
			Resource.getLabel("contrainte_horizontale_xx_symbole"),
			Resource.getLabel("contrainte_horizontale_yy_symbole"),
			Resource.getLabel("contrainte_cisaillement_xy_symbole")
	};

	/**
	 * The first entry is null, so the point column has no tooltip while every other column does.
	 */
	private static final String[] TOOLTIPS = new String[] {
			null,
			Resource.getLabel("tip_cote_symbole"),
			Resource.getLabel("tip_contrainte_effective_symbole"),
			Resource.getLabel("tip_delta_sigma_1d_symbole"),
			Resource.getLabel("tip_delta_sigma_3d_symbole"),
			Resource.getLabel("tip_tassement_vertical_symbole"),
			Resource.getLabel("tip_deplacement_lateral_x_symbole"),
			Resource.getLabel("tip_deplacement_lateral_y_symbole"),
			Resource.getLabel("tip_contrainte_horizontale_xx_symbole"),
			Resource.getLabel("tip_contrainte_horizontale_yy_symbole"),
			Resource.getLabel("tip_contrainte_cisaillement_xy_symbole")
	};

	public TasseldoConstraintsAndSettlementsResultTableModel(final TasseldoTASSDecoder decoder,
			final TasseldoVariant variant) {
		this.decoder = decoder;
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(final String columnName) {
		// The column name is ignored. Every column, including the point-label text, gets the
		// two-decimal formatter.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// The number of rows follows the decoder, so the table is empty until results have been
		// decoded.
		return decoder.getResultCount();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(final int column) {
		if (isValidColumnIndex(column)) {
			return HEADERS[column];
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		if (isValidColumnIndex(column)) {
			if (column == 0) {
				// Column 0 is built as text (number plus coordinates), and the ten result columns
				// are numbers.
				return String.class;
			} else {
				return Double.class;
			}
		}
		return null;
	}

	@Override
	public Object getValueAt(final int row,
			final int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			if (column == 0) {
				// The result stores a 1-based point number while the point list is 0-based, hence
				// the -1. For example, result number 3 reads the point at position 2 and shows "3
				// (x;y;z)".
				final int calculationPointIndex = decoder.getResult(row).getCalculationPointIndex();
				String s = String.valueOf(calculationPointIndex);
				final CalculationPoint calculationPoint = variant.calculationPointsProperty().get()
						.getCalculationPoint(calculationPointIndex - 1);
				// If no point is found for that position, the cell shows only the number.
				if (calculationPoint != null) {
					try {
						s += " ("
								+ GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getX()) + ";"
								+ GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getY()) + ";"
								+ GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getZ()) + ")";
					} catch (final ParseException e) {
						// If a coordinate cannot be formatted, "#" placeholders keep the bracketed
						// shape of the label.
						s += " (#;#;#)";
					}
				}
				return s;
			}

			if (column == 1) {
				return decoder.getResult(row).getCotation();
			}

			if (column == 2) {
				return decoder.getResult(row).getEffectiveConstraint();
			}

			if (column == 3) {
				return decoder.getResult(row).getConstraintIncrement1D();
			}

			if (column == 4) {
				return decoder.getResult(row).getConstraintIncrement3D();
			}

			if (column == 5) {
				return decoder.getResult(row).getVerticalSettlement();
			}

			if (column == 6) {
				return decoder.getResult(row).getXLateralDisplacement();
			}

			if (column == 7) {
				return decoder.getResult(row).getYLateralDisplacement();
			}

			if (column == 8) {
				return decoder.getResult(row).getXXConstraint();
			}

			if (column == 9) {
				return decoder.getResult(row).getYYConstraint();
			}

			if (column == 10) {
				return decoder.getResult(row).getXYConstraint();
			}
		}
		return null;
	}

	@Override
	public String getStringForRow(final int row) {
		return "";
	}

}
