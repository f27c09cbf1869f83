package evrilio.foxta.gui.resultpanel;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import evrilio.common.Linker;
import evrilio.common.SmartListCellRenderer;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * A {@link SmartListCellRenderer} for {@link PhysicalQuantity}.
 */
public class PhysicalQuantityListCellRenderer extends SmartListCellRenderer<PhysicalQuantity> {

  /**
   * A {@link evrilio.common.Linker} which returns the displayed name of the physical quantity.
   */
  private final Linker<PhysicalQuantity, String> converter;

  public PhysicalQuantityListCellRenderer(ListCellRenderer l,
                                          Linker<PhysicalQuantity, String> converter) {
    super(l);
    this.converter = converter;
  }

  @Override
  protected void getListCellComponent(JList list, JLabel c, PhysicalQuantity o, int index, boolean isSelected, boolean cellHasFocus) {
    // Only the text is replaced; the delegate renderer passed in keeps handling colours and
    // selection.
    c.setText(converter.link(o));
  }
}
