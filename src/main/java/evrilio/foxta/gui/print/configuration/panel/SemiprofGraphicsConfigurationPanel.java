/*
 * Print configuration panel for SEMIPROF graphics that adds nothing to the inherited graphics
 * controls; it only binds the generic types and hands the print shot to the parent.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.print.printshot.SemiprofGraphicsPrintShot;

public class SemiprofGraphicsConfigurationPanel 
extends GraphicsConfigurationPanel<SemiprofGraphicsPrintShot, SemiprofVariant>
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
  public SemiprofGraphicsConfigurationPanel(SemiprofGraphicsPrintShot aPrintShot)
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
