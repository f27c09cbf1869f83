/*
 * Presents the soil layers of a Taspie variant's terrain as table rows, with the column set picked
 * from the variant's pile mode: 5 columns for a single pile, 13 on an infinite network, 15
 * otherwise. Headers, tooltips, formatters and column count read the pile mode on every call, so a
 * mode change reshapes the table without rebuilding the model. Cells read and write the terrain's
 * layers directly, and each layer's behavior type decides whether E and ν or Cr, Cc and σ'vp are
 * shown, editable and stored. addRow first registers a new cotation on the variant, then pushes
 * the row's values through setValueAt; removeRow hands removal to the variant.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.SoilLayer.BehaviorType;
import evrilio.foxta.business.SoilLayer.LayerOrigin;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class TaspieSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {
	
	/**
	 * Holds no row data itself: the pile mode and every cell value come from this variant and its
	 * terrain.
	 */
	private final TaspieVariant variant;
	
	/**
	 * The first five entries are the same in all three header arrays, so column indices 0 to 4
	 * keep one meaning in every mode; index 3 is the base cotation and index 4 the subdivision
	 * count.
	 */
	private static final String[] PIEU_ISOLE_HEADERS = { Resource.getLabel("num_header"),
															Resource.getLabel("name_header"),
															Resource.getLabel("couleur_symbole"),
															Resource.getLabel("cote_base_symbole"),
															Resource.getLabel("nb_subdivisions_symbole")};
	
	private static final String[] PIEU_ISOLE_TOOLTIPS = { Resource.getLabel("tip_numero_symbole"),
														Resource.getLabel("name_header_tooltip"),
														Resource.getLabel("tip_couleur_symbole"),
														Resource.getLabel("tip_cote_base_couche"),
														Resource.getLabel("tip_nb_subdivisions_symbole") };
	
	/**
	 * Indices 5 to 12 here must stay in the order that getColumnClass, getValueAt and setValueAt
	 * test by number: 5 behavior law, 6 to 10 the coefficients, 11 volumic weight, 12 layer state.
	 */
	private static final String[] PIEU_MAILLE_INFINIE_HEADERS = { Resource.getLabel("num_header"),
															Resource.getLabel("name_header"),
															Resource.getLabel("couleur_symbole"),
															Resource.getLabel("cote_base_symbole"),
															Resource.getLabel("nb_subdivisions_symbole"),
															Resource.getLabel("comportement2"),
															Resource.getLabel("module_sol_header"),		// E
															Resource.getLabel("coeff_poisson_header"),	// ν
															Resource.getLabel("coeff_compressibilite_recompression_header"),	// Cr
															Resource.getLabel("coeff_compressibilite_vierge_header"),	// Cc
															Resource.getLabel("coeff_surconsolidation_header"),	// σ'vp
															Resource.getLabel("poids_volumique_header"),
															Resource.getLabel("etat_couche_symbole")};
	
	private static final String[] PIEU_MAILLE_INFINIE_TOOLTIPS = { Resource.getLabel("tip_numero_symbole"),
														Resource.getLabel("name_header_tooltip"),
														Resource.getLabel("tip_couleur_symbole"),
														Resource.getLabel("tip_cote_base_couche"),
														Resource.getLabel("tip_nb_subdivisions_symbole"),
														Resource.getLabel("loi_de_comportement_header_tooltip"),
														Resource.getLabel("module_sol_header_tooltip"),		// E
														Resource.getLabel("coeff_poisson_header_tooltip"),	// ν
														Resource.getLabel("coeff_compressibilite_recompression_header_tooltip"),	// Cr
														Resource.getLabel("coeff_compressibilite_vierge_header_tooltip"),	// Cc
														Resource.getLabel("coeff_surconsolidation_header_tooltip"),	// σ'vp
														Resource.getLabel("poids_volumique_header_tooltip"),
														Resource.getLabel("tip_etat_couche_symbole")};
	
	/**
	 * Extends the infinite-network layout with cohesion at index 13 and friction angle at index
	 * 14.
	 */
	private static final String[] PIEU_MAILLE_FINIE_HEADERS = { Resource.getLabel("num_header"),
															Resource.getLabel("name_header"),
															Resource.getLabel("couleur_symbole"),
															Resource.getLabel("cote_base_symbole"),
															Resource.getLabel("nb_subdivisions_symbole"),
															Resource.getLabel("comportement2"),
															Resource.getLabel("module_sol_header"),		// E
															Resource.getLabel("coeff_poisson_header"),	// ν
															Resource.getLabel("coeff_compressibilite_recompression_header"),	// Cr
															Resource.getLabel("coeff_compressibilite_vierge_header"),	// Cc
															Resource.getLabel("coeff_surconsolidation_header"),	// σ'vp
															Resource.getLabel("poids_volumique_header"),
															Resource.getLabel("etat_couche_symbole"),
															Resource.getLabel("cohesion_symbol"),
															Resource.getLabel("angle_frottement_header")};
	
	/**
	 * Parallel to PIEU_MAILLE_FINIE_HEADERS entry by entry, as each tooltip array is to its header
	 * array.
	 */
	private static final String[] PIEU_MAILLE_FINIE_TOOLTIPS = { Resource.getLabel("tip_numero_symbole"),
														Resource.getLabel("name_header_tooltip"),
														Resource.getLabel("tip_couleur_symbole"),
														Resource.getLabel("tip_cote_base_couche"),
														Resource.getLabel("tip_nb_subdivisions_symbole"),
														Resource.getLabel("loi_de_comportement_header_tooltip"),
														Resource.getLabel("module_sol_header_tooltip"),		// E
														Resource.getLabel("coeff_poisson_header_tooltip"),	// ν
														Resource.getLabel("coeff_compressibilite_recompression_header_tooltip"),	// Cr
														Resource.getLabel("coeff_compressibilite_vierge_header_tooltip"),	// Cc
														Resource.getLabel("coeff_surconsolidation_header_tooltip"),	// σ'vp
														Resource.getLabel("poids_volumique_header_tooltip"),
														Resource.getLabel("tip_etat_couche_symbole"),
															Resource.getLabel("taspie_cohesion_header_tooltip"),
															Resource.getLabel("taspie_angle_frottement_header_tooltip")};
	
	/**
	 * The provider builds a default row whose length and element types match the current pile
	 * mode's columns: number placeholder, name label, random color, base 0.0, 10 subdivisions,
	 * then for network modes ELASTICAL, zero coefficients and EXISTING_LAYER.
	 */
	public TaspieSoilTableModel(final TaspieVariant taspieVariant) {
		super(new VariantedNewRowProvider<TaspieVariant>(taspieVariant) {
			@Override
			public Object[] getNewRow() {
				// The mode is checked each time a row is requested, not once at construction, so
				// new rows follow the variant's current mode.
				if(getVariant().getPileMode() == PileMode.SINGLE_PILE) {
					return new Object[] {	0,
										Resource.getLabel("couche"),
										Tools.getRandomizedColor(),
										0d,
										10};
				} else if(getVariant().getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
					return new Object[] {	0,
										Resource.getLabel("couche"),
										Tools.getRandomizedColor(),
										0d,
										10,
										BehaviorType.ELASTICAL,
										0d,		// E
										0d,		// ν
										0d,		// Cr
										0d,		// Cc
										0d,		// σ'vp
										0d,
										LayerOrigin.EXISTING_LAYER
										};
				} else {
					return new Object[] {	0,
										Resource.getLabel("couche"),
										Tools.getRandomizedColor(),
										0d,
										10,
										BehaviorType.ELASTICAL,
										0d,		// E
										0d,		// ν
										0d,		// Cr
										0d,		// Cc
										0d,		// σ'vp
										0d,
										LayerOrigin.EXISTING_LAYER,
										0d,		// cohésion
										0d		// angle de frottement
										};
				} // SINGLE, INFINITE, FINITE
			}
		});
		// Set after super() because the field cannot be assigned before the superclass constructor
		// runs; the row provider keeps its own reference to the same variant.
		this.variant = taspieVariant;
	}
	
	
	
	/**
	 * Matches by header text, not by index, comparing against the array of the current mode;
	 * columns without a numeric format (number, name, color, subdivisions, behavior, origin) fall
	 * through to null.
	 */
	@Override
	public Formatter getFormatterFor(final String headerName) {
		if(variant.getPileMode() == PileMode.SINGLE_PILE) {
			// In single-pile mode only the base cotation column gets a formatter.
			if(headerName.equals(PIEU_ISOLE_HEADERS[3]))
				return GUIFactory.DECIMAL_FORMATTER_00;
		} else if(variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
			if(headerName.equals(PIEU_MAILLE_INFINIE_HEADERS[3]))
				return GUIFactory.DECIMAL_FORMATTER_00;
			// Young's modulus uses scientific notation while the other coefficients use fixed
			// decimals.
			if(headerName.equals(PIEU_MAILLE_INFINIE_HEADERS[6]))	// E
				return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
			if(headerName.equals(PIEU_MAILLE_INFINIE_HEADERS[7]))	// ν
				return GUIFactory.DECIMAL_FORMATTER_000;
			if(headerName.equals(PIEU_MAILLE_INFINIE_HEADERS[8]))	// Cr
				return GUIFactory.DECIMAL_FORMATTER_000;
			if(headerName.equals(PIEU_MAILLE_INFINIE_HEADERS[9]))	// Cc
				return GUIFactory.DECIMAL_FORMATTER_000;
			if(headerName.equals(PIEU_MAILLE_INFINIE_HEADERS[10]))	// σ'vp
				return GUIFactory.DECIMAL_FORMATTER_00;
			if(headerName.equals(PIEU_MAILLE_INFINIE_HEADERS[11]))
				return GUIFactory.DECIMAL_FORMATTER_00;
		} else { // FINITE
			if(headerName.equals(PIEU_MAILLE_FINIE_HEADERS[3]))
				return GUIFactory.DECIMAL_FORMATTER_00;
			if(headerName.equals(PIEU_MAILLE_FINIE_HEADERS[6]))	// E
				return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
			if(headerName.equals(PIEU_MAILLE_FINIE_HEADERS[7]))	// ν
				return GUIFactory.DECIMAL_FORMATTER_000;
			if(headerName.equals(PIEU_MAILLE_FINIE_HEADERS[8]))	// Cr
				return GUIFactory.DECIMAL_FORMATTER_000;
			if(headerName.equals(PIEU_MAILLE_FINIE_HEADERS[9]))	// Cc
				return GUIFactory.DECIMAL_FORMATTER_000;
			if(headerName.equals(PIEU_MAILLE_FINIE_HEADERS[10]))	// σ'vp
				return GUIFactory.DECIMAL_FORMATTER_00;
			if(headerName.equals(PIEU_MAILLE_FINIE_HEADERS[11]))
				return GUIFactory.DECIMAL_FORMATTER_00;
			if(headerName.equals(PIEU_MAILLE_FINIE_HEADERS[13]))
				return GUIFactory.DECIMAL_FORMATTER_00;	// cohésion
			if(headerName.equals(PIEU_MAILLE_FINIE_HEADERS[14]))
				return GUIFactory.DECIMAL_FORMATTER_00;	// angle de frottement
		}
		// Also reached when headerName belongs to another mode's extra columns.
		return null;
	}
	
	@Override
	public String[] getTooltips() {
		if(variant.getPileMode() == PileMode.SINGLE_PILE) {
			return PIEU_ISOLE_TOOLTIPS;
		} else if(variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
			return PIEU_MAILLE_INFINIE_TOOLTIPS;
		} else {
			return PIEU_MAILLE_FINIE_TOOLTIPS;
		}
	}

	@Override
	public int getRowCount() {
		// Rows map one-to-one onto the terrain's soil layers, so any layer added or removed
		// elsewhere shows up here immediately.
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		if(variant.getPileMode() == PileMode.SINGLE_PILE) {
			return PIEU_ISOLE_HEADERS.length;
		} else if(variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
			return PIEU_MAILLE_INFINIE_HEADERS.length;
		} else {
			return PIEU_MAILLE_FINIE_HEADERS.length;
		}
	}

	@Override
	public String getColumnName(final int columnIndex) {
		// Out-of-range indices give null instead of an exception.
		if(isValidColumnIndex(columnIndex)) {
			if(variant.getPileMode() == PileMode.SINGLE_PILE) {
				return PIEU_ISOLE_HEADERS[columnIndex];
			} else if(variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
				return PIEU_MAILLE_INFINIE_HEADERS[columnIndex];
			} else {
				return PIEU_MAILLE_FINIE_HEADERS[columnIndex];
			}
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		if(isValidColumnIndex(columnIndex)) {
			// Does not look at the pile mode: because the arrays share their order, each index has
			// one type in every mode. Columns 0 and 4 are Integer, 12 is LayerOrigin, and every
			// other numeric column is Double.
			if(!(columnIndex == 0 || columnIndex == 4)) {
				if(columnIndex == 1)
					return String.class;
				else if(columnIndex == 2)
					return Color.class;
				else if(columnIndex == 3) // Cote de base du sol
					return Double.class;
				else if(columnIndex == 5)
					return BehaviorType.class;
				else if(columnIndex == 12)
					return LayerOrigin.class;
				else
					return Double.class;
			}
			return Integer.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// A database-synchronized variant keeps its mechanical properties, so only the base
			// cotation and subdivision count stay editable.
			if(variant.isDatabaseSynchronized()) {
				// In this case, you should not be able to change the mechanical properties of the layer
				if(columnIndex == 3 || columnIndex == 4) 
					return true;
				return false;
			}
			// Elastic layers lock Cr, Cc and σ'vp (8 to 10); any other behavior locks E and ν (6
			// and 7). Column 0 is never editable. Example: an elastic row gives true for column 7
			// and false for column 9.
			if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
				return (columnIndex > 0 && columnIndex != 8 && columnIndex != 9 && columnIndex != 10);
			} else {
				return (columnIndex > 0 && columnIndex != 6 && columnIndex != 7);
			}
		}
		return false;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// The number is derived as rowIndex + 1, so numbering is 1-based and shifts on its own
			// after a removal.
			if(columnIndex == 0)			// Index de la couche
				return rowIndex+1;
			else if(columnIndex == 1)		// Nom de la couche
				return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
			else if(columnIndex == 2)		// Couleur de la couche
				return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
			else if(columnIndex == 3)		// Cote de la couche
				return variant.getTerrain().getCotationAt(rowIndex);
			else if(columnIndex == 4)		// Subdivisions de la couche
				return variant.getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount();
			else if(columnIndex == 5)		// BehaviorType
				return variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType();
			else if(columnIndex == 6) {		// E
				// A coefficient the behavior type does not use is shown as 0.0; the stored value
				// on the layer is left as it is.
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL)
					return variant.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
				return 0d;
			} else if(columnIndex == 7) {		// ν
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL)
					return variant.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
				return 0d;
			} else if(columnIndex == 8) {		// CCR
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL)
					return 0d;
				return variant.getTerrain().getSoilLayerAt(rowIndex).getCompressibilityCoefficientInRecompression();
			} else if(columnIndex == 9) {		// CCV
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL)
					return 0d;
				return variant.getTerrain().getSoilLayerAt(rowIndex).getVirginCompressibilityCoefficient();
			} else if(columnIndex == 10) {		// CSC
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL)
					return 0d;
				return variant.getTerrain().getSoilLayerAt(rowIndex).getOverconsolidationCoefficient();
			} else if(columnIndex == 11)		// Poids volumique de la couche
				return variant.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
			else if(columnIndex == 12) 
				return variant.getTerrain().getSoilLayerAt(rowIndex).getLayerOrigin();
			else if(columnIndex == 13) 
				return variant.getTerrain().getSoilLayerAt(rowIndex).getCohesion();
			else if(columnIndex == 14)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getFrictionAngle();
		}
		return null;
	}

	@Override
	public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Column 0 has no branch because its value is derived, so writes to it change nothing.
			if(columnIndex == 1)			// Nom de la couche
				variant.getTerrain().getSoilLayerAt(rowIndex).setName((String)value);
			else if(columnIndex == 2) 		// Couleur de la couche
				variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color)value);
			else if(columnIndex == 3)		// Cote de la couche
				variant.getTerrain().setCotationAt(rowIndex, (Double)value);
			else if(columnIndex == 4)		// Subdivisions de la couche
				variant.getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer)value);
			else if(columnIndex == 5)		// Loi de comportement de la couche
				variant.getTerrain().getSoilLayerAt(rowIndex).setBehaviorType((BehaviorType)value);
			else if(columnIndex == 6) {		// E
				// Same guard as isCellEditable: a value for a coefficient the behavior does not
				// use is dropped. In addRow the loop writes column 5 before 6 to 10, so the new
				// row's behavior type decides which coefficients get stored.
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL)
					variant.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double)value);
			} else if(columnIndex == 7) {		// ν
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL)
					variant.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double)value);
			} else if(columnIndex == 8) {		// CCR
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() != BehaviorType.ELASTICAL)
					variant.getTerrain().getSoilLayerAt(rowIndex).setCompressibilityCoefficientInRecompression((Double)value);
			} else if(columnIndex == 9) {		// CCV
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() != BehaviorType.ELASTICAL)
					variant.getTerrain().getSoilLayerAt(rowIndex).setVirginCompressibilityCoefficient((Double)value);
			} else if(columnIndex == 10) {		// CSC
				if(variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() != BehaviorType.ELASTICAL)
					variant.getTerrain().getSoilLayerAt(rowIndex).setOverconsolidationCoefficient((Double)value);
			} else if(columnIndex == 11)	// Poids volumique de la couche
				variant.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double)value);
			else if(columnIndex == 12)	// Origine de la couche
				variant.getTerrain().getSoilLayerAt(rowIndex).setLayerOrigin((LayerOrigin)value);
			else if(columnIndex == 13)	// Cohésion de la couche
				variant.getTerrain().getSoilLayerAt(rowIndex).setCohesion((Double)value);
			else if(columnIndex == 14)	// Angle de frottement de la couche
				variant.getTerrain().getSoilLayerAt(rowIndex).setFrictionAngle((Double)value);
			// Fires for every valid index, even when no branch wrote anything (column 0 or a
			// guarded coefficient).
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}

	@Override
	public Object[] addRow(Object[] row) {
		// The new base sits one unit below the previous layer's base, or below the reference
		// cotation for the first layer. Example: reference 100.0 gives 99.0, then 98.0 for the
		// next row.
		if(getRowCount() == 0)
			row[3] = variant.getTerrain().getReferenceCotation()-1;
		else
			row[3] = ((Double)getValueAt(getRowCount()-1, 3))-1;
		
		// Replaces whatever color the provider put in the row.
		row[2] = Tools.getRandomizedColor();
		// Must run before the loop, which writes to the last row (getRowCount()-1); the new layer
		// has to be in the terrain by then.
		variant.addCote((Double)row[3]);
		// Writes column 3 again through setCotationAt, and each write fires its own change event.
		for(int column = 0; column < getColumnCount(); column++)
			setValueAt(row[column], getRowCount()-1, column);
		
		// Overrides the provider's name with the label plus the new row count; a third layer gets
		// the label followed by " 3".
		this.setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount()-1, 1);
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});
		// The returned array has the computed color and cotation but not the final numbered name.
		return row;
	}

	@Override
	public Object[] removeRow(int rowIndex) {
		if(isValidRowIndex(rowIndex)) {
			// Copied before removal so the caller still gets the removed layer's values.
			Object[] row = getRow(rowIndex);
			variant.removeSol(rowIndex);
			// The event fires once the layer is removed.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
			return row;
		}
		return null;
	}

	@Override
	public String getStringForRow(final int rowIndex) {
		// Builds "name [top~base] subdivisions" followed by the mode's remaining columns; the top
		// is the reference cotation for row 0, otherwise the previous row's cotation.
		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		double cote1 = 0;
		if(rowIndex == 0) {
			cote1 = variant.getTerrain().getReferenceCotation();
		} else {
			cote1 = variant.getTerrain().getCotationAt(rowIndex-1);
		}
		try {
			// Every mode returns a formatter for the column-3 header, so coordinateFormatter is
			// not null here.
			Formatter coordinateFormatter = getFormatterFor(getColumnName(3));
			s += coordinateFormatter.valueToString(cote1)+"~"+coordinateFormatter.valueToString(getValueAt(rowIndex, 3));
		} catch(ParseException ex) {
			// When either cotation fails to format, both are replaced by "#~#".
			s += "#~#";
		}
		s += "] " + getStringForCell(rowIndex, 4);
		// Starts at column 5, so in single-pile mode nothing follows the subdivision count.
		for(int column = 5; column < getColumnCount(); column++)
			s += " " + getStringForCell(rowIndex, column);
		return s;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Sorter
	
	@Override
	public Sorter<?>[] getAvailableSorters() {
		// A single sorter, built with column index 3, the base cotation.
		return new Sorter<?>[] {
				new SoilSorter(3),
		};
	}

}
