package evrilio.common.task;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Stand-in for the maker's task library: the text styles of the whiteboard.
 */
public final class Styles
{
	/** Plain message. */
	public static final AttributeSet NORMAL_STYLE = create(Color.BLACK, false, false, null);
	/** Warning: the task goes on. */
	public static final AttributeSet WARNING_STYLE = create(new Color(190, 95, 0), true, false, null);
	/** Error: the task fails. */
	public static final AttributeSet ERROR_STYLE = create(new Color(200, 0, 0), true, false, null);
	/** Title of a box. */
	public static final AttributeSet TITLE_STYLE = create(Color.BLACK, true, false, null);
	/** Step of a repeated calculation. */
	public static final AttributeSet LOOP_STYLE = create(new Color(0, 0, 140), false, true, null);
	/** Line of a program's console output. */
	public static final AttributeSet CONSOLE_STYLE = create(Color.DARK_GRAY, false, false, "Monospaced");

	private Styles()
	{
	}

	private static AttributeSet create(Color color, boolean bold, boolean italic, String family)
	{
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, color);
		StyleConstants.setBold(style, bold);
		StyleConstants.setItalic(style, italic);
		if (family != null)
			StyleConstants.setFontFamily(style, family);
		return style.copyAttributes();
	}
}
