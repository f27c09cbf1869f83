/*
 * Edits the piles of a GroupieVariant in a table whose columns depend on the variant's mode at the
 * moment of each call. Normal mode shows 13 columns of geometry and material data; advanced mode
 * shows 5 columns: number, family, family colour and x, y. Reads and writes go straight to the
 * variant's piles, and addRow and removeRow add or remove piles in the variant before firing row
 * events. Because the mode is checked on every call, switching it changes the column set without
 * rebuilding the model.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Pile table model of a GroupieVariant. <br/> - Model change depending on
 * GroupieVariant mode (normal or advanced mode). <br/> - There is no default
 * sorter. <br/>
 */
public class GroupiePlusPileTableModel extends DirectTableModel implements DynamicDirectTableModel {
	/**
	 * The single source of truth for the rows; the model caches no pile data of its own.
	 */
	private final GroupieVariant variant;
	private static final String[] HEADERS_NORMAL = { Resource.getLabel("num_header"),
			Resource.getLabel("xp_symbole"), Resource.getLabel("yp_symbole_2"), Resource.getLabel("cote_tete_symbole"),
			Resource.getLabel("alpha_symbole"), Resource.getLabel("beta_symbole"),
			Resource.getLabel("longueur_symbole"), Resource.getLabel("diametre_symbole_2"),
			Resource.getLabel("kl_symbole"), Resource.getLabel("eix_symbole"), Resource.getLabel("eiy_symbole"),
			Resource.getLabel("es_symbole"), Resource.getLabel("gamma_majuscule_symbole") };
	private static final String[] TOOLTIPS_NORMAL = { Resource.getLabel("tip_numero_pieu"),
			Resource.getLabel("tip_xp_symbole"), Resource.getLabel("tip_yp_symbole_2"),
			Resource.getLabel("tip_cote_tete_symbole"), Resource.getLabel("tip_alpha_symbole"),
			Resource.getLabel("tip_beta_symbole"), Resource.getLabel("tip_longueur_pieu_symbole"),
			Resource.getLabel("tip_diametre_pieu_symbole"), Resource.getLabel("tip_kl_symbole"),
			Resource.getLabel("tip_eix_symbole"), Resource.getLabel("tip_eiy_symbole"),
			Resource.getLabel("tip_es_symbole"), Resource.getLabel("tip_gamma_symbole2") };
	private static final String[] HEADERS_ADVANCED = { Resource.getLabel("num_header"),
			Resource.getLabel("famille_symbole"), Resource.getLabel("couleur_famille_symbole"),
			Resource.getLabel("xp_symbole"), Resource.getLabel("yp_symbole_2") };
	private static final String[] TOOLTIPS_ADVANCED = { Resource.getLabel("tip_numero_pieu"),
			Resource.getLabel("tip_famille_symbole"), Resource.getLabel("tip_couleur_famille_symbole"),
			Resource.getLabel("tip_xp_symbole"), Resource.getLabel("tip_yp_symbole_2") };
	/**
	 * Shown as the colour of a pile that has no family, and used for the colour cell of a new
	 * advanced-mode row.
	 */
	private static final Color TRANSPARENT_COLOR = Tools.getAlphaizedColor(Color.WHITE);

	public GroupiePlusPileTableModel(final GroupieVariant variant) {
		// The provider reads the variant through getVariant() because the field is not yet
		// assigned while super runs. Its row is built for the mode current at call time: in normal
		// mode the head level defaults to the terrain reference level, the link type to
		// PIEU_ENCASTRE and the last value to 1.0.
		super(new VariantedNewRowProvider<GroupieVariant>(variant) {
			public Object[] getNewRow() {
				if (getVariant().isAdvancedMode())
					return new Object[] { 0, null, TRANSPARENT_COLOR, 0.0, 0.0 };
				return new Object[] { 0, 0.0, 0.0, getVariant().getTerrain().getReferenceCotation(), 0.0, 0.0, 0.0,
						0.0, Pile.LinkType.PIEU_ENCASTRE, 0.0, 0.0, 0.0, 1.0 };
			}
		});
		this.variant = variant;
	}

