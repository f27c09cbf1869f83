/*
 * Reads a two-column charge/displacement table from a text stream in the constructor: after the
 * two header lines, each line's first value goes to the charge list and its second to the
 * displacement list, with any trailing text ignored. Lines that fail are logged and skipped, the
 * last entry of each list is dropped, and get returns a list by its code.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.MessagedThrowable;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;

public class B01Decoder extends Decoder {
    public static final String CODE_DEPLACEMENT = "CODE_DEPLACEMENT";
    public static final String CODE_CHARGE      = "CODE_CHARGE";

    private List2<Double> _tabDeplacements = new SmartList<Double>();
    private List2<Double> _tabCharges      = new SmartList<Double>();

    public B01Decoder(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

        // Skip first and second line

        reader.readLine();
        reader.readLine();

        // Parse the remaining lines

        String line;
        // Two numeric tokens followed by any remaining text, quoted or not, which is matched but
        // never read.
        Pattern pattern = Pattern
        .compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
        + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
        + "(\"?.*\"?)\\s*");
        Matcher matcher;
        while ((line = reader.readLine()) != null) {
            try {
                matcher = pattern.matcher(line);
                // The boolean result is ignored: on a non-matching line group() throws
                // IllegalStateException, which the catch below logs.
                matcher.matches();
                _tabCharges.add(smartParseDouble(matcher.group(1)));
                // If the charge parses but this value fails, the charge stays without a partner
                // and the lists end up with different sizes.
                _tabDeplacements.add(smartParseDouble(matcher.group(2)));
            } catch (Exception e) {
                Common.getLogger().error(
                new MessagedThrowable(" <DecodeurB01> Une erreur " + e.getClass() + " est survenue en lisant la ligne : [" + line + "].", e),
                MainFrame.getMainFrame());
            }
        }
        reader.close();

        // Remove the last value of each arrays

        if (!_tabCharges.isEmpty()) {
            _tabCharges.remove(_tabCharges.size() - 1);
        }
        if (!_tabDeplacements.isEmpty()) {
            _tabDeplacements.remove(_tabDeplacements.size() - 1);
        }

        // Perform a final check of the arrays sizes

        if (_tabCharges.size() != _tabDeplacements.size()) {
            // Reached when some line added a charge but no displacement.
            throw new IOException(
                            "Missing data. One of the arrays has a wrong dimension : \n - Charges       : " + _tabCharges.size() + "" +
                            " \n - Déplacements  : " + _tabDeplacements.size() + "\n");
        }
    }

    public List2<Double> get(final String code) {
        // Returns the decoder's own list, not a copy; any other code, including null, gives null.
        return (CODE_CHARGE.equals(code) ? _tabCharges : (CODE_DEPLACEMENT.equals(code) ? _tabDeplacements : null));
    }
}
