/*
 * Print configuration panel for TASNEG graphics that adds nothing to the inherited graphics
 * controls; it only binds the generic types and hands the print shot to the parent.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;

public class TasnegGraphicsConfigurationPanel 
extends GraphicsConfigurationPanel<TasnegGraphicsPrintShot, TasnegVariant>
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
  public TasnegGraphicsConfigurationPanel(TasnegGraphicsPrintShot aPrintShot)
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
