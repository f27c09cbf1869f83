package evrilio.foxta.gui.datapanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An action that takes the place of the action bound to a key stroke of a component, and can
 * still run that original action. A subclass changes what the key does, for instance by running
 * the original action several times.
 */
public abstract class WrappedAction extends AbstractAction
{
	private final Action originalAction;

	/**
	 * Replaces the action that the component binds to the key stroke (when it or one of its
	 * children has the focus) by this one.
	 *
	 * @param component the component whose key binding is wrapped
	 * @param keyStroke the key stroke
	 */
	protected WrappedAction(final JComponent component, final KeyStroke keyStroke)
	{
		// The binding that applies while a child has the focus is looked up first; the component's
		// own focused binding is used only if there is none.
		Object actionKey = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(keyStroke);
		if (actionKey == null)
			actionKey = component.getInputMap(JComponent.WHEN_FOCUSED).get(keyStroke);
		if (actionKey == null)
		{
			// No binding yet: the key gets one, the original action doing nothing.
			actionKey = keyStroke.toString();
			component.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, actionKey);
		}
		// Null when the key had no action yet; invokeOriginalAction then does nothing.
		originalAction = component.getActionMap().get(actionKey);
		// From now on the key stroke runs this action instead of the original one.
		component.getActionMap().put(actionKey, this);
	}

	/** Runs the action that was bound to the key stroke before this one, if any. */
	public void invokeOriginalAction(final ActionEvent event)
	{
		if (originalAction != null)
			originalAction.actionPerformed(event);
	}
}
