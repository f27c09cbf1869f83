/*
 * A JButton that tracks one replaceable action listener, removing the previous one before it
 * registers the next.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import javax.swing.JButton;

import evrilio.common.event.ActionListener;

/**
 * Button allowing to change the ActionListener many times
*/
public class WizardButton extends JButton {

    private ActionListener wizardActionListener = null;

	public WizardButton(String text) {
		super(text);
	}

	/**
	 * Synchronized so that swaps run one at a time. Listeners added through addActionListener
	 * directly are not tracked and stay registered.
	 */
	public synchronized void setActionListener(ActionListener actionListener) {
        if (this.wizardActionListener != null) {
            this.removeActionListener(this.wizardActionListener);
        }
        this.wizardActionListener = actionListener;
        this.addActionListener(actionListener);
    }
	
}
