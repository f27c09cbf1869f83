package evrilio.foxta.gui.wizard;

/**
 * A decoder made of two decoders read together, such as a result file and the information file
 * that shares its name.
 *
 * @param <P> type of the main decoder
 * @param <S> type of the companion decoder
 */
public interface ComboDecoder<P, S>
{
	/**
	 * @return the decoder of the main file
	 */
	P getPrimaryDecoder();

	/**
	 * @return the decoder of the companion file
	 */
	S getSecondaryDecoder();
}
