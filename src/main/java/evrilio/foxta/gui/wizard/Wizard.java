package evrilio.foxta.gui.wizard;

import java.awt.Window;

import evrilio.common.LoggedDialog;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.MainFrame;

/**
 * Base of the assistants: a dialog over the main window (or over the given owner) that builds its
 * own content and, being modal by default, blocks its constructor's caller until it is closed, so
 * the caller can read its results right after.
 */
public class Wizard extends LoggedDialog
{
	/**
	 * Modal assistant over the main window.
	 */
	public Wizard(final String title)
	{
		this(title, true);
	}

	/**
	 * Assistant over the main window, modal if modal is true.
	 */
	public Wizard(final String title, final boolean modal)
	{
		// The owner is the main window of the program.
		this(MainFrame.getMainFrame(), title, modal);
	}

	/**
	 * Assistant over the given window, modal if modal is true.
	 */
	public Wizard(final Window owner, final String title, final boolean modal)
	{
		super(owner, title, modal);
	}

	/**
	 * @return the value of a spinner (or any number or text) as a double: a number gives its value,
	 *         anything else is read as text
	 */
	protected static double ensureToReturnDouble(final Object value)
	{
		// A spinner's value comes as a Number and is read directly. Anything else, null included,
		// becomes text through String.valueOf.
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue();
		}
		return Decoder.smartParseDouble(String.valueOf(value));
	}
}
