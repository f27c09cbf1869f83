package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Centre of the entity assistants: the role panel on the left and the geometry panel on the right,
 * each replaced when the user picks another type in the menu.
 */
public class EntityWizardMainPanel extends JPanel
{
	private final JPanel leftPanel = new JPanel(new BorderLayout());
	private final JPanel rightPanel = new JPanel(new BorderLayout());

	public EntityWizardMainPanel()
	{
		// One row of two equal columns, left and right.
		super(new GridLayout(1, 2));
		// A thin line, of the colour of the standard borders, separates the two sides.
		leftPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, new Color(160, 160, 160)));
		add(leftPanel);
		add(rightPanel);
	}

	/**
	 * Shows the panel on the left, in place of the previous one.
	 */
	public void setLeftContentPanel(final AbstractContentPanel<?> panel)
	{
		show(leftPanel, panel);
	}

	/**
	 * Shows the panel on the right, in place of the previous one.
	 */
	public void setRightContentPanel(final AbstractContentPanel<?> panel)
	{
		show(rightPanel, panel);
	}

	private static void show(final JPanel side, final JPanel panel)
	{
		// Everything is removed before the add, so a side never holds more than one panel. A null
		// panel leaves the side empty.
		side.removeAll();
		if (panel != null)
		{
			side.add(panel, BorderLayout.CENTER);
		}
		// The children of a container already shown have changed, so it must be laid out and
		// painted again to show the new panel.
		side.revalidate();
		side.repaint();
	}
}
