/* Stand-in for the maker's library type evrilio.common.Resource, written from its callers. */
package evrilio.common;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The labels of the user interface, read from a java.util.ResourceBundle (for instance
 * Foxta_fr.properties) found on the class path.
 */
public final class Resource
{
	private static volatile ResourceBundle bundle;

	private Resource()
	{
	}

	/**
	 * Loads the label bundle of the given base name for the given language.
	 * @param bundleBaseName base name of the bundle, e.g. "Foxta" for Foxta_fr.properties
	 * @param locale language of the labels
	 */
	public static void initialize(String bundleBaseName, Locale locale)
	{
		bundle = ResourceBundle.getBundle(bundleBaseName, locale);
	}

	/**
	 * @return the label of the given key; the key itself, logged as missing, when no bundle is
	 *         loaded yet or the bundle has no such label
	 */
	public static String getLabel(String key)
	{
		ResourceBundle labels = bundle;
		if (labels == null || !labels.containsKey(key))
		{
			Common.getLogger().warn("Label not found: " + key);
			return key;
		}
		return labels.getString(key);
	}

	/**
	 * Gives the label of the key with its markers replaced.
	 * @param key label key
	 * @param replacements pairs of a marker followed by its text, e.g. {"%f", "file.txt"}
	 * @return the label where each marker is replaced by its text
	 */
	public static String getLabel(String key, String[] replacements)
	{
		String label = getLabel(key);
		for (int i = 0; i + 1 < replacements.length; i += 2)
		{
			label = label.replace(replacements[i], String.valueOf(replacements[i + 1]));
		}
		return label;
	}

	/**
	 * @return true when the bundle has a label for the key
	 */
	public static boolean isDefined(String key)
	{
		ResourceBundle labels = bundle;
		return key != null && labels != null && labels.containsKey(key);
	}
}
