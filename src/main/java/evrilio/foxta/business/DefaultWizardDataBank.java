/*
 * Stores named wizard values of four kinds in two parallel maps: one for values and one for each
 * name's kind. Each addValue updates both maps. Typed getters check that the name exists and that
 * its kind matches before casting. The bank exports as a flat list of data children, each with a
 * name, a value as text and a kind. It rebuilds from that list when imported from XML and when
 * pasted from the clipboard, where copyToClipboard places the same XML as pretty-printed text.
 */
package evrilio.foxta.business;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextArea;

import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;

public class DefaultWizardDataBank implements WizardDataBank, XMLExportable<DefaultWizardDataBank, DefaultWizardDataBank.DefaultWizardDataBankImporter> {

	private static enum DataType {
		
		STRING_TYPE,
		DOUBLE_TYPE,
		INTEGER_TYPE,
		BOOLEAN_TYPE
		
	}
	
	public DefaultWizardDataBank() {
		
	}
	
	/**
	 * With true, the bank starts from the XML on the clipboard, and a parse failure surfaces as
	 * IOException from the constructor.
	 */
	public DefaultWizardDataBank(final boolean dataOnClipboard) throws IOException {
		if (dataOnClipboard) {
			restoreFromClipboard();
		}
	}
	
	@Override
	public void addValue(final String name, final String s) {
		// Re-adding a name overwrites both its value and its kind. A name changed from double to
		// string makes getDoubleValue throw IllegalStateException afterwards.
		dataBank.put(name, s);
		dataTypes.put(name, DataType.STRING_TYPE);
	}
	
	@Override
	public void addValue(final String name, final double d) {
		dataBank.put(name, Double.valueOf(d));
		dataTypes.put(name, DataType.DOUBLE_TYPE);
	}

	@Override
	public void addValue(final String name, final int i) {
		dataBank.put(name, Integer.valueOf(i));
		dataTypes.put(name, DataType.INTEGER_TYPE);
	}

	@Override
	public void addValue(final String name, final boolean b) {
		dataBank.put(name, Boolean.valueOf(b));
		dataTypes.put(name, DataType.BOOLEAN_TYPE);
	}
	
	@Override
	public String getStringValue(final String name) throws ReferenceNotFoundException, IllegalStateException {
		// A missing name raises ReferenceNotFoundException; a present name of another kind raises
		// IllegalStateException.
		if (!dataBank.containsKey(name)) {
			throw new ReferenceNotFoundException("", name, STRING);
		}
		if (dataTypes.get(name) != DataType.STRING_TYPE) {
			throw new IllegalStateException(name + " is not a string");
		}
		return (String) dataBank.get(name);
	}
	
	@Override
	public double getDoubleValue(final String name) throws ReferenceNotFoundException, IllegalStateException {
		if (!dataBank.containsKey(name)) {
			throw new ReferenceNotFoundException("", name, DOUBLE);
		}
		if (dataTypes.get(name) != DataType.DOUBLE_TYPE) {
			throw new IllegalStateException(name + " is not a double");
		}
		return (Double) dataBank.get(name);
	}
	
	@Override
	public int getIntegerValue(final String name) throws ReferenceNotFoundException, IllegalStateException {
		if (!dataBank.containsKey(name)) {
			throw new ReferenceNotFoundException("", name, INTEGER);
		}
		if (dataTypes.get(name) != DataType.INTEGER_TYPE) {
			throw new IllegalStateException(name + " is not an integer");
		}
		return (Integer) dataBank.get(name);
	}
	
	@Override
	public boolean getBooleanValue(final String name) throws ReferenceNotFoundException, IllegalStateException {
		if (!dataBank.containsKey(name)) {
			throw new ReferenceNotFoundException("", name, BOOLEAN);
		}
		if (dataTypes.get(name) != DataType.BOOLEAN_TYPE) {
			throw new IllegalStateException(name + " is not a boolean");
		}
		return (Boolean) dataBank.get(name);
	}
	
