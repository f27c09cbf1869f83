/*
 * Base Swing panel for editing one print shot. It titles its border with the shot's creation time
 * and adds an activation checkbox row that writes straight back to the shot. Subclasses add
 * further rows built with the same standard row and border helpers, so every row shares one look.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.jdesktop.swingx.border.DropShadowBorder;

import evrilio.common.Resource;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.PrintShot;

public abstract class AbstractConfigurationPanel<P extends PrintShot<V>, V extends Variant<V>>
	extends JPanel
	implements ConfigurationPanel<P, V>
{
	/**
	 * The shot being edited; the listeners modify it directly, with no separate apply step.
	 */
	protected final P       printShot;
	protected final JCheckBox activationCheckBox;

	protected AbstractConfigurationPanel (P printShot)
	{
		super();
		this.printShot = printShot;
		// DateFormat.getTimeInstance formats only the time of day, in the default locale, so the
		// title shows no date.
		setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("edition_du_cliche_de") + " " +
		                                                                           DateFormat.getTimeInstance().format(printShot.getCreationDate())));
		JLabel activationLabel = new JLabel(Resource.getLabel("active"));
		activationCheckBox = new JCheckBox();
		// Starts from the shot's current state, so reopening the panel shows the existing setting.
		activationCheckBox.setSelected(printShot.isEnabled());
		activationCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed (ActionEvent event)
			{
				AbstractConfigurationPanel.this.printShot.setEnabled(activationCheckBox.isSelected());
				// Repaints the whole enclosing window so every view of the shot updates; the panel
				// must be inside a window when the event fires.
				SwingUtilities.getWindowAncestor(AbstractConfigurationPanel.this).repaint();
			}
		});
		add(constructStandardPanel(activationLabel, activationCheckBox));
	}

	/**
	 * Builds one labelled row: a 1x2 grid with a 20 px column gap and a preferred size of 560x35,
	 * label on the left.
	 */
	protected static JPanel constructStandardPanel (JComponent labelComponent, JComponent component)
	{
		JPanel panel = new JPanel(new GridLayout(1, 2, 20, 0));
		panel.setBorder(constructStandardBorder());
		panel.setPreferredSize(new Dimension(560, 35));
		panel.add(labelComponent);
		panel.add(component);
		return panel;
	}

	protected static Border constructStandardBorder ()
	{
		// Black drop shadow of size 5 at 0.5 opacity, with all four side flags true, wrapped
		// around a 3 px empty inset so contents keep off the shadow.
		Border border = new DropShadowBorder(Color.BLACK, 5, 0.5f, 5, true, true, true, true);
		return BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}
}
