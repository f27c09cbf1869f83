package ch.randelshofer.quaqua;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.plaf.ComponentUI;

import contrib.ch.randelshofer.quaqua.Quaqua14ColorChooserUI;

/**
 * Stand-in for Quaqua's QuaquaColorChooserUI (the Quaqua look and feel is not served by any
 * registry): the colour chooser UI of the Quaqua copy that the served Substance 5.3 library
 * carries under contrib.ch.randelshofer.quaqua. The choosers named in
 * "ColorChooser.defaultChoosers" that this build lacks, or that cannot be created, are left out.
 */
public class QuaquaColorChooserUI extends Quaqua14ColorChooserUI
{
	/**
	 * Creates the UI of a colour chooser, as Swing asks through the "ColorChooserUI" default.
	 */
	public static ComponentUI createUI(JComponent component)
	{
		return new QuaquaColorChooserUI();
	}

	@Override
	protected AbstractColorChooserPanel[] createDefaultChoosers()
	{
		List<AbstractColorChooserPanel> panels = new ArrayList<AbstractColorChooserPanel>();
		Object names = UIManager.get("ColorChooser.defaultChoosers");
		if (names instanceof String[])
		{
			for (String name : (String[]) names)
			{
				try
				{
					panels.add((AbstractColorChooserPanel) Class.forName(name).getDeclaredConstructor().newInstance());
				}
				catch (ReflectiveOperationException | ClassCastException | LinkageError e)
				{
					// Not in this build, or not able to start without a chooser: left out
				}
			}
		}
		return panels.toArray(new AbstractColorChooserPanel[0]);
	}
}
