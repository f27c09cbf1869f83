/*
 * Stand-in for the maker's show/hide button (evrilio.common.HideComponentButton, not served),
 * written from the calls of the first commit.
 */
package evrilio.common;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Bouton qui masque ou montre un composant ; son texte propose l'action possible.
 */
public class HideComponentButton extends JButton
{
	private final JComponent component;
	private final String hideText;
	private final String showText;

	/**
	 * @param component Composant masqué ou montré.
	 * @param hideText Texte du bouton quand le composant est visible.
	 * @param showText Texte du bouton quand le composant est masqué.
	 */
	public HideComponentButton(final JComponent component, final String hideText, final String showText)
	{
		super(component.isVisible() ? hideText : showText);
		this.component = component;
		this.hideText = hideText;
		this.showText = showText;
		addActionListener(event -> toggle());
	}

	private void toggle()
	{
		final boolean visible = !component.isVisible();
		component.setVisible(visible);
		setText(visible ? hideText : showText);
		final Container parent = component.getParent();
		if (parent != null)
		{
			parent.revalidate();
			parent.repaint();
		}
	}
}