	@Override
	public void copyToClipboard() {
		// The text goes into a throwaway JTextArea, because selectAll followed by copy() places it
		// on the system clipboard.
		final JTextArea area = new JTextArea(new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).outputString(Root.plant(exportToXML("wizardDataBank"))));
		area.selectAll();
		area.copy();
	}
	
	@Override
	public void restoreFromClipboard() throws IOException {
		try {
			final JTextArea area = new JTextArea();
			// paste() into an empty text area reads the clipboard text. Content that is not text
			// leaves the area empty, so the build below fails.
			area.paste();
			
			// Clipboard content is untrusted: no external entities
			final SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			final SmartElement e = XMLUtils.convertXMLTree(builder.build(new StringReader(area.getText())).getRootElement());
			
			// Both maps are cleared only after the XML has parsed, so a parse failure leaves the
			// current contents in place. A failure inside restoreInto can leave the bank partly
			// filled.
			dataBank.clear();
			dataTypes.clear();
			
			restoreInto(this, e);
		}
		catch (final Exception exc) {
			// Every failure, parse errors included, is wrapped in one IOException with the cause
			// attached.
			throw new IOException("Could not import from clipboard !", exc);
		}
	}
	
	private final Map<String, Object> dataBank = new HashMap<String, Object>();
	private final Map<String, DataType> dataTypes = new HashMap<String, DataType>();

	@Override
	public SmartElement exportToXML(final String name) {
		final SmartElement e = new DefaultSmartElement(name);
		e.setAttribute2("type", getClass().getSimpleName());
		
		// Entries come out in HashMap order, which can differ between runs; restoreInto does not
		// depend on that order.
		for (final Map.Entry<String, Object> entry : dataBank.entrySet()) {
			final SmartElement data = new DefaultSmartElement("data");
			
			data.setAttribute2("name", entry.getKey());
			// String.valueOf writes, for example, "2.5" for a double, "7" for an int and "true"
			// for a boolean, and restoreInto parses these back.
			data.setAttribute2("value", String.valueOf(entry.getValue()));
			data.setAttribute2("type", dataTypes.get(entry.getKey()).name());
			
			e.addContent2(data);
		}
		
		return e;
	}

	@SuppressWarnings("unchecked")
	private static void restoreInto(final DefaultWizardDataBank thisBank, final SmartElement e) {
		// Reads each data child in document order, so a later child with the same name overwrites
		// an earlier one.
		for (final SmartElement dataElement : e.getChildren2("data")) {
			Object value;
			final DataType type;
			// Kinds are matched by their exact enum name. Boolean text counts as true only when it
			// is exactly "1" or "true", so "TRUE" or "yes" restore as false.
			if (dataElement.getAttributeValue2("type").equals(DataType.STRING_TYPE.name())) {
				value = dataElement.getAttributeValue2("value");
				type = DataType.STRING_TYPE;
			}
			else if (dataElement.getAttributeValue2("type").equals(DataType.DOUBLE_TYPE.name())) {
				try {
					value = Double.valueOf((String) dataElement.getAttributeValue2("value"));
				}
				catch (final NumberFormatException nfe) {
					// Unparsable double text becomes NaN instead of aborting the whole restore.
					value = Double.NaN;
				}
				type = DataType.DOUBLE_TYPE;
			}
			else if (dataElement.getAttributeValue2("type").equals(DataType.INTEGER_TYPE.name())) {
				try {
					value = Integer.valueOf((String) dataElement.getAttributeValue2("value"));
				}
				catch (final NumberFormatException nfe) {
					// Unparsable integer text, such as "3.5", becomes Integer.MIN_VALUE.
					value = Integer.MIN_VALUE;
				}
				type = DataType.INTEGER_TYPE;
			}
			else if (dataElement.getAttributeValue2("type").equals(DataType.BOOLEAN_TYPE.name())) {
				// exportToXML writes "true"/"false"
				value = Boolean.valueOf(((String) dataElement.getAttributeValue2("value")).equals("1")
						|| ((String) dataElement.getAttributeValue2("value")).equals("true"));
				type = DataType.BOOLEAN_TYPE;
			}
			else {
				// An unknown kind is still stored under its name, with a null value and a null
				// kind. Every typed getter for that name then throws IllegalStateException.
				value = null;
				type = null;
			}
			
			thisBank.dataBank.put((String) dataElement.getAttributeValue2("name"), value);
			thisBank.dataTypes.put((String) dataElement.getAttributeValue2("name"), type);
		}
	}
	
	public static class DefaultWizardDataBankImporter implements XMLImporter<DefaultWizardDataBank> {

		@Override
		public DefaultWizardDataBank importFromXML(final SmartElement e, final ReferenceContainer refs) throws ReferenceNotFoundException, Exception {
			// Each import fills a new bank. The refs container is not consulted.
			final DefaultWizardDataBank alreadyExisting = new DefaultWizardDataBank();
			restoreInto(alreadyExisting, e);
			return alreadyExisting;
		}
		
	}

}
