package evrilio.foxta.business.interactiondiagram;

import evrilio.common.Formatter;

/**
 * Describes one argument that a builder needs to build a parameter or a criteria source (for
 * example the elevation of a "T at elevation" parameter): its label, type, unit and formatter.
 */
public class ArgumentDescriptor
{
	private final String label;
	private final Type type;
	private final String unit;
	private final Formatter formatter;

	/**
	 * @param label the label shown for the argument
	 * @param type the type of its value
	 * @param unit the unit of its value
	 * @param formatter the formatter of its value
	 */
	public ArgumentDescriptor(String label, Type type, String unit, Formatter formatter)
	{
		// The values are stored as given, with no check, so a null label, type, unit or formatter
		// is kept as is.
		this.label = label;
		this.type = type;
		this.unit = unit;
		this.formatter = formatter;
	}
}
