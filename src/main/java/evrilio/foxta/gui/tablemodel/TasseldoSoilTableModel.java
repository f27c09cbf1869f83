package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.event.TableModelEvent;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * Fournit une table contenant les différentes couches de sol d'une variante.
 */
public class TasseldoSoilTableModel extends DirectTableModel implements DynamicDirectTableModel
{
	/** Variante contenant les couches. */
	private final TasseldoVariant variant;

	/** Les entêtes de la table des couches. */
	private final static String[] LAYERS_HEADERS =
	{
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("pente_x_symbole"),
		Resource.getLabel("pente_y_symbole"),
		Resource.getLabel("nb_subdivisions_symbole")
	};

	/** Les info-bulles des entêtes de la table des couches. */
	private final static String[] LAYERS_TOOLTIPS =
	{
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole"),
		Resource.getLabel("tip_cote_base_couche"),
		Resource.getLabel("tip_pente_x_symbole"),
		Resource.getLabel("tip_pente_y_symbole"),
		Resource.getLabel("tip_nb_subdivisions_symbole")
	};

	/**
	 * Construit un modèle de table vide.
	 * @param variant Variante Tasseldo qui va contenir les couches.
	 */
	public TasseldoSoilTableModel(TasseldoVariant variant)
	{
		// The new row follows the column order: number, name, color, base level, X slope, Y slope,
		// subdivisions. addRow then overwrites the level, the color and the name.
		super(new VariantedNewRowProvider<TasseldoVariant>(variant)
			{
				@Override
				public Object[] getNewRow()
				{
					return new Object[] {0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 10};
				}
			}
		);

		this.variant = variant;
	}

	/**
	 * @see evrilio.common.model.DirectTableModel#getFormatterFor(java.lang.String)
	 */
	@Override
	public Formatter getFormatterFor(String aColumnName)
	{
		// Columns are matched by their localized header text, so changing a header label keeps
		// this working only if LAYERS_HEADERS changes too.
		if(aColumnName.equals(LAYERS_HEADERS[3])) return GUIFactory.DECIMAL_FORMATTER_00;
		if(aColumnName.equals(LAYERS_HEADERS[4])) return GUIFactory.DECIMAL_FORMATTER_00;
		if(aColumnName.equals(LAYERS_HEADERS[5])) return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}

