/*
 * Parses a line-oriented text description of a pile group into a new Groupie, filling its first
 * variant. The engine reads, in order, a title line, a code line, a line giving the pile count,
 * then four lines per pile, and finally any number of six-value external load lines until the end
 * of input. Each line must match its regular expression as a whole, and any mismatch raises
 * DecodingException carrying the offending line. After the piles are read, a flag on the variant
 * records whether any pile has a nonzero delta or omega value.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.Tools;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GPIDecoder extends OldFileDecoder<GPIDecoder.GPIDecoderEngine> {

    /**
     * Rejects a missing file with IllegalArgumentException before opening it. The stream is
     * decoded with the platform default charset because InputStreamReader is given none, and all
     * parsing happens inside the engine constructor.
     */
    public GPIDecoder(File file)
            throws DecodingException, IOException {
        if (!file.exists()) {
            throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
        }

        new GPIDecoderEngine(new InputStreamReader(new FileInputStream(file)));
    }

    public static class GPIDecoderEngine implements DecoderEngine {
        /**
         * Reads the whole input in one pass, top to bottom. If the stream ends before the last
         * pile line, readLine returns null, and Pattern.matcher(null) then throws
         * NullPointerException rather than DecodingException.
         */
        public GPIDecoderEngine(Reader reader)
                throws DecodingException, IOException {
            BufferedReader breader = new BufferedReader(reader);
            Pattern pattern;
            Matcher matcher;

            // Everything decoded lands in variant 0 of a freshly created Groupie, and plus mode is
            // switched off before any pile is added.
            Groupie groupie = Groupie.createNewGroupie();
            GroupieVariant variant = groupie.getVariantAt(0);
            variant.setPlusMode(false);

            // Première ligne
            String cstring = breader.readLine();
            // Quotes are optional and are part of the captured text, so group 1 is the whole line
            // with any quotes kept, and any non-null line matches.
            pattern = Pattern.compile("(\"?.*\"?)");
            matcher = pattern.matcher(cstring);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the calculation title", cstring);
            }
            variant.setCalculationTitle(matcher.group(1));

            // Deuxième ligne
            cstring = breader.readLine();
            // The code line may hold one or two unsigned integers, for example "3 1" or "3". The
            // single-integer pattern is tried only when the two-integer one fails.
            pattern = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s*");
            matcher = pattern.matcher(cstring);
            if (!matcher.matches()) {
                pattern = Pattern.compile("\\s*(\\d+)\\s*");
                matcher = pattern.matcher(cstring);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the detail code", cstring);
                }
            }

            // Troisième ligne
            cstring = breader.readLine();
            // An integer pile count, then a value in the number syntax shared by every later line:
            // an optional sign and digits with a point or a comma ("12.", ".5", "1,5"), with an
            // optional exponent ("2.3E-4"). The literals Infinity, -Infinity, NaN, #VALUE! or a
            // run of asterisks such as "****" are also accepted.
            pattern = Pattern.compile("\\s*(\\d+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(cstring);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the number of piles and the reference cotation", cstring);
            }
            // The pile count fixes how many four-line pile blocks follow, so a count of 0 goes
            // straight to the external load lines.
            final int nPiles = Decoder.smartParseInteger(matcher.group(1));

            // Lignes 4-5-6-7 répétées autant de fois que nbr de pieux entrés
            for (int i = 0; i < nPiles; i++) {
                Pile pile = variant.createAndAddNewPile();
                // Quatrième ligne
                cstring = breader.readLine();
                // Six whitespace-separated numbers: X and Y coordinates, diameter, alpha, beta and
                // a link type code.
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(cstring);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading informations about the pile " + (i + 1) + " (line 4)", cstring);
                }
                pile.getCoordinates().setX(Decoder.smartParseDouble(matcher.group(1)));
                pile.getCoordinates().setY(Decoder.smartParseDouble(matcher.group(2)));
                pile.setDiameter(Decoder.smartParseDouble(matcher.group(3)));
                pile.setAlpha(Decoder.smartParseDouble(matcher.group(4)));
                pile.setBeta(Decoder.smartParseDouble(matcher.group(5)));
                // The link type column uses the general number syntax but is read as an integer
                // and mapped to the Pile.LinkType constant with that code.
                pile.setLinkType(Tools.findEnumValueWithCode(Pile.LinkType.class, Decoder.smartParseInteger(matcher.group(6))));

                // Cinquième ligne
                cstring = breader.readLine();
                // Eight numbers followed by free text. At least one whitespace character must
                // follow the eighth number, and anything after it, quoted or not, is accepted. So
                // "1 2 3 4 5 6 7 8" with nothing after it fails, while "1 2 3 4 5 6 7 8 x"
                // matches.
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(\"?.*\"?)\\s*");
                matcher = pattern.matcher(cstring);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading informations about the pile " + (i + 1) + " (line 5)", cstring);
                }
                pile.setMu(Decoder.smartParseDouble(matcher.group(1)));
                pile.setRho1(Decoder.smartParseDouble(matcher.group(2)));
                pile.setRho2(Decoder.smartParseDouble(matcher.group(3)));
                pile.setRho3(Decoder.smartParseDouble(matcher.group(4)));
                pile.setRho4(Decoder.smartParseDouble(matcher.group(5)));
                pile.setRho5(Decoder.smartParseDouble(matcher.group(6)));
                pile.setRho6(Decoder.smartParseDouble(matcher.group(7)));
                pile.setGamma(Decoder.smartParseDouble(matcher.group(8)));

                // Sixième ligne
                cstring = breader.readLine();
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(cstring);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading informations about the pile " + (i + 1) + " (line 6)", cstring);
                }
                // The sixth line's columns run Tx0, My0, Ty0, Mx0, Tz0, Mz0, so each force is
                // paired with a moment about another axis instead of all forces coming first.
                pile.setTx0(Decoder.smartParseDouble(matcher.group(1)));
                pile.setMy0(Decoder.smartParseDouble(matcher.group(2)));
                pile.setTy0(Decoder.smartParseDouble(matcher.group(3)));
                pile.setMx0(Decoder.smartParseDouble(matcher.group(4)));
                pile.setTz0(Decoder.smartParseDouble(matcher.group(5)));
                pile.setMz0(Decoder.smartParseDouble(matcher.group(6)));

                // Septième ligne
                cstring = breader.readLine();
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(cstring);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading informations about the pile " + (i + 1) + " (line 7)", cstring);
                }
                // Same interleaving as the sixth line: deltaX, omegaY, deltaY, omegaX, deltaZ,
                // omegaZ.
                pile.setDeltaX(Decoder.smartParseDouble(matcher.group(1)));
                pile.setOmegaY(Decoder.smartParseDouble(matcher.group(2)));
                pile.setDeltaY(Decoder.smartParseDouble(matcher.group(3)));
                pile.setOmegaX(Decoder.smartParseDouble(matcher.group(4)));
                pile.setDeltaZ(Decoder.smartParseDouble(matcher.group(5)));
                pile.setOmegaZ(Decoder.smartParseDouble(matcher.group(6)));
            }

            // TODO: mettre dans une méthode à part.
            boolean someEmpty = false;
            // Sets the flag as soon as any pile has any nonzero delta or omega. With two piles
            // where only the second has omegaZ = 0.5, the first pile passes all six checks and the
            // second sets the flag. NaN counts as nonzero because NaN != 0.0 is true, while -0.0
            // counts as zero.
            for (int i = 0; i < variant.getPileCount(); i++) {
                Pile pile = variant.getPile(i);
                if (pile.getDeltaX() != 0.0D) {
                    someEmpty = true;
                    break;
                }
                if (pile.getDeltaY() != 0.0D) {
                    someEmpty = true;
                    break;
                }
                if (pile.getDeltaZ() != 0.0D) {
                    someEmpty = true;
                    break;
                }
                if (pile.getOmegaX() != 0.0D) {
                    someEmpty = true;
                    break;
                }
                if (pile.getOmegaY() != 0.0D) {
                    someEmpty = true;
                    break;
                }
                if (pile.getOmegaZ() != 0.0D) {
                    someEmpty = true;
                    break;
                }
            }
            // The flag is false when there are no piles or when every delta and omega is exactly
            // zero.
            variant.setRaideurDeplacements(someEmpty);

            // TODO: mettre dans une méthode à part.
            while ((cstring = breader.readLine()) != null) {
                // External load. No header because the quantity is unknown
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                // Every remaining line must be one load of six numbers in Tx, My, Ty, Mx, Tz, Mz
                // order. A blank line, including an empty last line, fails the match and raises
                // DecodingException.
                matcher = pattern.matcher(cstring);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading informations about an external load", cstring);
                }
                ExternalLoad eload = new ExternalLoad();
                eload.setTx(Decoder.smartParseDouble(matcher.group(1)));
                eload.setMy(Decoder.smartParseDouble(matcher.group(2)));
                eload.setTy(Decoder.smartParseDouble(matcher.group(3)));
                eload.setMx(Decoder.smartParseDouble(matcher.group(4)));
                eload.setTz(Decoder.smartParseDouble(matcher.group(5)));
                eload.setMz(Decoder.smartParseDouble(matcher.group(6)));
                // Loads are appended in file order, one per line.
                variant.addExternalLoad(eload);
            }

            breader.close();
        }
    }
}
