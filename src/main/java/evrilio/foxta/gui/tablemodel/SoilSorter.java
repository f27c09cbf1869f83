/*
 * Supplies a named row sorter that orders a Double column in decreasing order, comparing values
 * only to the thousandth.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;

public class SoilSorter implements DirectTableModel.Sorter<Double> {

  private final int zIndex;

  public SoilSorter(int zIndex) {
    this.zIndex = zIndex;
  }

  public String getName() {
    return Resource.getLabel("trier_couches_par_cotes_decroissantes");
  }

  public int getColumnToSort() {
    return zIndex;
  }

  public Comparator<Double> getComparator() {
    return new Comparator<Double>() {
      public int compare(Double k1, Double k2) {
        // Each value is scaled by 1000 and truncated before the difference is taken. For example,
        // 1.2341 and 1.2349 both become 1234 and count as equal. A larger k2 gives a positive
        // result, which places k1 after it, so order is descending.
        return (int)(k2*1000) - (int)(k1*1000);
      }
    };
  }

}
