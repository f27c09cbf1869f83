/*
 * Abstract base for result-curve print configuration dialogs; its constructor accepts only
 * ResultPrintShot subclasses and passes everything unchanged to AbstractConfigurationDialog.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.printshot.ResultPrintShot;

/** 
 * Dialogue de configuration de page de courbes
 */
public abstract class ResultConfigurationDialog extends AbstractConfigurationDialog               
{
  /**
   * Constructeur
   */
  public ResultConfigurationDialog(final PrintElement printElement, final String title, final Class<? extends ResultPrintShot<?, ?>> printShotClass)
  {
    super(printElement, title, printShotClass);
  }
}
