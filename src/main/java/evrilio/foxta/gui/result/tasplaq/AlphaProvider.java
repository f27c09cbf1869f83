package evrilio.foxta.gui.result.tasplaq;

import evrilio.foxta.file.RES06Decoder;

/**
 * Gives one coefficient of the polynomial that describes a field inside an element, read from the
 * element's RES06 result (for instance RES06Decoder.ElementResult::getAlphaN).
 */
@FunctionalInterface
public interface AlphaProvider
{
	/**
	 * @param elementResult RES06 result of the element
	 * @param index number of the coefficient, from 1
	 * @return the coefficient
	 */
	double apply(RES06Decoder.ElementResult elementResult, int index);
}
