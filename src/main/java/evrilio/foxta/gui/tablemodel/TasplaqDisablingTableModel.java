/*
 * Presents the disabled zones of a variant's plate as an editable table, reading row count, column
 * layout and cell values from variant.getPlate() on every call instead of caching them. The layout
 * depends on the plate mode and on hasGroup: three columns (zone number, min X, max X) outside 3D,
 * five with the Y bounds in 3D, and a sixth group column once any zone is tied to a producible
 * set. hasGroup runs again on each call, so assigning or clearing the only group changes the
 * column count from one call to the next. Edits write straight into the plate's zones and fire a
 * change event. New rows come from the provider built in the constructor, whose defaults follow
 * the current layout.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqDisablingTableModel extends AbstractTasplaqTableModel implements
		DynamicDirectTableModel {

	private final static String[] TASPLAQ_3D_HEADERS = { Resource.getLabel("zone_n_symbole"),
			Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("miny_symbole"),
			Resource.getLabel("maxy_symbole") };
	private final static String[] TASPLAQ_3D_TOOLTIPS = { Resource.getLabel("tip_zone_symbole"),
			Resource.getLabel("tip_minx_symbole_element"), Resource.getLabel("tip_maxx_symbole_element"),
			Resource.getLabel("tip_miny_symbole_element"), Resource.getLabel("tip_maxy_symbole_element") };
	private final static String[] TASPLAQ_3D_WITH_GROUP_HEADERS = { Resource.getLabel("zone_n_symbole"),
			Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("miny_symbole"),
			Resource.getLabel("maxy_symbole"), Resource.getLabel("groupe_symbole") };
	private final static String[] TASPLAQ_3D_WITH_GROUP_TOOLTIPS = {
			Resource.getLabel("tip_zone_symbole"), Resource.getLabel("tip_minx_symbole_element"),
			Resource.getLabel("tip_maxx_symbole_element"), Resource.getLabel("tip_miny_symbole_element"),
			Resource.getLabel("tip_maxy_symbole_element"), Resource.getLabel("tip_groupe_symbole") };
	private final static String[] TASPLAQ_2D_HEADERS = { Resource.getLabel("zone_n_symbole"),
			Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole") };
	private final static String[] TASPLAQ_2D_TOOLTIPS = { Resource.getLabel("tip_zone_symbole"),
			Resource.getLabel("tip_minx_symbole_element"), Resource.getLabel("tip_maxx_symbole_element") };

	/**
	 * Constructeur un peu implicite : cet objet a besoin d'un provider qui a
	 * besoin d'une variante. On cr&eacute;e donc le provider explicitement ici.
	 * 
	 * @param variant La variante dont la plaque porte les zones
	 *        d&eacute;sactiv&eacute;es.
	 */
	public TasplaqDisablingTableModel(final TasplaqVariant variant) {
		// The provider is an anonymous subclass holding the same variant, so getNewRow inspects
		// the plate when a row is requested; the variant is also passed to the superclass.
		super(new VariantedNewRowProvider<TasplaqVariant>(variant) {

			@Override
			public Object[] getNewRow() {
				if (getVariant().getPlate().getPlateMode().isUsableInTasplaq3D()) {
					if (hasGroup(getVariant())) {
						// Default row: zone number 1, X and Y both spanning 0 to 1, and an empty
						// group, which setValueAt reads as no producible set; its length matches
						// getColumnCount for the same layout.
						return new Object[] { 1, 0D, 1D, 0D, 1D, "" };
					}
					return new Object[] { 1, 0D, 1D, 0D, 1D };
				}
				return new Object[] { 1, 0D, 1D };
			}

		}, variant);
	}

	/**
	 * Indique si au moins une zone d&eacute;sactiv&eacute;e de la plaque
	 * donn&eacute;e par la variante est affect&eacute;e &agrave; un groupe
	 * (jamais en mode 2D).
	 * 
	 * @param variant La variante concern&eacute;e.
	 * @return <code>true</code> si au moins une zone de la plaque est
	 *         affect&eacute;e &agrave; un groupe.
	 */
	private static boolean hasGroup(TasplaqVariant variant) {
		// A plate usable in 2D never gets a group column, whatever serials its zones hold.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
			return false;
		}
		// A serial of 0 means the zone has no group; the first non-zero serial ends the scan, and
		// a plate with no zones yields false.
		for (int i = 0; i < variant.getPlate().getNbZonesDesactivees(); i++) {
			if (variant.getDisablingZone().getZone(i).getProducibleSetSerial() != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Formatter getFormatterFor(String header) {
		// Every column, including the integer zone number, gets the two-decimal formatter whatever
		// the header.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public String[] getTooltips() {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			if (hasGroup(variant)) {
				return TASPLAQ_3D_WITH_GROUP_TOOLTIPS;
			} else {
				return TASPLAQ_3D_TOOLTIPS;
			}
		} else {
			return TASPLAQ_2D_TOOLTIPS;
		}
	}

	@Override
	public int getRowCount() {
		try {
			// If anything on this chain is null, the NullPointerException is caught and the table
			// shows no rows.
			return variant.getPlate().getNbZonesDesactivees();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		// Same branching as getTooltips and getColumnName, so the count, headers and tooltips stay
		// aligned at 3, 5 or 6 columns.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			if (hasGroup(variant)) {
				return TASPLAQ_3D_WITH_GROUP_HEADERS.length;
			} else {
				return TASPLAQ_3D_HEADERS.length;
			}
		} else {
			return TASPLAQ_2D_HEADERS.length;
		}
	}

	@Override
	public String getColumnName(int columnIndex) {
		// Out-of-range indices give null rather than throwing.
		if (isValidColumnIndex(columnIndex)) {
			if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				if (hasGroup(variant)) {
					return TASPLAQ_3D_WITH_GROUP_HEADERS[columnIndex];
				} else {
					return TASPLAQ_3D_HEADERS[columnIndex];
				}
			} else {
				return TASPLAQ_2D_HEADERS[columnIndex];
			}
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return Integer.class;
			}
			// When present, the group column is the last one, so it is found by position; every
			// other column holds a Double bound.
			if (hasGroup(variant) && columnIndex == getColumnCount() - 1) {
				return String.class;
			}
			return Double.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(colIndex)) {
			if (hasGroup(variant)) {
				// Column 0 is derived from the row index and never editable; with groups the last
				// column is read-only too, so six columns leave only 1 to 4 editable.
				return colIndex > 0 && colIndex < getColumnCount() - 1;
			}
			return colIndex > 0;
		}
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(colIndex)) {
			if (colIndex == 0) {
				// Zone numbers are 1-based row positions, not stored values, so they shift when an
				// earlier row is removed.
				return rowIndex + 1;
			} else if (colIndex == 1) {
				return variant.getPlate().getZonesDesactivees(rowIndex).getMinX();
			} else if (colIndex == 2) {
				return variant.getPlate().getZonesDesactivees(rowIndex).getMaxX();
			} else if (colIndex == 3) {
				return variant.getPlate().getZonesDesactivees(rowIndex).getMinY();
			} else if (colIndex == 4) {
				return variant.getPlate().getZonesDesactivees(rowIndex).getMaxY();
			} else if (colIndex == 5) {
				// The zone stores a producible set serial, but the cell shows that set's 1-based
				// position on the plate, e.g. the set at index 2 displays "3"; a serial of 0 shows
				// as empty text.
				final long usedSerial = variant.getPlate().getZonesDesactivees(rowIndex)
						.getProducibleSetSerial();
				if (usedSerial != 0) {
					return "" + (variant.getPlate().getIndexOfProducibleSet(
							variant.getPlate().getProducibleSet(usedSerial)) + 1);
				} else {
					return "";
				}
			}
		}
		return null;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int colIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(colIndex)) {
			if (colIndex == 1) {
				// Each bound edit keeps min below max by pushing the opposite bound: setting minX
				// to 5 while maxX is 3 moves maxX to 6. The cast expects the editor to supply a
				// Double.
				final double newMinX = (Double) value;
				variant.getPlate().getZonesDesactivees(rowIndex).setZone(0, newMinX);
				final double crtMaxX = variant.getPlate().getZonesDesactivees(rowIndex).getMaxX();
				if (newMinX >= crtMaxX) {
					variant.getPlate().getZonesDesactivees(rowIndex).setZone(1, newMinX + 1);
				}
			} else if (colIndex == 2) {
				final double newMaxX = (Double) value;
				variant.getPlate().getZonesDesactivees(rowIndex).setZone(1, newMaxX);
				final double crtMinX = variant.getPlate().getZonesDesactivees(rowIndex).getMinX();
				// The mirror case: setting maxX to 2 while minX is 4 moves minX to 1. Equal values
				// also trigger the push.
				if (newMaxX <= crtMinX) {
					variant.getPlate().getZonesDesactivees(rowIndex).setZone(0, newMaxX - 1);
				}
			} else if (colIndex == 3) {
				final double newMinY = (Double) value;
				variant.getPlate().getZonesDesactivees(rowIndex).setZone(2, newMinY);
				final double crtMaxY = variant.getPlate().getZonesDesactivees(rowIndex).getMaxY();
				if (newMinY >= crtMaxY) {
					variant.getPlate().getZonesDesactivees(rowIndex).setZone(3, newMinY + 1);
				}
			} else if (colIndex == 4) {
				final double newMaxY = (Double) value;
				variant.getPlate().getZonesDesactivees(rowIndex).setZone(3, newMaxY);
				final double crtMinY = variant.getPlate().getZonesDesactivees(rowIndex).getMinY();
				if (newMaxY <= crtMinY) {
					variant.getPlate().getZonesDesactivees(rowIndex).setZone(2, newMaxY - 1);
				}
			} else if (colIndex == 5) {
				// Empty text clears the group; otherwise the text is the 1-based position that
				// getValueAt shows, turned back into a 0-based index and resolved to the set's
				// serial before storing.
				final String usedValue = (String) value;
				if (usedValue.isEmpty()) {
					variant.getPlate().getZonesDesactivees(rowIndex).setProducibleSetSerial(0);
				} else {
					// Non-numeric text makes parseInt throw a NumberFormatException, which this
					// method does not catch.
					final int indexOfProducibleSet = Integer.parseInt(usedValue) - 1;
					final ProducibleSet producibleSet = variant.getPlate().getProducibleSet(
							indexOfProducibleSet);
					if (producibleSet != null) {
						variant.getPlate().getZonesDesactivees(rowIndex)
								.setProducibleSetSerial(producibleSet.getSerial());
					} else {
						// An index with no matching set logs a warning and clears the group rather
						// than keeping the previous serial.
						Common.getLogger().warn(
								"An invalid producible set index was used (" + indexOfProducibleSet
										+ "/" + variant.getPlate().getProducibleSetCount() + ")");
						variant.getPlate().getZonesDesactivees(rowIndex).setProducibleSetSerial(0);
					}
				}
			}
			// Fired for any valid cell, including column 0, where nothing is written.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, colIndex });
		}
	}

	@Override
	public Object[] addRow(Object[] rowToAdd) {
		// Bounds default to 0..1 on both axes. Column 0 of the incoming row is skipped and copying
		// stops at the row's end, so a 3-column row fills only minX and maxX and leaves Y at 0..1;
		// a group value is never copied.
		double[] zonesToAdd = { 0, 1, 0, 1 };
		for (int i = 0; i < zonesToAdd.length && i < rowToAdd.length - 1; i++) {
			zonesToAdd[i] = (Double) rowToAdd[i + 1];
		}
		variant.getPlate().addZonesDesactivees(zonesToAdd);
		// The event names the new last row, computed after the plate has grown.
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
		return rowToAdd;
	}

	@Override
	public Object[] removeRow(int rowToRemove) {
		if (isValidRowIndex(rowToRemove)) {
			// The change event is fired once the zone is removed, so listeners see the plate
			// without it.
			Object[] rowRemoved = getRow(rowToRemove);
			variant.getPlate().removeZonesDesactivees(rowToRemove);
			fireTableModelChanged(new int[] { rowToRemove, rowToRemove, -1, -1 });
			return rowRemoved;
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// No bounds check is made here, so the row index must be valid.
		return getRowZonePrefix(variant, rowIndex,
				variant.getPlate().getZonesDesactivees(rowIndex));
	}

	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// The group sorter is offered only while hasGroup is true; otherwise the array is empty.
		if (hasGroup(variant)) {
			return new DirectTableModel.Sorter[] { new DirectTableModel.Sorter<String>() {

				@Override
				public String getName() {
					return Resource.getLabel("trier_groupes_croissants");
				}

				@Override
				public int getColumnToSort() {
					// Index 5 is the group column of the six-column layout.
					return 5;
				}

				@Override
				public Comparator<String> getComparator() {
					return new Comparator<String>() {

						@Override
						public int compare(String o1, String o2) {
							// Parsing compares positions as numbers, not text, so "10" sorts after
							// "9"; an empty group maps to -1 and sorts before every assigned
							// group.
							final int indexOfProducibleSet1 = o1.isEmpty() ? -1 : Integer
									.parseInt(o1) - 1;
							final int indexOfProducibleSet2 = o2.isEmpty() ? -1 : Integer
									.parseInt(o2) - 1;
							return indexOfProducibleSet1 - indexOfProducibleSet2;
						}
					};
				}
			} };
		}
		return new DirectTableModel.Sorter[] {};
	}
}
