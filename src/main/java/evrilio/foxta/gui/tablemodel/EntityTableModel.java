/*
 * Read-only table with one row per entity. Column 0 is a 1-based row number, then one column per
 * role property, then one column per geometry property that has a presenter. Column names and
 * tooltips are built once, from the first entity's role and geometry. Cell values are looked up by
 * position in each row's own role and geometry, so every entity must list its properties in the
 * same order as the first.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.ArrayList;
import java.util.List;

import evrilio.common.Formatter;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.role.Role;
import evrilio.property.Property;

public class EntityTableModel extends ReadOnlyDirectTableModel {

    private final List<AloneEntity> entitiesToPrint;
    private final List<String> tooltips;
    private final List<String> columnNames;
    private final Role role;
    private final Geometry geometry;

    /**
     * The list must not be empty: get(0) on an empty list throws IndexOutOfBoundsException before
     * any column is built. columnNames and tooltips are filled in step, so index i of each refers
     * to the same property.
     */
    public EntityTableModel(List<AloneEntity> entitiesToPrint) {
        this.entitiesToPrint = entitiesToPrint;
        this.role = entitiesToPrint.get(0).getRole();
        this.geometry = entitiesToPrint.get(0).getGeometry();

        tooltips = new ArrayList<String>();
        columnNames = new ArrayList<String>();

        for (Property prop : role.getProperties()) {
            PropertyPresenter presente = (PropertyPresenter) role.getPropertyPresenters().get(prop);
            columnNames.add(presente.getNameAndUnit());
            tooltips.add(presente.getTooltip());
        }
        // Geometry properties with no presenter get no column and no tooltip. Role properties are
        // cast and used without this check.
        for (Property prop : geometry.getProperties()) {
            PropertyPresenter presenter = (PropertyPresenter) geometry.getPropertyPresenters().get(prop);

            if (presenter != null) {
                presenter.getNameAndUnit();
                columnNames.add(presenter.getNameAndUnit());
                tooltips.add(presenter.getTooltip());
            }
        }
    }

    @Override
    public String[] getTooltips() {
        // The extra leading slot keeps tooltips aligned with the row-number column, so tooltip k
        // matches getColumnName(k).
        String[] result = new String[tooltips.size() + 1];
        result[0] = "N°";
        for (int i = 0; i < tooltips.size(); i++) {
            result[i + 1] = tooltips.get(i);
        }
        return result;
    }

    @Override
    public Formatter getFormatterFor(String attribute) {
        return null;
    }

    @Override
    public String getStringForRow(int row) {
        String result = getStringForCell(row, 0);

        // Cells are joined with single spaces, starting from the row-number cell. Three columns
        // give "1 a b".
        for (int c = 1; c < getColumnCount(); c++) {
            result += " " + getStringForCell(row, c);
        }

        return result;
    }

    public int getRowCount() {
        return entitiesToPrint.size();
    }

    public int getColumnCount() {
        //premier colonne c'est pour le numero de la ligne
        return columnNames.size() + 1;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) {
            return "N°";
        }
        return columnNames.get(columnIndex - 1);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return String.class;
            }
        }
        return null;
    }

    /**
     * Index example: with 3 role properties, columns 1 to 3 map to role properties 0 to 2. Column
     * 4 maps to geometry property 4 - 3 - 1 = 0. The row number shown is rowIndex + 1, so the
     * first row reads 1. Invalid indices give null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return rowIndex + 1;
            }
            if (columnIndex < role.getProperties().size() + 1) // value is from Role
            {
                return ((PropertyPresenter) entitiesToPrint.get(rowIndex).getRole().getPropertyPresenters().get(entitiesToPrint.get(rowIndex).getRole().getProperties().get(columnIndex - 1))).getFormattedValue();
            } else // value is from Geometry
            {
                return ((PropertyPresenter) entitiesToPrint.get(rowIndex).getGeometry().getPropertyPresenters().get(entitiesToPrint.get(rowIndex).getGeometry().getProperties().get(columnIndex - entitiesToPrint.get(rowIndex).getRole().getProperties().size() - 1))).getFormattedValue();
            }
        }
        return null;
    }
}
