/*
 * Reads a legacy text project (*.fds) line by line and fills the first variant of a newly created
 * Fondsup with foundation, slope, soil and loading data. The engine constructor does all of the
 * work. It skips a header line, then reads these in order: foundation dimensions, geometry type,
 * slope flag with optional slope line, layer count, one line per layer, soil type and class, an
 * optional "@foxta1.2@" keyword, one or ten loading blocks, and a final module line. Each line
 * must fully match a regex built from one or more reals. Otherwise a DecodingException carrying
 * the offending line stops decoding.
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

import javax.swing.JOptionPane;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.TraitementDonnees;
import evrilio.foxta.gui.MainFrame;

/**
 * Decodeur de fichier *.fds
 *
 */
public class FDSDecoder extends OldFileDecoder<FDSDecoder.FDSDecoderEngine> {

    /**
     * Constructeur
     */
    public FDSDecoder(File file) throws DecodingException, IOException {
        // The file must exist, or an IllegalArgumentException is thrown. The InputStreamReader has
        // no explicit charset, so it uses the platform default. All decoding happens inside the
        // engine constructor.
        super();
        if (!file.exists()) {
            throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
        }
        new FDSDecoderEngine(new InputStreamReader(new FileInputStream(file))); // decodage du fichier
    }

    /**
     * Parses the whole stream in its constructor, keeping to the strict line order described
     * above. A line that does not match aborts the parse.
     */
    public static class FDSDecoderEngine implements DecoderEngine {

        // Nombre reel (virgule ou point, exposant, Infinity, NaN, #VALUE! ou etoiles)
        private static final String REGEX_REAL_MAYBESMART = "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";

        /**
         * Constructeur
         */
        public FDSDecoderEngine(Reader reader) throws DecodingException, IOException {
            // initialisation
            BufferedReader br = new BufferedReader(reader);

            // Creation d'un nouveau fondsup qui sera rempli par les donnees du fichier
            Fondsup f = Fondsup.createNewFondsup();
            // Every value read below is written into this variant, index 0 of the new Fondsup.
            FondsupVariant fv = f.getVariantAt(0);

            String nextLine, nextLine0;

            // Ignore ligne d'entete
            br.readLine();

            // Lecture des dimensions de la fondation
            Pattern pattern1 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s+" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s+" + REGEX_REAL_MAYBESMART + "\\s*");

            nextLine = br.readLine();
            // matches() requires the entire line to fit, with leading and trailing spaces allowed.
            // Each REGEX_REAL_MAYBESMART adds exactly one capturing group because its inner groups
            // are non-capturing, so group n is the nth value. Example: "1,5 0 -2 -3 2.0" gives
            // dim1=1.5, initial cotation 0, reference cotation -2, base cotation -3 and dim2=2.0.
            Matcher matcher = pattern1.matcher(nextLine);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the foundation informations", nextLine);
            }
            // recuperation des valeurs
            double dim1 = Decoder.smartParseDouble(matcher.group(1));
            // The additional layer is enabled for every decoded file, whatever the values.
            fv.getTerrain().setAdditionalLayerEnabled(true);
            fv.getTerrain().setAdditionalLayerInitialCotation(Decoder.smartParseDouble(matcher.group(2)));
            fv.getTerrain().setReferenceCotation(Decoder.smartParseDouble(matcher.group(3)));
            // The final cotation reuses the third value, so it always equals the reference
            // cotation. In the example above both are -2.
            fv.getTerrain().setAdditionalLayerFinalCotation(Decoder.smartParseDouble(matcher.group(3)));
            fv.getFoundation().setBaseCotation(Decoder.smartParseDouble(matcher.group(4)));
            double dim2 = Decoder.smartParseDouble(matcher.group(5));

            // Lecture information supplementaire sur la fondation
            Pattern pattern2 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s*");

