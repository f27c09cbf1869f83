package evrilio.foxta.business.interactiondiagram;

import evrilio.common.Formatter;
import evrilio.common.Sequence;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * Builds criteria sources of one kind, from the arguments that its descriptors define or from the
 * XML element where a source stored them; the serial identifies the builder in saved files.
 *
 * @param <V> the variant type
 */
public interface CriteriaSourceBuilder<V extends Variant<V>>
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
	 * @return a source built from arguments matching the descriptors
	 */
	CriteriaSource<V> build(Object... arguments);

	/**
	 * @return a source built from the arguments stored in the element by
	 *         {@link CriteriaSource#storeArguments(SmartElement)}
	 */
	CriteriaSource<V> build(SmartElement e);

	/**
	 * @return the formatter of the values of the built sources
	 */
	Formatter getFormatter();
}
