/*
 * Shows the distributed loads of a plate variant as an editable table whose columns depend on the
 * plate mode. The Tasplaq layout has X and Y bounds, load and stiffness, plus a group column when
 * any load refers to a producible set. The Tasdisq layout has X bounds, load and stiffness, and
 * the Tasplan layout has X bounds, start and end loads and stiffness. Every read and write goes
 * through variant.getPlate() to the load at the row index, so the table keeps no copy of its own.
 * Each method tries the Tasplaq check first, then Tasdisq, then Tasplan, so one column index can
 * mean a different field in each mode.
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
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqDistributedLoadTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel
{
	/**
	 * Column labels for the Tasplaq layout without groups; the index notes match the column
	 * numbers tested in getValueAt and setValueAt, and getFormatterFor compares headers against
	 * entries 5 and 6.
	 */
	private final static String[] TASPLAQ_HEADERS = new String[]
	{
		Resource.getLabel("charge_num_symbole"),		// 0
		Resource.getLabel("minx_symbole"),				// 1
		Resource.getLabel("maxx_symbole"),				// 2
		Resource.getLabel("miny_symbole"),				// 3
		Resource.getLabel("maxy_symbole"),				// 4
		Resource.getLabel("charge_symbole"),			// 5
		Resource.getLabel("raideur_symbole")			// 6
	};

	/**
	 * One tooltip per Tasplaq header, in the same order, returned by getTooltips.
	 */
	private final static String[] TASPLAQ_TOOLTIPS = new String[]
	{
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_minx_symbole_element"),
		Resource.getLabel("tip_maxx_symbole_element"),
		Resource.getLabel("tip_miny_symbole_element"),
		Resource.getLabel("tip_maxy_symbole_element"),
		Resource.getLabel("tip_valeur_charge_repartie_symbole"),
		Resource.getLabel("tip_raideur_repartie_symbole")
	};

	/**
	 * Same as the Tasplaq layout with an eighth column, index 7, that holds the one-based group
	 * number as text.
	 */
	private final static String[] TASPLAQ_WITH_GROUP_HEADERS = new String[]
	{
		Resource.getLabel("charge_num_symbole"),		// 0
		Resource.getLabel("minx_symbole"),				// 1
		Resource.getLabel("maxx_symbole"),				// 2
		Resource.getLabel("miny_symbole"),				// 3
		Resource.getLabel("maxy_symbole"),				// 4
		Resource.getLabel("charge_symbole"),			// 5
		Resource.getLabel("raideur_symbole"),			// 6
		Resource.getLabel("groupe_symbole")				// 7
	};

	private final static String[] TASPLAQ_WITH_GROUP_TOOLTIPS = new String[]
	{
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_minx_symbole_element"),
		Resource.getLabel("tip_maxx_symbole_element"),
		Resource.getLabel("tip_miny_symbole_element"),
		Resource.getLabel("tip_maxy_symbole_element"),
		Resource.getLabel("tip_valeur_charge_repartie_symbole"),
		Resource.getLabel("tip_raideur_repartie_symbole"),
		Resource.getLabel("tip_groupe_symbole")
	};

	/**
	 * With no Y bounds, the load moves to column 3 and the stiffness to column 4.
	 */
	private final static String[] TASDISQ_HEADERS = new String[]
	{
		Resource.getLabel("charge_num_symbole"),		// 0
		Resource.getLabel("minx_symbole"),				// 1
		Resource.getLabel("maxx_symbole"),				// 2
		Resource.getLabel("charge_symbole"),			// 3
		Resource.getLabel("raideur_symbole")			// 4
	};

	private final static String[] TASDISQ_TOOLTIPS = new String[]
	{
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_minx_symbole_element"),
		Resource.getLabel("tip_maxx_symbole_element"),
		Resource.getLabel("tip_valeur_charge_repartie_symbole"),
		Resource.getLabel("tip_raideur_repartie_symbole")
	};

	/**
	 * A start load and an end load take columns 3 and 4, which pushes the stiffness to column 5.
	 */
	private final static String[] TASPLAN_HEADERS = new String[]
	{
		Resource.getLabel("charge_num_symbole"),		// 0
		Resource.getLabel("minx_symbole"),				// 1
		Resource.getLabel("maxx_symbole"),				// 2
		Resource.getLabel("charge_debut_symbole"),		// 3
		Resource.getLabel("charge_fin_symbole"),		// 4
		Resource.getLabel("raideur_symbole")			// 5
	};

	private final static String[] TASPLAN_TOOLTIPS = new String[]
	{
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_minx_symbole_element"),
		Resource.getLabel("tip_maxx_symbole_element"),
		Resource.getLabel("tip_valeur_charge_debut_symbole"),
		Resource.getLabel("tip_valeur_charge_fin_symbole"),
		Resource.getLabel("tip_raideur_repartie_symbole")
	};

	public TasplaqDistributedLoadTableModel(TasplaqVariant variant)
	{
		// The parent gets a provider for default new rows along with the variant; each row the
		// provider builds has as many entries as getColumnCount gives for the current mode.
		super(new VariantedNewRowProvider<TasplaqVariant>(variant)
		{
			@Override
			public Object[] getNewRow()
			{
				// Default row: number 1, X bounds 0 to 1 (and Y bounds 0 to 1 for Tasplaq), then
				// zero loads and stiffness; the empty string in the group column means no group.
				if (getVariant().getPlate().getPlateMode().isUsableInTasplaq())
				{
					if (hasGroup(getVariant()))
						return new Object[] {1,  0.0, 1.0, 0.0, 1.0, 0.0, 0.0, ""};
					else
						return new Object[] {1,  0.0, 1.0, 0.0, 1.0, 0.0, 0.0};
				}
				else if (getVariant().getPlate().getPlateMode().isUsableInTasdisq())
					return new Object[] {1,  0.0, 1.0, 0.0, 0.0};
				else // *** p.e. tasplan
					return new Object[] {1,  0.0, 1.0, 0.0, 0.0, 0.0};
			}
		}, variant);
	}

	/**
	 * Recomputed on each call, so the group column appears once any load gets a nonzero producible
	 * set serial and disappears when none has one; a serial of 0 means no group.
	 */
	private static boolean hasGroup(TasplaqVariant variant)
	{
		if (variant.getPlate().getPlateMode().isUsableInTasplaq2D())
			return false; // *** 2D doesn't support groups

		// *** check if anything uses groups
		for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++)
		{
			if (variant.getDistributedLoadZone().getZone(i).getProducibleSetSerial() != 0L)
				return true;
		}

		return false;
	}

	@Override
	public Formatter getFormatterFor(String header)
	{
		// Matching is by header text, and the load and stiffness labels are shared between
		// layouts. The stiffness column gets scientific format in every mode, and so does the
		// Tasdisq load column, while every other header ends with two decimals.
		if (header.equals(TASPLAQ_HEADERS[5]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (header.equals(TASPLAQ_HEADERS[6]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (header.equals(TASPLAN_HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (header.equals(TASPLAN_HEADERS[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public String[] getTooltips()
	{
		// Returns null when the plate mode matches none of the three layouts.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq())
		{
			if (hasGroup(variant))
				return TASPLAQ_WITH_GROUP_TOOLTIPS;
			else
				return TASPLAQ_TOOLTIPS;
		}
		else if (variant.getPlate().getPlateMode().isUsableInTasdisq())
			return TASDISQ_TOOLTIPS;
		else if (variant.getPlate().getPlateMode().isUsableInTasplan())
			return TASPLAN_TOOLTIPS;
		return null;
	}

	@Override
	public int getRowCount()
	{
		// A NullPointerException from the variant or plate chain is turned into an empty table of
		// zero rows.
		try { return variant.getPlate().getNbChargesReparties(); }
		catch (NullPointerException e) { return 0; }
	}

	@Override
	public int getColumnCount()
	{
		// Zero columns when no mode matches; the Tasplaq count grows from 7 to 8 when hasGroup is
		// true.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq())
		{
			if (hasGroup(variant))
				return TASPLAQ_WITH_GROUP_HEADERS.length;
			else
				return TASPLAQ_HEADERS.length;
		}
		else if (variant.getPlate().getPlateMode().isUsableInTasdisq())
			return TASDISQ_HEADERS.length;
		else if (variant.getPlate().getPlateMode().isUsableInTasplan())
			return TASPLAN_HEADERS.length;
		else
			return 0;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		// The header is picked from the layout of the current mode; an invalid index or unmatched
		// mode gives null.
		if (isValidColumnIndex(columnIndex))
		{
			if (variant.getPlate().getPlateMode().isUsableInTasplaq())
			{
				if (hasGroup(variant))
					return TASPLAQ_WITH_GROUP_HEADERS[columnIndex];
				else
					return TASPLAQ_HEADERS[columnIndex];
			}
			else if (variant.getPlate().getPlateMode().isUsableInTasdisq())
				return TASDISQ_HEADERS[columnIndex];
			else if (variant.getPlate().getPlateMode().isUsableInTasplan())
				return TASPLAN_HEADERS[columnIndex];
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
		{
			// Column 0 is the computed row number and, when groups exist, the last column holds
			// the group text; every other column holds a double.
			if (columnIndex == 0)
				return Integer.class;
			else if (hasGroup(variant) && columnIndex == getColumnCount() - 1)
				return String.class;
			else
				return Double.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// The row number is never editable, and when groups exist the last column is read-only
			// as well.
			if (hasGroup(variant))
				return columnIndex > 0 && columnIndex < getColumnCount() - 1;
			else
				return columnIndex > 0;
		}
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// The row number is not stored: row 0 shows 1, row 4 shows 5.
			if (columnIndex == 0)
				return rowIndex + 1;
			else if (columnIndex == 1)
				return variant.getPlate().getChargementsRepartis(rowIndex).getMinX();
			else if (columnIndex == 2)
				return variant.getPlate().getChargementsRepartis(rowIndex).getMaxX();
			else if (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasplaq())
				return variant.getPlate().getChargementsRepartis(rowIndex).getMinY();
			else if (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasplaq())
				return variant.getPlate().getChargementsRepartis(rowIndex).getMaxY();
			else if ((columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplaq()) || (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasdisq()))
				return variant.getPlate().getChargementsRepartis(rowIndex).get(ZoneValue.ValueType.CHARGE_ZONE);
			else if (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasplan())
				return variant.getPlate().getChargementsRepartis(rowIndex).get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE);
			else if (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasplan())
				return variant.getPlate().getChargementsRepartis(rowIndex).get(ZoneValue.ValueType.CHARGE_FIN_ZONE);
			else if ((columnIndex == 6 && variant.getPlate().getPlateMode().isUsableInTasplaq()) || (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasdisq()) || (columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplan()))
				return variant.getPlate().getChargementsRepartis(rowIndex).get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
			else if (columnIndex == 7)
			{
				// The serial is mapped to its producible set and then to that set's position in
				// the plate, plus one; a set at index 2 shows "3", and serial 0 shows an empty
				// string.
				long producibleSetSerial = variant.getPlate().getChargementsRepartis(rowIndex).getProducibleSetSerial();
				return producibleSetSerial != 0L ? "" + (variant.getPlate().getIndexOfProducibleSet(variant.getPlate().getProducibleSet(producibleSetSerial)) + 1) : "";
			}
		}
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 1)
			{
				// Zone points 0 to 3 hold min X, max X, min Y and max Y, in the same order as in
				// addRow. If the new min reaches max, max becomes min plus 1: with max 1.0, typing
				// 2.5 sets max to 3.5.
				double v = (Double) aValue;
				variant.getPlate().getChargementsRepartis(rowIndex).setZone(0, v);
				if (v >= variant.getPlate().getChargementsRepartis(rowIndex).getMaxX())
					variant.getPlate().getChargementsRepartis(rowIndex).setZone(1, v + 1.0);
			}
			else if (columnIndex == 2)
			{
				// If the new max drops to min or below, min becomes max minus 1: with min 0.0,
				// typing 0.0 sets min to -1.0.
				double v = (Double) aValue;
				variant.getPlate().getChargementsRepartis(rowIndex).setZone(1, v);
				if (v <= variant.getPlate().getChargementsRepartis(rowIndex).getMinX())
					variant.getPlate().getChargementsRepartis(rowIndex).setZone(0, v - 1.0);
			}
			else if (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasplaq())
			{
				// Same rule for Y: a min Y at or above max Y pushes max Y to min Y plus 1.
				double v = (Double) aValue;
				variant.getPlate().getChargementsRepartis(rowIndex).setZone(2, v);
				if (v >= variant.getPlate().getChargementsRepartis(rowIndex).getMaxY())
					variant.getPlate().getChargementsRepartis(rowIndex).setZone(3, v + 1.0);
			}
			else if (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasplaq())
			{
				// A max Y at or below min Y pulls min Y to max Y minus 1.
				double v = (Double) aValue;
				variant.getPlate().getChargementsRepartis(rowIndex).setZone(3, v);
				if (v <= variant.getPlate().getChargementsRepartis(rowIndex).getMinY())
					variant.getPlate().getChargementsRepartis(rowIndex).setZone(2, v - 1.0);
			}
			else if ((columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplaq()) || (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasdisq()))
				variant.getPlate().getChargementsRepartis(rowIndex).set(ZoneValue.ValueType.CHARGE_ZONE, (Double) aValue);
			else if (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasplan())
				variant.getPlate().getChargementsRepartis(rowIndex).set(ZoneValue.ValueType.CHARGE_DEBUT_ZONE, (Double) aValue);
			else if (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasplan())
				variant.getPlate().getChargementsRepartis(rowIndex).set(ZoneValue.ValueType.CHARGE_FIN_ZONE, (Double) aValue);
			else if ((columnIndex == 6 && variant.getPlate().getPlateMode().isUsableInTasplaq()) || (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasdisq()) || (columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplan()))
				variant.getPlate().getChargementsRepartis(rowIndex).set(ZoneValue.ValueType.RAIDEUR_SURF_ZONE, (Double) aValue);
			else if (columnIndex == 7)
			{
				// An empty string clears the group; otherwise the text is a one-based number, so
				// "2" selects set index 1. Text that is not a number throws NumberFormatException,
				// and an index with no set logs a warning and clears the group.
				String newGroupIndex = (String) aValue;
				if (newGroupIndex.isEmpty())
					variant.getPlate().getChargementsRepartis(rowIndex).setProducibleSetSerial(0L);
				else
				{
					int producibleSetIndex = Integer.parseInt(newGroupIndex) - 1;
					ProducibleSet producibleSet = variant.getPlate().getProducibleSet(producibleSetIndex);
					if (producibleSet != null)
						variant.getPlate().getChargementsRepartis(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
					else
					{
						Common.getLogger().warn("An invalid producible set index was used (" + producibleSetIndex + "/" + variant.getPlate().getProducibleSetCount() + ")");
						variant.getPlate().getChargementsRepartis(rowIndex).setProducibleSetSerial(0L);
					}
				}
			}
			// Listeners get the edited row as the range along with the edited column.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	/**
	 * parameters require that the value at index 0 is the row number
	 */
	@Override
	public Object[] addRow(Object[] parameters)
	{
		// Parameters are laid out like the default row for the current mode, and each value is
		// cast to Double. Tasdisq and Tasplan fix the Y bounds to 0 and 1, and any group entry is
		// ignored, so a new load starts with no group.
		double[] zonePoints = new double[4];
		if (variant.getPlate().getPlateMode().isUsableInTasplaq())
		{
			zonePoints[0] = (Double) parameters[1];
			zonePoints[1] = (Double) parameters[2];
			zonePoints[2] = (Double) parameters[3];
			zonePoints[3] = (Double) parameters[4];
			variant.getPlate().addChargementReparti(zonePoints, (Double) parameters[5], 0, 0, (Double) parameters[6]);
		}
		else if (variant.getPlate().getPlateMode().isUsableInTasdisq())
		{
			zonePoints[0] = (Double) parameters[1];
			zonePoints[1] = (Double) parameters[2];
			zonePoints[2] = 0;
			zonePoints[3] = 1;
			variant.getPlate().addChargementReparti(zonePoints, (Double) parameters[3], 0, 0, (Double) parameters[4]);
		}
		else if (variant.getPlate().getPlateMode().isUsableInTasplan())
		{
			zonePoints[0] = (Double) parameters[1];
			zonePoints[1] = (Double) parameters[2];
			zonePoints[2] = 0;
			zonePoints[3] = 1;
			variant.getPlate().addChargementReparti(zonePoints, 0, (Double) parameters[3], (Double) parameters[4], (Double) parameters[5]);
		}
		// The new load is read back as the last row, so the event covers the index one below the
		// updated count.
		fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
		return parameters;
	}

	@Override
	public Object[] removeRow(int rowIndex)
	{
		if (isValidRowIndex(rowIndex))
		{
			// Listeners are notified once the row is read and removed.
			Object[] removedRow = getRow(rowIndex);

			variant.getPlate().removeChargementReparti(rowIndex);

			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});

			return removedRow;
		}
		return null;
	}


	/**
	 * @return the zone prefix followed by the load value(s) and the stiffness of the row
	 */
	@Override
	public String getStringForRow(int rowIndex)
	{
		// The prefix comes from the shared zone formatting. The load value is column 5 for 3D
		// Tasplaq and column 3 otherwise, Tasplan adds its end load from column 4, and the
		// stiffness is column 6, 4 or 5 by mode.
		String result = getRowZonePrefix(variant, rowIndex, variant.getPlate().getChargementsRepartis(rowIndex));
		result += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 5 : 3);
		if (variant.getPlate().getPlateMode().isUsableInTasplan())
			result += " " + getStringForCell(rowIndex, 4);
		result += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq() ? 6 : variant.getPlate().getPlateMode().isUsableInTasdisq() ? 4 : 5);
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public DirectTableModel.Sorter<?>[] getAvailableSorters()
	{
		// Sorting by group is offered only while the group column exists.
		if (hasGroup(variant))
		{
			return new DirectTableModel.Sorter[]
				{
					new DirectTableModel.Sorter<String>()
					{
						@Override
						public String getName()
						{
							return Resource.getLabel("trier_groupes_croissants");
						}

						@Override
						public int getColumnToSort()
						{
							// Column 7 is the group column of the Tasplaq layout with groups.
							return 7;
						}

						@Override
						public Comparator<String> getComparator()
						{
							return new Comparator<String>()
							{
								@Override
								public int compare(String producibleSetIndex1, String producibleSetIndex2)
								{
									// Empty text becomes -1, so ungrouped rows sort before any
									// group; "1" and "3" become 0 and 2, which gives -2, and "1"
									// sorts first.
									int v1 = producibleSetIndex1.isEmpty() ? -1 : Integer.parseInt(producibleSetIndex1) - 1;
									int v2 = producibleSetIndex2.isEmpty() ? -1 : Integer.parseInt(producibleSetIndex2) - 1;

									return v1 - v2;
								}
							};
						}
					}
				};
		}
		// Without groups there is nothing to sort, so the list of sorters is empty.
		return new DirectTableModel.Sorter[] {}; // *** no group, so no need to sort by group
	}
}
