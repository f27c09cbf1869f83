/*
 * Abstract base for configuration panels of result print shots: it binds a print shot to its
 * variant and matching result panel type, and passes the print shot up to the generic
 * configuration panel.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.print.printshot.ResultPrintShot;
import evrilio.foxta.gui.resultpanel.ResultPanel;

public abstract class ResultConfigurationPanel
	<P extends ResultPrintShot<V, R>, V extends Variant<V>, R extends ResultPanel<V>> 
extends AbstractConfigurationPanel<P, V>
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
  public ResultConfigurationPanel(P aPrintShot)
  {
    super(aPrintShot);
  }
  
  //////////
  // MISC //
  //////////
}
