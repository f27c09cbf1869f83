/* Stand-in for the maker's library type evrilio.common.CodedEnum, written from its callers. */
package evrilio.common;

/**
 * An enum constant with an integer code, as written in the exchange files (see
 * Tools.findEnumValueWithCode).
 */
public interface CodedEnum
{
	/**
	 * @return the code of the constant
	 */
	int getCode();
}
