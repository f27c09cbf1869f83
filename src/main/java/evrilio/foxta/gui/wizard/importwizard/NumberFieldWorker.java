/*
 * Normalises numeric text through Decoder.smartParseDouble and the subclass Formatter, then passes
 * the parsed double to a subclass setter. setValueOnObject reuses formatValue, so it parses the
 * formatter's own output. When anything there throws, it records a NumberParseMessage and keeps
 * the object unchanged.
 */
package evrilio.foxta.gui.wizard.importwizard;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.Nameable;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.file.Decoder;

public abstract class NumberFieldWorker<N extends Nameable> implements FieldWorker<N>
{
    public String formatValue(String s)
    {
        try {
            // Only a ParseException is caught here, and then the raw input is returned. Other
            // exceptions from smartParseDouble leave this method, but setValueOnObject still
            // catches them.
            return Tools.formatValue((Double) getFormatter().stringToValue(String.valueOf(Decoder.smartParseDouble(s))),
                    getFormatter());
        } catch (ParseException e) {
            // ignore
        }
        return s;
    }

    protected abstract Formatter getFormatter();

    public N setValueOnObject(String stringValue, N nameable, ImportReport importReport)
    {
        try {
            // When formatValue has fallen back to the raw text, stringToValue parses that text
            // directly and usually throws, which leads to the report.
            double value = (Double) (getFormatter().stringToValue(formatValue(stringValue)));
            nameable = setValueOnObject(value, nameable, importReport);
        } catch (Exception e) {
            importReport.addImportMessage(new NumberParseMessage(stringValue, nameable));
        }
        return nameable;
    }

    protected abstract N setValueOnObject(double value, N nameable, ImportReport importReport);

    private class NumberParseMessage implements ImportMessage
    {
        private final String valueString;
        private final N object;

        private NumberParseMessage(String valueString, N object)
        {
            this.valueString = valueString;
            this.object = object;
        }

        public String getMessage()
        {
            // Uses getName(), which is why N is bound to Nameable.
            return Resource.getLabel("valeur_non_interpretable",
                    new String[]{"%v", valueString, "%c", getName(), "%e", object.getName()});
        }
    }
}
