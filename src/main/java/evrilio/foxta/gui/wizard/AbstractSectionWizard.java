package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import evrilio.common.Resource;

/**
 * Base of the assistants that compute the stiffnesses of a pile section from its shape, its
 * dimensions and its modulus.
 */
public abstract class AbstractSectionWizard extends Wizard
{
	/**
	 * Shapes of pile section, in the order of the combo box (saved by ordinal).
	 */
	public enum SectionType
	{
		/**
		 * Saved by ordinal: new shapes go at the end, and reordering changes the meaning of saved
		 * values.
		 */
		SOLID_RECTANGULAR, SOLID_CIRCULAR, TUBULAR;

		@Override
		public String toString()
		{
			// The constant's name is the key of its label, so renaming a constant needs a new
			// label.
			return Resource.getLabel(name());
		}
	}

	protected AbstractSectionWizard(final String title)
	{
		super(title);
	}

	/**
	 * @return a panel holding the component, stretched over the panel's width and centred in its
	 *         height, to be put in a mesh zone
	 */
	protected static JPanel createPanel(final Component component)
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		// Weight 1 both ways with horizontal fill: full width, centred in height, 2 pixels from
		// each edge.
		panel.add(component, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		return panel;
	}
}
