/*
 * Print configuration panel for a TASPLAQ 3D result view that shows which physical quantity the
 * print shot holds, read-only. The combo lists six quantities and starts on the print shot's
 * quantity. It is disabled and has no listener, so nothing in this panel changes the print shot.
 */
package evrilio.foxta.gui.print.configuration.panel;

import javax.swing.JLabel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class Tasplaq3DConfigurationPanel 
extends ResultConfigurationPanel<Tasplaq3DPrintShot, TasplaqVariant, TasplaqResultPanel>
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
  public Tasplaq3DConfigurationPanel(Tasplaq3DPrintShot aPrintShot)
  {
    super(aPrintShot);
    JLabel lbl = new JLabel(Resource.getLabel("grandeur"));
    // Unlike the curve panels, this list also offers MOMENT_Y, TASSEMENT and
    // REACTION_APPUIS_SURFACIQUES and has no EFFORT_TRANCHANT entry.
    PhysicalQuantity[] possiblePhysicalQuantities = 
    {
      PhysicalQuantity.FLECHE,
      PhysicalQuantity.MOMENT_X,
      PhysicalQuantity.MOMENT_Y,
      PhysicalQuantity.TASSEMENT,
      PhysicalQuantity.REACTION,
      PhysicalQuantity.REACTION_APPUIS_SURFACIQUES
    };
    physicalQuantityComboBox = GUIFactory.createComboBox(possiblePhysicalQuantities); 
    physicalQuantityComboBox.setSelectedItem2(aPrintShot.getPhysicalQuantity());
    physicalQuantityComboBox.setEnabled(false); // Avoids changing the physical quantity in that dialog
    add(constructStandardPanel(lbl, physicalQuantityComboBox));
  }
  
  //////////
  // MISC //
  //////////
}
