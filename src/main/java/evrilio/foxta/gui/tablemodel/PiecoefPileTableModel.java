/*
 * Exposes the soil layers of a PiecoefVariant's terrain as an editable table, one row per layer,
 * reading and writing the layer objects directly rather than holding a copy. The column set
 * depends on variant.isShearDeformations(): four columns normally, or five when a shear-stiffness
 * column is inserted at index 3 and the subdivisions count moves to index 4. Because that flag is
 * read on every call, column count, names, classes and the value mapping all switch together when
 * the variant changes. getStringForRow reuses the formatter lookup and the cell accessors to build
 * a one-line summary of a layer.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefPileTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {
	/**
	 * Read on every call, so edits made elsewhere to the terrain or to the shear flag show here
	 * without rebuilding the model.
	 */
	private final PiecoefVariant variant;
	private static final String[] HEADERS = { 
		Resource.getLabel("name_header"), 
		Resource.getLabel("epaisseur_symbole_2"),
		Resource.getLabel("produit_inertie_symbole"), 
		Resource.getLabel("nb_subdivisions_symbole")
	};
	private static final String[] TOOLTIPS = {
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_epaisseur_symbole_2"),
		Resource.getLabel("tip_produit_inertie_symbole"),
		Resource.getLabel("tip_nb_subdivisions_symbole")
	};
	/**
	 * Differs from HEADERS only by the shear-stiffness entry at index 3; the shared entries use
	 * the same labels, so label lookups in getFormatterFor match in either mode.
	 */
	private static final String[] HEADERS_SHEAR_DEFORMATIONS = {
		Resource.getLabel("name_header"),
		Resource.getLabel("epaisseur_symbole_2"),
		Resource.getLabel("produit_inertie_symbole"),
		Resource.getLabel("rigidite_cisaillement"),
		Resource.getLabel("nb_subdivisions_symbole")
	};
	private static final String[] TOOLTIPS_SHEAR_DEFORMATIONS = {
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_epaisseur_symbole_2"),
		Resource.getLabel("tip_produit_inertie_symbole"),
		Resource.getLabel("tip_rigidite_cisaillement"),
		Resource.getLabel("tip_nb_subdivisions_symbole")
	};

	public PiecoefPileTableModel(PiecoefVariant variant) {
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String header) {
		// Matching is by header text. Thickness and inertia have the same labels at the same
		// indices in both arrays, so the HEADERS lookups serve both modes; the subdivisions column
		// matches nothing and gets null.
		if (header.equals(PiecoefPileTableModel.HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (header.equals(PiecoefPileTableModel.HEADERS[2]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		else if (header.equals(HEADERS_SHEAR_DEFORMATIONS[3]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		return null;
	}

	@Override
	public String[] getTooltips() {
		if (variant.isShearDeformations())
			return TOOLTIPS_SHEAR_DEFORMATIONS;
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		if (variant.isShearDeformations())
			return PiecoefPileTableModel.HEADERS_SHEAR_DEFORMATIONS.length;
		return PiecoefPileTableModel.HEADERS.length;
	}

	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (variant.isShearDeformations())
				return PiecoefPileTableModel.HEADERS_SHEAR_DEFORMATIONS[columnIndex];
			return PiecoefPileTableModel.HEADERS[columnIndex];
		}
		return null;
	}

	public Class<?> getColumnClass(int columnIndex) {
		if(isValidColumnIndex(columnIndex)) {
			// Column 0 is the layer name and the subdivisions column (3, or 4 with shear) holds
			// integers; thickness, inertia and shear stiffness are Double.
			if (columnIndex == 0)
				return String.class;
			else
				if ((variant.isShearDeformations() && columnIndex == 4)
						|| (!variant.isShearDeformations() && columnIndex == 3))
					return Integer.class;
			return Double.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Name and thickness (columns 0 and 1) are read-only; inertia, shear stiffness and
		// subdivisions, from index 2 up, are editable.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			return columnIndex >= 2;
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
			else
				if (columnIndex == 1) 
					return variant.getTerrain().getThicknessAt(rowIndex);
				else
					if (columnIndex == 2)
						return variant.getTerrain().getSoilLayerAt(rowIndex).getInertiaProduct();
					else
						if (columnIndex == 3 && variant.isShearDeformations())
							return variant.getTerrain().getSoilLayerAt(rowIndex).getShearStiffness();
						else 
							if ((columnIndex == 3 && !variant.isShearDeformations()) || columnIndex == 4)
								return variant.getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount();
		}
		return null;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// The value is cast without conversion, so it must already be the Double or Integer
			// that getColumnClass reports for that column.
			if (columnIndex == 2)
				variant.getTerrain().getSoilLayerAt(rowIndex).setInertiaProduct((Double) value);
			else
				if (columnIndex == 3 && variant.isShearDeformations())
					variant.getTerrain().getSoilLayerAt(rowIndex).setShearStiffness((Double) value);
				else if ((columnIndex == 3 && !variant.isShearDeformations())
						|| columnIndex == 4)
					variant.getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer) value);
			// Fired with the row range and column of the cell, even when no branch above matched.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}

	public String getStringForRow(int rowIndex) {
		String str = (variant.getTerrain().getSoilLayerAt(rowIndex)).getName() + " [";
		double top;
		// A layer's top is the bottom cotation of the layer above, or the terrain's reference
		// cotation for the first layer; e.g. row 2 spans getCotationAt(1) to getCotationAt(2).
		if (rowIndex == 0)
			top = variant.getTerrain().getReferenceCotation();
		else
			top = variant.getTerrain().getCotationAt(rowIndex - 1);
		try {
			// Both levels use the column 1 (thickness) formatter, the two-decimal one.
			Formatter formatter = getFormatterFor(getColumnName(1));
			str += formatter.valueToString(top) + "~" + formatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		} 
		catch (ParseException ex) {
			// If a level cannot be formatted the range becomes a placeholder, and the rest of the
			// summary is still built.
			str += "#~#";
		}
		str += "] " + getStringForCell(rowIndex, 2);
		// Column 3 is shear stiffness or subdivisions depending on the mode; column 4 exists only
		// with shear deformations.
		str += " " + getStringForCell(rowIndex, 3);
		if (variant.isShearDeformations())
			str += " " + getStringForCell(rowIndex, 4);
		return str;
	}

	/**
	 * An empty array, so no sort option is offered for this table.
	 */
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		return new DirectTableModel.Sorter[0];
	}
}