	/**
	 * @see evrilio.common.model.DirectTableModel#getTooltips()
	 */
	@Override
	public String[] getTooltips()
	{
		return(LAYERS_TOOLTIPS);
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount()
	{
		return variant.getTerrain().getSoilLayerCount();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount()
	{
		// The column count comes from the tooltip array, so both arrays must keep the same length
		// as LAYERS_HEADERS.
		return LAYERS_TOOLTIPS.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int columnIndex)
	{
		if(!isValidColumnIndex(columnIndex)) return null;
		return LAYERS_HEADERS[columnIndex];
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if(!isValidColumnIndex(columnIndex)) return null;

		// Must match the types returned by getValueAt, because the editors cast to them in
		// setValueAt.
		switch(columnIndex)
		{
			case 0 :
			case 6 :
				return Integer.class;
			case 1 :
				return String.class;
			case 2 :
				return Color.class;
			default :
				return Double.class;
		}
	}

	/**
	 * Indique si une cellule est éditable.
	 * Si la variante est synchronisée sur une base, seuls la cote
	 * et le nombre de subdivisions sont éditables.<br />
	 * Sinon, toutes les colonnes sauf le numéro sont éditables.
	 */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		if(!isValidRowIndex(row) || !isValidColumnIndex(column)) return false;
		// When synchronized with a database, only the base level and the subdivision count can be
		// edited.
		if(variant.isDatabaseSynchronized())
			return (column == 3) || (column == 6);
		// Column 0, the row number, is derived from the index and is never stored.
		return(column > 0);
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) return null;

		if(columnIndex == 0)  return rowIndex+1;
		if(columnIndex == 1)  return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
		if(columnIndex == 2)  return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
		// The base level belongs to the terrain, not to the layer, so it is read by index from the
		// terrain.
		if(columnIndex == 3)  return variant.getTerrain().getCotationAt(rowIndex);
		if(columnIndex == 4)  return variant.getTerrain().getSoilLayerAt(rowIndex).getXSlope();
		if(columnIndex == 5)  return variant.getTerrain().getSoilLayerAt(rowIndex).getYSlope();
		if(columnIndex == 6)  return variant.getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount();
		return null;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if(!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) return;

		// The casts assume the editor delivers the class given by getColumnClass. Column 0 is
		// deliberately ignored, but the change event is still fired.
		if(columnIndex == 1)  variant.getTerrain().getSoilLayerAt(rowIndex).setName((String)aValue);
		else if(columnIndex == 2)  variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color)aValue);
		else if(columnIndex == 3)
		{
			variant.getTerrain().setCotationAt(rowIndex, (Double)aValue);
		}
		else if(columnIndex == 4)
		{
			variant.getTerrain().getSoilLayerAt(rowIndex).setXSlope((Double)aValue);
		}
		else if(columnIndex == 5)  variant.getTerrain().getSoilLayerAt(rowIndex).setYSlope((Double)aValue);
		else if(columnIndex == 6)  variant.getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer)aValue);

		fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
	}

	/**
	 * @see evrilio.common.model.DynamicDirectTableModel#addRow(java.lang.Object[])
	 */
	@Override
	public Object[] addRow(Object[] aRow)
	{
		// Première couche : un mètre sous la cote de référence.
		if(getRowCount() == 0) aRow[3] = variant.getTerrain().getReferenceCotation()-1;
		// Couche suivante : un mètre sous la dernière couche.
		else aRow[3] = ((Double)getValueAt(getRowCount()-1, 3)) - 1;

		// A random color is set again here even though the new row already has one.
		aRow[2] = Tools.getRandomizedColor();

		// The layer must exist in the terrain before the loop, because setValueAt rejects row
		// indexes beyond getRowCount. For example, on an empty terrain with a reference level of
		// 10, the layer is created at 9 and then filled in as row 0.
		variant.getTerrain().addSoilLayerAtCotation(((Double)aRow[3]).doubleValue());

		// The loop also writes column 0, which setValueAt ignores, and fires one event per column.
		for(int i=0; i<getColumnCount(); i++) setValueAt(aRow[i], getRowCount()-1, i);
		// Overrides the default name with a number that is the new row count, for example "couche
		// 3" for the third layer.
		setValueAt(Resource.getLabel("couche")+" "+getRowCount(), getRowCount()-1, 1); // le nom

		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, TableModelEvent.ALL_COLUMNS, 1});

		return aRow;
	}

	/**
	 * @see evrilio.common.model.DynamicDirectTableModel#removeRow(int)
	 */
	@Override
	public Object[] removeRow(int rowIndex)
	{
		if(!isValidRowIndex(rowIndex)) return null;

		// The row is captured before removal so the caller can restore it.
		Object[] line = getRow(rowIndex);
		variant.getTerrain().removeSoilLayerAt(rowIndex);

		// Fired once the layer is removed.
		fireTableModelChanged(new int[]{rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.ALL_COLUMNS});

		return line;
	}

	// +-----------------------------------------------------------------
	// | STRING FOR ROW
	// +-----------------------------------------------------------------

	/**
	 * Une chaîne représentant une ligne de la table des couches de sol.
	 */
	@Override
	public String getStringForRow(int rowIndex)
	{
		String result = variant.getTerrain().getSoilLayerAt(rowIndex).getName()+" [";
		// A layer runs from the base of the layer above, or from the reference level for the first
		// layer, down to its own base. For example, with a reference level of 10 and bases at 9
		// and 7, row 1 shows 9.00~7.00.
		double startCotation = 0;

		if(rowIndex == 0) startCotation = variant.getTerrain().getReferenceCotation();
		else startCotation = variant.getTerrain().getCotationAt(rowIndex-1);

		try
		{
			// Uses the formatter of the base level column, which getFormatterFor always returns,
			// so it is never null here.
			Formatter formatter = getFormatterFor(getColumnName(3));
			result += formatter.valueToString(startCotation)+"~"+formatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		}
		catch(ParseException e)
		{
			result += "#~#";
		}

		result  += "] "+getStringForCell(rowIndex, 4); // pente selon X
		result  += ' '+getStringForCell(rowIndex, 5); // pente selon Y
		result  += ' '+getStringForCell(rowIndex, 6); // nombre de subdivisions

		return result;
	}

	// +-----------------------------------------------------------------
	// | GESTION DES RECHERCHES
	// +-----------------------------------------------------------------

	/**
	 * Les différents critères de recherche: la cote de la couche.
	 */
	@Override
	public Sorter<?>[] getAvailableSorters()
	{
		// The only sort criterion is the base level, in column 3.
		return new Sorter<?>[] {new SoilSorter(3)};
	}
}
