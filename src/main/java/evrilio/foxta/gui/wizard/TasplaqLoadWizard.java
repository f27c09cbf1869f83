/*
 * Load wizard dialogs that take their title from resources. Each constructor shows the dialog
 * before returning; the data-bank constructors first restore the saved state.
 */
package evrilio.foxta.gui.wizard;

import evrilio.common.Resource;
import evrilio.foxta.business.WizardDataBank;

public class TasplaqLoadWizard extends AbstractLoadWizard {

  //========= Constructeurs

  public TasplaqLoadWizard() {
    super(Resource.getLabel("assistant_charges_tasplaq"));
    setVisible(true);
  }

  public TasplaqLoadWizard(final WizardDataBank wizardDataBank)
      throws WizardDataBank.InvalidDataBankException {
    super(Resource.getLabel("assistant_charges_tasplaq"));
    restoreFromDataBank(wizardDataBank);
    setVisible(true);
  }

  /**
   * n is zero-based and the title shows n+1, so group 0 appears as group 1.
   */
  public TasplaqLoadWizard(final WizardDataBank wizardDataBank,final int n)
      throws WizardDataBank.InvalidDataBankException {
    super(Resource.getLabel("assistant_charges_tasplaq")
       + " - " + Resource.getLabel("modification_groupe") + (n+1));
    restoreFromDataBank(wizardDataBank);
    setVisible(true);
  }

}
