/*
 * A table that always reports itself sortable and installs an automatic row sorter, so clicking a
 * column header sorts its rows.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.gui.datapanel.XTable;

/**
 * A sortable table.
 */
public class SortableXTable extends XTable {

  public SortableXTable(DirectTableModel model) {
    super(model);
    setSortable(true);
    setAutoCreateRowSorter(true);
  }

  @Override
  public boolean isSortable() {
    return true;
  }
}
