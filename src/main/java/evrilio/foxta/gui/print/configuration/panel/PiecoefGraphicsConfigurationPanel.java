/*
 * Print configuration panel for PIECOEF graphics that adds nothing to the inherited graphics
 * controls; it only binds the generic types and hands the print shot to the parent.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.print.printshot.PiecoefGraphicsPrintShot;

public class PiecoefGraphicsConfigurationPanel 
extends GraphicsConfigurationPanel<PiecoefGraphicsPrintShot, PiecoefVariant>
{
  ////////////
  // CONSTS //
  ////////////


  //////////////
  // ATTRIBUTES //
  //////////////

  ///////////////
  // OPERATORS //
  ///////////////
  public PiecoefGraphicsConfigurationPanel(PiecoefGraphicsPrintShot aPrintShot)
  {
    super(aPrintShot);
  }
  /**
   * No control in this panel depends on the view type, so the notification is ignored.
   */
  protected void notifyViewTypeChanged(ViewType aViewType)
  {
  }
  
  //////////
  // MISC //
  //////////
}
