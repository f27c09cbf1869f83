/*
 * Named store for wizard values, typed as string, double, int or boolean. It is exportable as an
 * XML prototype and can be copied to and restored from the clipboard.
 */
package evrilio.foxta.business;

import java.io.IOException;

import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.XMLExportablePrototype;

public interface WizardDataBank extends XMLExportablePrototype
{
	/**
	 * Checked exception, with or without a message, for a data bank that is rejected as invalid.
	 */
	public static class InvalidDataBankException extends Exception
	{
        public InvalidDataBankException() {}

		public InvalidDataBankException(String message)
		{
			super(message);
		}
	}
	
	public void addValue(String name, String value);
			
	public void addValue(String name, double value);
	
	public void addValue(String name, int value);
	
	public void addValue(String name, boolean value);
	
	/**
	 * Each typed getter declares ReferenceNotFoundException and IllegalStateException, which
	 * callers may need to handle.
	 */
	public String getStringValue(String name) throws ReferenceNotFoundException, IllegalStateException;
	
	public double getDoubleValue(String name) throws ReferenceNotFoundException, IllegalStateException;
	
	public int getIntegerValue(String name) throws ReferenceNotFoundException, IllegalStateException;
	
	public boolean getBooleanValue(String name) throws ReferenceNotFoundException, IllegalStateException;
	
	public void copyToClipboard();
	
	/**
	 * Declares IOException, so a failed clipboard read reaches the caller.
	 */
	public void restoreFromClipboard() throws IOException;
}
