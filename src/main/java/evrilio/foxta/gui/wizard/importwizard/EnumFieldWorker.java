/*
 * Converts imported text into enum constants by reading the text as a 1-based index into
 * getEnumValues() and passes the constant to the subclass setter. When parsing or lookup fails,
 * formatValue shows "?", while setValueOnObject adds a message to the report and returns the
 * object unchanged.
 */
package evrilio.foxta.gui.wizard.importwizard;

import evrilio.common.Resource;

public abstract class EnumFieldWorker<N, E extends Enum<E>> implements FieldWorker<N>
{
    @Override
    public String formatValue(String s)
    {
        try {
            // Because the index is 1-based, "2" selects the second constant. "0", negative
            // numbers, values past the end and non-numeric text all throw here and end in "?".
            return getEnumValues()[Integer.parseInt(s)-1].toString();
        } catch (Exception e) {
            // ignore
        }
        return "?";
    }

    @Override
    public N setValueOnObject(String stringValue, N object, ImportReport importReport)
    {
        try {
            E value = getEnumValues()[Integer.parseInt(stringValue)-1];
            // This call is inside the same catch, so an exception thrown by the subclass setter is
            // also reported as an unreadable value.
            object = setValueOnObject(value, object, importReport);
        } catch (Exception e) {
            importReport.addImportMessage(new EnumParseMessage(stringValue, object));
        }
        return object;
    }

    protected abstract N setValueOnObject(E value, N object, ImportReport importReport);

    protected abstract E[] getEnumValues();

    private class EnumParseMessage implements ImportMessage
    {
        private final String valueString;
        private final N object;

        private EnumParseMessage(String valueString, N object)
        {
            this.valueString = valueString;
            this.object = object;
        }

        public String getMessage()
        {
            // The placeholders are filled from the raw text, this worker's getName() and the
            // object's toString().
            return Resource.getLabel("valeur_non_interpretable",
                    new String[]{"%v", valueString, "%c", getName(), "%e", object.toString()});
        }
    }
}
