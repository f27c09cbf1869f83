/*
 * Bundles a wizard data bank with a random non-zero serial and a creation time, and round-trips
 * all three through XML. Identity rests on the serial alone: equals compares it with any
 * ProducibleSet. The importer restores the stored serial and date instead of drawing new ones, so
 * a reloaded set equals the one that was saved.
 */
package evrilio.foxta.business;

import java.util.Date;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.gui.XmlImporterProvider;

/**
 * Default implementation of {@link ProducibleSet}
 *
 * 
 */
public class DefaultProducibleSet implements ProducibleSet, XMLExportable<DefaultProducibleSet, DefaultProducibleSet.DefaultProducibleSetImporter> {

	protected final WizardDataBank dataBank;
	protected final long serial;
	/**
	 * All three fields are final. The data bank reference is kept as given, not copied.
	 */
	protected final Date creationDate;
	
	public DefaultProducibleSet(final WizardDataBank dataBank) {
		this.dataBank = dataBank;
		this.serial = generateSerial();
		this.creationDate = new Date();
	}

	private DefaultProducibleSet(final WizardDataBank dataBank, final long serial, final Date creationDate) {
		this.dataBank = dataBank;
		this.serial = serial;
		this.creationDate = creationDate;
	}
	
	@Override
	public WizardDataBank getDataBank() {
		return this.dataBank;
	}

	@Override
	public long getSerial() {
		return this.serial;
	}

	@Override
	public Date getCreationDate() {
		return this.creationDate;
	}

	@Override
	public SmartElement exportToXML(final String name) {
		final SmartElement e = new DefaultSmartElement(name);
		e.setAttribute2("type", getClass().getSimpleName());
		e.addContent2(dataBank, "wizardDataBank");
		e.setAttribute2("serial", serial);
		// The date is stored as epoch milliseconds and read back with new Date(long).
		e.setAttribute2("creationDate", creationDate.getTime());
		return e;
	}
	
	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof ProducibleSet)) {
			return false;
		}
		// Any ProducibleSet implementation with the same serial counts as equal, whatever its data
		// bank or date.
		return this.serial == ((ProducibleSet) o).getSerial();
	}
	
	@Override
	public int hashCode() {
		// The cast keeps only the low 32 bits of the serial. Equal serials still give equal
		// hashes, so this stays consistent with equals.
		return (int) this.serial;
	}
	
	private static long generateSerial() {
		long serial = 0;
		// Draws again until the value is non-zero, so 0 is never a generated serial.
		do {
			serial = RANDOM.nextLong();
		} while (serial == 0);
		return serial;
	}
	
	private static final Random RANDOM = new Random();
	
	public static class DefaultProducibleSetImporter implements XMLImporter<DefaultProducibleSet> {

		@Override
		public DefaultProducibleSet importFromXML(final SmartElement e, final ReferenceContainer refs) throws ReferenceNotFoundException, Exception {
			final String wizardDataBankClass;
			if (e.getChild2("wizardDataBank").attributeExists2("type")) {
				wizardDataBankClass = e.getChild2("wizardDataBank").getAttributeValue2("type");
			}
			else {
				// No type attribute: default data bank
				wizardDataBankClass = DefaultWizardDataBank.class.getSimpleName();
			}
			
			// Picks an importer by the simple class name in the type attribute and imports the
			// wizardDataBank child as a WizardDataBank.
			final WizardDataBank dataBank = XmlImporterProvider.getImporter(wizardDataBankClass, WizardDataBank.class).importFromXML(e.getChild2("wizardDataBank"), refs);
			
			// If no data bank comes back, the class name is logged and the whole set is dropped by
			// returning null.
			if (dataBank != null) {
				return new DefaultProducibleSet(
						dataBank,
						(Long) e.getAttributeValue2(XMLExportablePrototype.LONG, "serial"),
						new Date((Long) e.getAttributeValue2(XMLExportablePrototype.LONG, "creationDate")));
			}
			else {
				Common.getLogger().warn("Unknown type of wizard data bank found (" + wizardDataBankClass + ")");
				return null;
			}
		}

	}

}
