package evrilio.foxta.file;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Assemble un ensemble de décodeurs.
 */
public class DefaultDecoderSet implements DecoderSet {

	/**
	 * Insertion order matters: lookups return the first decoder that matches.
	 */
	private final List2<Decoder> decoders = new SmartList<>();

	/**
	 * Construit un ensemble de décodeurs vide.
	 */
	public DefaultDecoderSet() {
	}

	/**
	 * Ajoute le décodeur spécifié à cet ensemble.
	 *
	 * @param decoder
	 *            le décodeur à ajouter
	 * @return cet ensemble
	 */
	public DefaultDecoderSet add(final Decoder decoder) {
		this.decoders.add(decoder);
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <D extends Decoder> D getDecoder(final Class<D> clazz) {
		// Matches subclasses too, so asking for a base class returns the first decoder of any
		// subtype; returns null when none matches.
		for (final Decoder decoder : this.decoders)
			if (clazz.isInstance(decoder))
				return (D) decoder;
		return null;
	}

	@Override
	public boolean contains(final Class<? extends Decoder> clazz) {
		for (final Decoder decoder : this.decoders)
			if (clazz.isInstance(decoder))
				return true;
		return false;
	}

	@Override
	public boolean isEmpty() {
		return this.decoders.isEmpty();
	}

}