	// DirectTableModel Interface

	public Formatter getFormatterFor(final String column) {
		// Checks only the normal headers; advanced columns that share their label with a normal
		// column, such as xp and yp, get the same formatter, and columns 0 and 8 get null.
		if (column.equals(HEADERS_NORMAL[1]) == true)
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(HEADERS_NORMAL[2]) == true)
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(HEADERS_NORMAL[3]) == true)
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(HEADERS_NORMAL[4]) == true)
			return GUIFactory.DECIMAL_FORMATTER_0;
		if (column.equals(HEADERS_NORMAL[5]) == true)
			return GUIFactory.DECIMAL_FORMATTER_0;
		if (column.equals(HEADERS_NORMAL[6]) == true)
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(HEADERS_NORMAL[7]) == true)
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (column.equals(HEADERS_NORMAL[9]) == true)
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (column.equals(HEADERS_NORMAL[10]) == true)
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (column.equals(HEADERS_NORMAL[11]) == true)
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (column.equals(HEADERS_NORMAL[12]) == true)
			return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	public String[] getTooltips() {
		return variant.isAdvancedMode() ? TOOLTIPS_ADVANCED : TOOLTIPS_NORMAL;
	}

	// TableModel Overrides

	public int getRowCount() {
		return variant.getPileCount();
	}

	public int getColumnCount() {
		return variant.isAdvancedMode() ? HEADERS_ADVANCED.length : HEADERS_NORMAL.length;
	}

	public String getColumnName(final int columnIndex) {
		return isValidColumnIndex(columnIndex) ? variant.isAdvancedMode() ? HEADERS_ADVANCED[columnIndex]
				: HEADERS_NORMAL[columnIndex] : null;
	}

	/**
	 * Only indexes 0 to 4 are valid in advanced mode, so the link-type class at index 8 applies
	 * only in normal mode.
	 */
	public Class<?> getColumnClass(final int columnIndex) {
		if (isValidColumnIndex(columnIndex) == false)
			return null;
		if (columnIndex == 0)
			return Integer.class;
		if (columnIndex == 1)
			return variant.isAdvancedMode() ? Family.class : Double.class;
		if (columnIndex == 2)
			return variant.isAdvancedMode() ? Color.class : Double.class;
		if (columnIndex == 8)
			return Pile.LinkType.class;
		return Double.class;
	}

	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) == false || isValidColumnIndex(columnIndex) == false)
			return false;
		// In normal mode every column except 0 is editable; in advanced mode column 2, the family
		// colour, is also read-only, for example advanced column 2 gives false || false = false.
		return columnIndex > 0 && variant.isAdvancedMode() == false || columnIndex > 0 && columnIndex != 2;
	}

	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) == false || isValidColumnIndex(columnIndex) == false)
			return null;
		if (columnIndex == 0)
			return rowIndex + 1;
		if (columnIndex == 1)
			return variant.isAdvancedMode() ? variant.getPile(rowIndex).getNewFamily() : variant.getPile(rowIndex)
					.getCoordinates().getX();
		if (columnIndex == 2) {
			if (variant.isAdvancedMode()) {
				// A pile that has no family shows the transparent colour instead of asking the
				// variant for one.
				if (variant.getPile(rowIndex).getNewFamily() == null)
					return TRANSPARENT_COLOR;
				return variant.getFamilyColor(variant.getPile(rowIndex).getNewFamily());
			} else
				return variant.getPile(rowIndex).getCoordinates().getY();
		}
		if (columnIndex == 3)
			return variant.isAdvancedMode() ? variant.getPile(rowIndex).getCoordinates().getX() : variant.getPile(
					rowIndex).getCoordinates().getZ();
		if (columnIndex == 4)
			return variant.isAdvancedMode() ? variant.getPile(rowIndex).getCoordinates().getY() : variant.getPile(
					rowIndex).getAlpha();
		if (columnIndex == 5)
			return variant.getPile(rowIndex).getBeta();
		if (columnIndex == 6)
			return variant.getPile(rowIndex).getLength();
		if (columnIndex == 7)
			return variant.getPile(rowIndex).getDiameter();
		if (columnIndex == 8)
			return variant.getPile(rowIndex).getLinkType();
		if (columnIndex == 9)
			return variant.getPile(rowIndex).getEix();
		if (columnIndex == 10)
			return variant.getPile(rowIndex).getEiy();
		if (columnIndex == 11)
			return variant.getPile(rowIndex).getEs();
		if (columnIndex == 12)
			return variant.getPile(rowIndex).getGamma();
		return null;
	}

	/**
	 * Column 0, and column 2 in advanced mode, match no branch, so nothing is written, but the
	 * event at the end still fires.
	 */
	public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) == false || isValidColumnIndex(columnIndex) == false)
			return;
		if (columnIndex == 1)
			if (variant.isAdvancedMode() == true)
				variant.getPile(rowIndex).setNewFamily((Family) value);
			else
				variant.getPile(rowIndex).getCoordinates().setX((Double) value);
		else if (columnIndex == 2 && variant.isAdvancedMode() == false)
			variant.getPile(rowIndex).getCoordinates().setY((Double) value);
		else if (columnIndex == 3)
			if (variant.isAdvancedMode() == true)
				variant.getPile(rowIndex).getCoordinates().setX((Double) value);
			else
				variant.getPile(rowIndex).getCoordinates().setZ((Double) value);
		else if (columnIndex == 4)
			if (variant.isAdvancedMode() == true)
				variant.getPile(rowIndex).getCoordinates().setY((Double) value);
			else
				variant.getPile(rowIndex).setAlpha((Double) value);
		else if (columnIndex == 5)
			variant.getPile(rowIndex).setBeta((Double) value);
		else if (columnIndex == 6)
			variant.getPile(rowIndex).setLength((Double) value);
		else if (columnIndex == 7)
			variant.getPile(rowIndex).setDiameter((Double) value);
		else if (columnIndex == 8)
			variant.getPile(rowIndex).setLinkType((Pile.LinkType) value);
		else if (columnIndex == 9)
			variant.getPile(rowIndex).setEix((Double) value);
		else if (columnIndex == 10)
			variant.getPile(rowIndex).setEiy((Double) value);
		else if (columnIndex == 11)
			variant.getPile(rowIndex).setEs((Double) value);
		else if (columnIndex == 12)
			variant.getPile(rowIndex).setGamma((Double) value);
		fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
	}

	// DynamicDirectTableModel Interface

	public Object[] addRow(final Object[] helperRow) {
		// Creates the pile first, then copies helperRow into the new last row one cell at a time
		// through setValueAt; helperRow must therefore hold at least getColumnCount values of the
		// right types for the current mode.
		variant.createAndAddNewPile();
		for (int i = 0; i < getColumnCount(); ++i)
			setValueAt(helperRow[i], getRowCount() - 1, i);
		// Fired after the per-cell events that setValueAt raises, to announce the whole new row.
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
		return helperRow;
	}

	public Object[] removeRow(final int rowIndex) {
		if (isValidRowIndex(rowIndex) == false)
			return null;
		// The row is captured while the pile still exists, and the event fires once it is removed.
		final Object[] result = getRow(rowIndex);
		variant.removePile(rowIndex);
		fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
		return result;
	}

	/**
	 * Leaves out column 0, the row number, and joins columns 1 to 12 in normal mode, or 1 to 4 in
	 * advanced mode, with single spaces.
	 */
	public String getStringForRow(final int rowIndex) {
		String result = "";
		if (variant.isAdvancedMode() == false) {
			result += getStringForCell(rowIndex, 1);
			for (int i = 2; i <= 12; ++i)
				result += " " + getStringForCell(rowIndex, i);
		} else {
			result += getStringForCell(rowIndex, 1);
			for (int i = 2; i <= 4; ++i)
				result += " " + getStringForCell(rowIndex, i);
		}
		return result;
	}

	/**
	 * An empty array, so the pile table offers no sorting.
	 */
	public Sorter<?>[] getAvailableSorters() {
		return new Sorter[0];
	}
}
