/*
 * Print configuration panel for a TASDISQ result curve that lets the user choose which of four
 * physical quantities the print shot plots. Items are rendered through the TASDISQ name converter,
 * the combo starts on the print shot's current quantity, and each new selection is stored in the
 * print shot before the enclosing window repaints.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.print.printshot.TasdisqCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.PhysicalQuantityListCellRenderer;
import evrilio.foxta.gui.resultpanel.TasdisqPhysicalQuantityNameConverter;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;

public class TasdisqCurveConfigurationPanel
extends ResultConfigurationPanel<TasdisqCurvePrintShot, TasplaqVariant, TasdisqResultPanel>
{
  ////////////
  // CONSTS //
  ////////////

  //////////////
  // ATTRIBUTES //
  //////////////
  protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;
  
  ///////////////
  // OPERATORS //
  ///////////////
  public TasdisqCurveConfigurationPanel(TasdisqCurvePrintShot aPrintShot)
  {
    super(aPrintShot);

    JLabel lbl = new JLabel(Resource.getLabel("grandeur"));
    // These are the only quantities offered; the moment entry here is MOMENT_R, whereas the
    // TASPLAN panel offers MOMENT_X.
    PhysicalQuantity[] possiblePhysicalQuantities = 
    {
      PhysicalQuantity.FLECHE,
      PhysicalQuantity.REACTION,
      PhysicalQuantity.MOMENT_R,
      PhysicalQuantity.EFFORT_TRANCHANT
    };
    physicalQuantityComboBox = GUIFactory.createComboBox(possiblePhysicalQuantities); 
    physicalQuantityComboBox.setRenderer(new PhysicalQuantityListCellRenderer(
        physicalQuantityComboBox.getRenderer(), new TasdisqPhysicalQuantityNameConverter()));
    // Selected before the listener is attached, so this initial choice is not written back to the
    // print shot.
    physicalQuantityComboBox.setSelectedItem2(aPrintShot.getPhysicalQuantity());
    physicalQuantityComboBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent anEvent)
      {
        // The DESELECTED event for the old item is skipped, so each change is applied once.
        if (anEvent.getStateChange() != ItemEvent.SELECTED)
          return;

        printShot.setPhysicalQuantity(physicalQuantityComboBox.getSelectedItem2());

        Window w = SwingUtilities.getWindowAncestor(TasdisqCurveConfigurationPanel.this);
        w.repaint();
      }
    });
    add(constructStandardPanel(lbl, physicalQuantityComboBox));
  }
  
  //////////
  // MISC //
  //////////
}
