package evrilio.common.task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;

/**
 * Stand-in for the maker's task library: a coloured box on the whiteboard that shows the texts
 * and the nested boxes written into it, as a Swing panel. A click on it runs its selection action
 * and shows or hides the action's panel. A box with a null action can serve as the root view of a
 * whiteboard: new DefaultWhiteboard(box). Tasks make boxes on their own threads: the panel is
 * built on the Swing thread when first needed.
 */
public class Box implements Container, Content
{
	private final Color color;
	private final BoxSelectionAction action;
	private JPanel panel = null;
	private JPanel contents;
	private final MouseAdapter selector = new MouseAdapter()
	{
		@Override
		public void mouseClicked(MouseEvent e)
		{
			select();
		}
	};
	/** Pane receiving the texts that follow one another; null after a nested box. */
	private JTextPane lastPane = null;
	private AbstractBoxSelectionActionAssociatedPanel associatedPanel = null;

	public Box(Color color, BoxSelectionAction action)
	{
		this.color = color;
		this.action = action;
	}

	/** The panel of the box, built at the first call; on the Swing thread only. */
	public JPanel getComponent()
	{
		if (panel == null)
		{
			panel = new JPanel(new BorderLayout());
			panel.setBackground(color);
			panel.setBorder(createBorder(2));
			panel.setAlignmentX(Component.LEFT_ALIGNMENT);
			contents = new JPanel();
			contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));
			contents.setOpaque(false);
			panel.add(contents, BorderLayout.NORTH);
			panel.addMouseListener(selector);
		}
		return panel;
	}

	/** Adds a text or a box; may be called from any thread. */
	@Override
	public void addContent(Content content)
	{
		SwingUtilities.invokeLater(() -> show(content));
	}

	/** Marks the box as done: nothing more will be written into it; its border thins. */
	public void setConsumed()
	{
		SwingUtilities.invokeLater(() -> getComponent().setBorder(createBorder(1)));
	}

	private Border createBorder(int thickness)
	{
		return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(color.darker(), thickness),
				BorderFactory.createEmptyBorder(3, 5, 3, 5));
	}

	private void select()
	{
		if (action == null)
			return;
		if (associatedPanel == null)
		{
			action.action();
			associatedPanel = action.getAssociatedPanel();
			panel.add(associatedPanel, BorderLayout.CENTER);
		}
		else
		{
			panel.remove(associatedPanel);
			associatedPanel = null;
		}
		panel.revalidate();
		panel.repaint();
	}

	/** Shows a content, on the Swing thread. */
	private void show(Content content)
	{
		getComponent();
		if (content instanceof Box)
		{
			lastPane = null;
			contents.add(((Box) content).getComponent());
		}
		else
		{
			if (lastPane == null)
			{
				lastPane = new JTextPane();
				lastPane.setEditable(false);
				lastPane.setOpaque(false);
				lastPane.setAlignmentX(Component.LEFT_ALIGNMENT);
				lastPane.addMouseListener(selector);
				contents.add(lastPane);
			}
			append(lastPane.getStyledDocument(), (Text) content);
		}
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Appends a line. A variable text is followed: when its variable part changes, its line is
	 * rewritten from the newline before it, which keeps its place as the lines change.
	 */
	private static void append(StyledDocument document, Text text)
	{
		try
		{
			int start = document.getLength();
			if (start > 0)
				document.insertString(start++, "\n", null);
			document.insertString(start, text.toString(), text.getStyle());
			if (!(text instanceof VariableText))
				return;
			VariableText variableText = (VariableText) text;
			Position newline = start == 0 ? null : document.createPosition(start - 1);
			int[] length = { text.toString().length() };
			AtomicBoolean pending = new AtomicBoolean(false);
			variableText.setListener(() ->
			{
				// Changes that come faster than the Swing thread are shown once.
				if (pending.compareAndSet(false, true))
					SwingUtilities.invokeLater(() ->
					{
						pending.set(false);
						int begin = newline == null ? 0 : newline.getOffset() + 1;
						String line = variableText.toString();
						try
						{
							document.remove(begin, length[0]);
							document.insertString(begin, line, variableText.getStyle());
							length[0] = line.length();
						}
						catch (BadLocationException e)
						{
							throw new IllegalStateException(e);
						}
					});
			});
		}
		catch (BadLocationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
