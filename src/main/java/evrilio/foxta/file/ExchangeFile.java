package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;

/**
 * A file exchanged with a calculation kernel (input file or result file) for a variant of type V.
 *
 * @param <V>  le type de variante
 */
public interface ExchangeFile<V extends Variant<V>> {

	/**
	 * Returns the name of this file for the variant given, in the storage location given.
	 */
	String getName(StorageLocation location, V variant);

	/**
	 * Tells whether the kernel always writes this file, so that its absence means missing results.
	 */
	boolean isAlwaysPresent();

	/**
	 * Tells whether this file must be kept when the results are removed.
	 */
	boolean isNotToBeDeleted();

	/**
	 * Returns the extension of this file, with its dot (".tpl").
	 */
	String getExtension();

}
