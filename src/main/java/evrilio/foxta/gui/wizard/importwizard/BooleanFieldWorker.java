package evrilio.foxta.gui.wizard.importwizard;

import evrilio.common.Resource;

/**
 * Field worker for boolean values.
 * 
 * @param <N>
 *            the classe that is imported
 */
public abstract class BooleanFieldWorker<N> implements FieldWorker<N> {

	/** {@inheritDoc} */
	public String formatValue(String inputValue) {
		// Only "1" and "0" are recognized. Anything else is shown as "?" and is later reported as
		// unparseable.
		return inputValue.equals("1") ? Resource.getLabel("oui") :
			inputValue.equals("0") ? Resource.getLabel("non")
					: "?";
	}

	/** {@inheritDoc} */
	public N setValueOnObject(String value, N object, ImportReport report) {
		// This compares against the localized labels, because the value passed in is the display
		// text produced by formatValue, not the raw cell text.
		if (value.equals(Resource.getLabel("oui"))) {
			return setValueOnObject(true, object, report);
		} else if (value.equals(Resource.getLabel("non"))) {
			return setValueOnObject(false, object, report);
		} else {
			report.addImportMessage(new BooleanParseMessage(value, object));
			// The object is left untouched and the failure is only logged to the report, so the
			// import goes on.
			return object; // unchanged
		}
	}

	/** Sets the parsed boolean value on the object. */
	protected abstract N setValueOnObject(boolean value, N object, ImportReport report);

	private class BooleanParseMessage implements ImportMessage {

		/** The value that could not be parsed. */
		private final String	valueString;

		/** The modified object. */
		private final N			object;

		/** Constructore. */
		private BooleanParseMessage(String valueString, N modifiedObject) {
			this.valueString = valueString;
			this.object = modifiedObject;
		}

		/** {@inheritDoc} */
		public String getMessage() {
			return Resource.getLabel("valeur_non_interpretable", new String[] {
					"%v", valueString, //
					"%c", getName(), //
					"%e", object.toString() });
		}
	}

}
