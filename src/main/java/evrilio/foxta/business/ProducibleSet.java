package evrilio.foxta.business;

import java.util.Date;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * What a wizard was given to produce a group of elements, kept so that the group can be edited
 * again with the same wizard; identified by a serial.
 */
public interface ProducibleSet extends XMLExportablePrototype
{
	WizardDataBank getDataBank();

	/**
	 * The value that the elements it produced keep as their producible set serial.
	 */
	long getSerial();

	Date getCreationDate();
}
