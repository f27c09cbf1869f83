package evrilio.foxta.business.interactiondiagram;

import evrilio.common.Formatter;
import evrilio.common.Sequence;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * Builds parameters of one kind, from the arguments that its descriptors define or from the XML
 * element where a parameter stored them; the serial identifies the builder in saved files.
 *
 * @param <V> the variant type
 */
public interface ParameterBuilder<V extends Variant<V>>
{
	/**
	 * @return the serial that identifies this builder in saved files
	 */
	long getSerial();

	/**
	 * @return the descriptors of the arguments that {@link #build(Object...)} expects
	 */
	Sequence<ArgumentDescriptor> getArgumentDescriptors();

	/**
	 * @return a parameter built from arguments matching the descriptors
	 */
	Parameter<V> build(Object... arguments);

	/**
	 * @return a parameter built from the arguments stored in the element by
	 *         {@link Parameter#storeArguments(SmartElement)}
	 */
	Parameter<V> build(SmartElement e);

	/**
	 * @return the formatter of the values of the built parameters
	 */
	Formatter getFormatter();
}
