package evrilio.foxta.gui.print.block;

/** Image "vide" d'un {@link HeaderReplacer} : ne fait aucun remplacement. Très utile pour éviter les if (null). */
public class NullHeaderReplacer implements HeaderReplacer
{
	/** Ne fait aucun remplacement. @see HeaderReplacer#getReplacementStringFor(String) */
	@Override
	public String getReplacementStringFor(String originalHeaderName)
	{
		// Returns the header unchanged, so callers can always use a replacer without a null check.
		return originalHeaderName;
	}
}