            // Second line: an integer geometry code, then the volumic weight of the additional
            // layer.
            nextLine = br.readLine();
            matcher = pattern2.matcher(nextLine);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the foundation additional informations", nextLine);
            }
            int geomType = Decoder.smartParseInteger(matcher.group(1));
            fv.getTerrain().setAdditionalLayerVolumicWeight(Decoder.smartParseDouble(matcher.group(2)));

            // Interpretation des informations de la fondation
            if (geomType == 0 || geomType == 2) {
                // Codes 0 and 2 give a rectangle, with dim1 as width and dim2 as length. Code 1
                // gives a square of side dim1. Any other code, including negatives, gives a circle
                // with diameter dim1. Only the rectangle uses dim2.
                fv.getFoundation().setFoundationType(Foundation.FoundationType.RECTANGULAR);
                fv.getFoundation().setWidth(dim1);
                fv.getFoundation().setLength(dim2);
                // Pour le type de foundation "rectangulaire ancrage", on instaure le mode "rectangulaire" et on avertit l'utilisateur
                if (geomType == 2) {
                    // recuperation de la fenetre principale pour l'affichage d'un message
                    MainFrame mf = MainFrame.getMainFrame();
                    // The dialog is modal, so decoding pauses until the user closes it. It uses
                    // the main frame as its parent and localized labels from Resource.
                    JOptionPane.showMessageDialog(mf, Resource.getLabel("avertissement_conversion_fondation"),
                            Resource.getLabel("informations"), JOptionPane.INFORMATION_MESSAGE);
                }
            } else if (geomType == 1) {
                fv.getFoundation().setFoundationType(Foundation.FoundationType.SQUARE);
                fv.getFoundation().setSquareLength(dim1);
            } else {
                fv.getFoundation().setFoundationType(Foundation.FoundationType.CIRCULAR);
                fv.getFoundation().setDiameter(dim1);
            }

            // Lecture des informations sur le terrain en pente
            Pattern pattern3 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s*");
            nextLine = br.readLine();
            matcher = pattern3.matcher(nextLine);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the near slope enable state", nextLine);
            }
            // Only the value 1 makes the parser consume a slope line. With any other value, the
            // next line read is the soil layer count.
            int modePente = Decoder.smartParseInteger(matcher.group(1));

            if (modePente == 1) {
                Pattern pattern4 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                        + REGEX_REAL_MAYBESMART + "\\s*");
                nextLine = br.readLine();
                matcher = pattern4.matcher(nextLine);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the near slope properties", nextLine);
                }

                fv.setNearSlope(true);
                // The first value is the distance to the slope and the second is its angle.
                fv.setSlopeDistance(Decoder.smartParseDouble(matcher.group(1)));
                fv.setSlopeAngle(Decoder.smartParseDouble(matcher.group(2)));
            }

            // Lecture des informations sur les couches de sol
            Pattern pattern5 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s*");
            Pattern pattern5b = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s+" + REGEX_REAL_MAYBESMART + "\\s*");
            // Two formats are accepted for this line. With two values, processing is per layer.
            // With three values, the third selects the mode: 1 means PAR_COUCHES and anything else
            // means PAR_MESURES. In both formats the layer count is the first value, so group(1)
            // below is valid whichever matcher succeeded.
            nextLine = br.readLine();
            matcher = pattern5.matcher(nextLine);
            if (!matcher.matches()) {
                matcher = pattern5b.matcher(nextLine);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the soil layers count", nextLine);
                }
                fv.setTraitementDonnees(Decoder.smartParseInteger(matcher.group(3)) == 1 ? TraitementDonnees.PAR_COUCHES
                        : TraitementDonnees.PAR_MESURES);
            } else {
                fv.setTraitementDonnees(TraitementDonnees.PAR_COUCHES);
            }

            int nbCouches = Decoder.smartParseInteger(matcher.group(1));
            // The computation step is fixed at 0.5 and is not read from the file.
            fv.setPasCalcul(0.5);

            Pattern pattern6 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s+" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s*");

            // A count of zero or less reads no layer lines, so the next line is taken as the soil
            // type and class.
            for (int i = 0; i < nbCouches; i++) {
                nextLine = br.readLine();
                matcher = pattern6.matcher(nextLine);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the soil layers properties", nextLine);
                }

                // Each layer line needs four values to match. The first is the cotation where the
                // layer is added, the second its limit pressure and the third its oedometric
                // modulus, both set on the layer just added.
                fv.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
                fv.getTerrain().getLastSoilLayer().setLimitPressure(Decoder.smartParseDouble(matcher.group(2)));
                fv.getTerrain().getLastSoilLayer()
                        .setOedometricalModulus(Decoder.smartParseDouble(matcher.group(3)));
            }

            // Lecture de la classe et du type de sol
            Pattern pattern7 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s*");
            Pattern pattern7b = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s+" + REGEX_REAL_MAYBESMART + "\\s*");

            // Two or three values are accepted. Only the first two are read, as soil type code and
            // soil class code.
            nextLine = br.readLine();
            matcher = pattern7.matcher(nextLine);
            if (!matcher.matches()) {
                matcher = pattern7b.matcher(nextLine);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the soil class and type", nextLine);
                }
            }

            // The soil type is the SoilType constant whose code equals the first value. The class
            // lookup that follows depends on this type.
            fv.getTerrain()
                    .setSoilType((Terrain.SoilType) Tools.findEnumValueWithCode(Terrain.SoilType.class,
                            Decoder.smartParseInteger(matcher.group(1))));
            int indexClasseSol = Decoder.smartParseInteger(matcher.group(2));
            // A positive class code is searched among the classes of the chosen type. Zero or a
            // negative code selects the type's first class directly.
            if (indexClasseSol > 0) {
                Terrain.SoilClass[] soilClasses = fv.getTerrain().getSoilType().getSoilClasses();
                boolean soilClassFinded = false;
                // The loop does not break, so if several classes share the code, the last one
                // wins.
                for (Terrain.SoilClass soilClass : soilClasses) {
                    if (soilClass.getCode() == indexClasseSol) {
                        fv.getTerrain().setSoilClass(soilClass);
                        soilClassFinded = true;
                    }
                }
                if (!soilClassFinded) {
                    try {
                        // An unknown code falls back to the first class. Java reports an empty
                        // array with ArrayIndexOutOfBoundsException, a subclass of
                        // IndexOutOfBoundsException, and the catch turns it into a
                        // DecodingException.
                        fv.getTerrain().setSoilClass(soilClasses[0]);
                    } catch (IndexOutOfBoundsException e) {
                        throw new DecodingException("Error : unable to find any valid soil class for this project",
                                nextLine);
                    }
                }
            } else {
                try {
                    fv.getTerrain().setSoilClass(fv.getTerrain().getSoilType().getSoilClasses()[0]);
                } catch (IndexOutOfBoundsException e) {
                    throw new DecodingException("Error : unable to find any valid soil class for this project",
                            nextLine);
                }
            }
            // Interrupteur pour chargement multiples
            boolean multiSaisies = false;

            // The keyword test ignores case and surrounding spaces, so "  @FOXTA1.2@ " counts.
            // Without the keyword, this line is already the tilt line of the first loading.
            nextLine = br.readLine();
            // Recherche du mot clef "@foxta1.2@"
            if (nextLine.trim().toLowerCase().equals("@foxta1.2@")) {
                multiSaisies = true;
                // recuperation de la prochaine ligne
                nextLine = br.readLine();
            }

            // Lecture du chargement (10 par defaut si multisaisie)
            Pattern pattern8 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s*");
            Pattern pattern9 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s*");
            Pattern pattern10 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s+" + REGEX_REAL_MAYBESMART + "\\s*");
            Pattern pattern11b = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s+" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s*");
            Pattern pattern11c = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s*");
            // Each loading block takes four lines: tilt, eccentricity flag, moments and load
            // values. The keyword gives ten blocks; without it there is one.
            for (int i = 0; i < (multiSaisies ? 10 : 1); i++) {
                // The first iteration reuses the line already in nextLine. Later iterations read a
                // new one.
                if (i > 0) {
                    nextLine = br.readLine();
                }
                // Lecture du chargement
                matcher = pattern8.matcher(nextLine);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the load tilt", nextLine);
                }
                double inclinaison = Decoder.smartParseDouble(matcher.group(1));
                nextLine0 = br.readLine();
                // This line must hold a single number, otherwise decoding stops.
                matcher = pattern9.matcher(nextLine0);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the load excentricity enable state", nextLine0);
                }

                nextLine0 = br.readLine();
                double mx, my;
                // The moments line holds four values, of which only the third (mx) and fourth (my)
                // are used. A blank line means both moments are zero. Any other mismatch is an
                // error.
                matcher = pattern11b.matcher(nextLine0);
                if (!matcher.matches()) {
                    if (nextLine0.trim().isEmpty()) {
                        my = 0.0;
                        mx = 0.0;
                    } else {
                        throw new DecodingException("Error when reading the load excentricity and moments", nextLine0);
                    }
                } else {
                    mx = Decoder.smartParseDouble(matcher.group(3));
                    my = Decoder.smartParseDouble(matcher.group(4));
                }

                double nDead, n, nUltLim;
                nextLine = br.readLine();
                // Three values are read as nDead, n and nUltLim. Two values are read as nDead and
                // nUltLim, with n set to 0. A blank line sets all three to 0. Example: "120 0 180"
                // gives nDead=120, n=0, nUltLim=180.
                matcher = pattern10.matcher(nextLine);
                if (!matcher.matches()) {
                    matcher = pattern11c.matcher(nextLine);
                    if (!matcher.matches()) {
                        if (nextLine.trim().isEmpty()) {
                            nDead = 0.0;
                            n = 0.0;
                            nUltLim = 0.0;
                        } else {
                            throw new DecodingException("Error when reading the load value", nextLine);
                        }
                    } else {
                        nDead = Decoder.smartParseDouble(matcher.group(1));
                        n = 0.0;
                        nUltLim = Decoder.smartParseDouble(matcher.group(2));
                    }
                } else {
                    nDead = Decoder.smartParseDouble(matcher.group(1));
                    n = Decoder.smartParseDouble(matcher.group(2));
                    nUltLim = Decoder.smartParseDouble(matcher.group(3));
                }

                // Ajout d'un chargement si ce n'est pas le chargement par defaut
                if (inclinaison != 0 || mx != 0 || my != 0 || n != 0 || nDead != 0 || nUltLim != 0) {
                    // A block whose tilt and five load values are all zero adds nothing. The
                    // arguments go in the order nUltLim, nDead, n, mx, my, which differs from the
                    // order in the file. The sixth argument is always 1.0 and the seventh is
                    // always null.
                    fv.addChargement(nUltLim, nDead, n, mx, my, 1.0, null);
                }
            }

            // Enleve le premier chargement s'il y a d'autres chargements
            if (fv.getNbChargements() > 1) {
                // The loading at index 0 is dropped only when the count exceeds one, so the
                // variant never ends up with no loading because of this step.
                fv.removeChargementAt(0);
            }

            // Recuperation information sur le module additionnel
            Pattern pattern11 = Pattern.compile("\\s*" + REGEX_REAL_MAYBESMART + "\\s+"
                    + REGEX_REAL_MAYBESMART + "\\s+" + REGEX_REAL_MAYBESMART + "\\s*");

            nextLine = br.readLine();
            // The final line needs three values. Only the first is used, and it becomes alpha.
            matcher = pattern11.matcher(nextLine);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the additional module properties", nextLine);
            }
            fv.setAlpha(Decoder.smartParseDouble(matcher.group(1)));

            // Closing the BufferedReader also closes the wrapped reader and file stream. This
            // point is reached only when every line has parsed.
            br.close();
        }
    }

}
