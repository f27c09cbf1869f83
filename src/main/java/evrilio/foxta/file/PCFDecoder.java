/*
 * Reads a PCF text file into a new Piecoef project for lateral-load or buckling pile calculations.
 * PCFDecoder checks that the file exists and hands a reader to PCFDecoderEngine, whose constructor
 * does all the parsing, line by line, with one shared numeric-token pattern. The first line picks
 * one of two layouts. If it holds four numbers, a fixed sequence follows: settings, layers, pile
 * zones, distributed and point loads, imposed movements, deflections and optional shear moduli.
 * Any other first line is a title, and numbered blocks follow for the pile and soil and for one or
 * more head loading cases; later cases clone the current variant. A loading case may take T/M
 * couples from a Groupie file, and when that file is missing the user is prompted through dialogs
 * and a file chooser built from the three filters and the reminder panel.
 */
package evrilio.foxta.file;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import evrilio.common.Resource;
import evrilio.common.SecureFileSystemView;
import evrilio.common.VetoException;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.MainFrame;

/**
 * Cette classe lit les fichiers PCF
 */

public class PCFDecoder extends OldFileDecoder<PCFDecoder.PCFDecoderEngine> 
{

    /**
     * Constructeur
     * @param fichier fichier source
     * @throws DecodingException
     * @throws IOException
     * @throws VetoException
     */
    public PCFDecoder(File fichier) throws DecodingException, IOException, VetoException 
    {
        // The existence check runs before any stream is opened, so a missing path fails with
        // IllegalArgumentException carrying the absolute path. A path that exists but cannot be
        // opened still fails, as the IOException thrown by FileInputStream.
        if (!fichier.exists())
            throw new IllegalArgumentException("file must exist : "+fichier.getAbsolutePath());
        // All decoding happens inside the engine constructor, so building the engine runs the
        // whole parse. The InputStreamReader is given no charset, so the platform default charset
        // decodes the file. DecodingException, IOException and VetoException from the engine leave
        // this constructor unchanged.
        new PCFDecoderEngine(new InputStreamReader(new FileInputStream(fichier)));
    }
	
    /**
     * classe interne spécialisée dans le décodage du fichier PCF
     *
     */
    public static class PCFDecoderEngine implements DecoderEngine 
    {

         /**
         * Constructeur
         * @param reader lecteur du fichier de données
         * @throws DecodingException
         * @throws IOException
         * @throws VetoException
         */
        public PCFDecoderEngine(Reader reader) throws DecodingException, IOException, VetoException 
        {
            // Every record is read with readLine, which strips the line terminator. Each pattern
            // below therefore sees only the content of one line, and a pattern must match that
            // whole line.
            BufferedReader br = new BufferedReader(reader);
            // A fresh project is created on each decode. Everything read is written through v,
            // which is taken once here and never reassigned, so every setter below targets the
            // object returned for index 0, even after variants are cloned or deleted.
            Piecoef project=Piecoef.createNewPiecoef();
            PiecoefVariant v=project.getVariantAt(0);

            // The first line decides the layout: exactly four numeric tokens select the sequential
            // layout in the final else branch, and any other content is treated as a title line.
            String ligne=br.readLine();
            // A numeric token is an optional sign, then either digits with an optional trailing
            // point or comma, or optional digits, a point or comma, and digits, with an optional
            // exponent. The literals Infinity (signed or not), NaN and #VALUE!, or a run of
            // asterisks, also qualify. Tokens are separated by whitespace and may be padded with
            // it, so '1 2 3 4' and ' -1,5e3 NaN * 0 ' both match, while '1 2 3' does not. Every
            // pattern in this parser repeats this token.
            Pattern motif = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            Matcher reponse = motif.matcher(ligne);
            // Lines with fewer or more than four tokens, such as a free-text title, lead to the
            // block layout.
            if(!reponse.matches()) 
            {
                // format avec titre en première ligne
                Pattern motifCas2 = Pattern.compile("\\s*(\"?.*\"?)\\s*");
                // The .* takes almost anything, so this check mainly captures the text. Greedy
                // matching leaves trailing blanks inside group 1 and keeps any quotes, which is
                // why the title is trimmed: '  "Pile A"  ' becomes '"Pile A"'.
                Matcher reponseCas2 = motifCas2.matcher(ligne);
                if(!reponseCas2.matches()) 
                {
                    // Reached only by lines the wide pattern still rejects, such as text holding a
                    // Unicode line-separator character that readLine does not split on but that
                    // '.' refuses.
                    throw new DecodingException("Error when reading the first line because the file is unrecognizable",ligne);
                } 
                else 
                {
                    v.setCalculationTitle(reponseCas2.group(1).trim());
                }
                // Remembers the folder of the last Groupie file chosen in the file chooser, so
                // that a later block needing one opens the chooser there. It stays null until the
                // user first browses.
                String dernierRepertoire = null;
                // Counts the loading blocks that produced data. A value above zero tells a later
                // loading block that it must clone before overwriting head data.
                int index=0;
                // Records whether the most recent loading block produced data. It starts true, so
                // a file whose first block is 0 ends without any prompt.
                boolean donneeAJouter = true;
                // Each pass reads one block code line and dispatches on it: 0 ends the file, 1
                // describes the pile and soil, 2 to 5 each describe one head loading case, and any
                // other value is rejected. The only exits are block 0 and exceptions.
                while (true) 
                {
                    ligne=br.readLine();
                    // A block code must be a lone token on its line.
                    Pattern motif3 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    Matcher reponse3 = motif3.matcher(ligne);
                    if (!reponse3.matches()) 
                    {
                        throw new DecodingException("Error when reading the bloc type", ligne);
                    } 
                    else 
                    {
                        // The code is compared as an integer against 0 to 5, so whatever value
                        // smartParseInteger gives for a token decides the branch.
                        int typeBloc = Decoder.smartParseInteger(reponse3.group(1));
                        if (typeBloc == 0) {
                            // When the last loading block was skipped because its Groupie file was
                            // abandoned, the variant prepared for it got no loading from that
                            // block. That variant has to be either removed or accepted.
                            if (!donneeAJouter) // on n'enregistre pas
                            {
                                // With a single variant there is nothing else to keep, so the user
                                // decides whether to continue with it.
                                if (project.getVariantCount()== 1) 
                                {
                                    // Only an explicit No aborts, with VetoException ending the
                                    // whole decode. Yes or closing the dialog (CLOSED_OPTION) lets
                                    // decoding finish.
                                    if (JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("description_projet_vide_piecoef"), Resource.getLabel("projet_vide_piecoef"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)==JOptionPane.NO_OPTION) // on ne veut pas enregistrer
                                    {
                                        throw new VetoException("User cancelled this action");
                                    }
                                } 
                                else 
                                {
                                    // With several variants, the project's current variant is
                                    // deleted instead of asking.
                                    project.deleteCurrentVariant();	
                                }
                            }
                            // The first variant is made current before leaving the loop, whichever
                            // variant was current during parsing.
                            project.setCurrentVariant(0);
                            break;
                        } 
                        else if (typeBloc == 1) 
                        {
                            // Diamètre du pieu
                            ligne=br.readLine();
                            // Block 1 is a fixed run of single-token lines: diameter, inclination,
                            // foot condition, reaction code, output type and reference level. A
                            // layer count line and the per-layer records follow, each level nested
                            // in the previous one's success branch.
                            Pattern motif4 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            Matcher reponse4 = motif4.matcher(ligne);
                            if (!reponse4.matches()) 
                            {
                                throw new DecodingException("Error when reading the pile diameter", ligne);
                            } 
                            else 
                            {
                                // The diameter is not set on the pile here. It is kept in d and
                                // copied as the hole diameter onto every layer this block adds.
                                double d = Decoder.smartParseDouble(reponse4.group(1));
                                // Inclinaison
                                ligne=br.readLine();
                                Pattern motif5 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse5 = motif5.matcher(ligne);
                                if (!reponse5.matches()) 
                                {
                                    throw new DecodingException("Error when reading the pile slope angle", ligne);
                                } 
                                else 
                                {
                                    double i = Decoder.smartParseDouble(reponse5.group(1));
                                    // The inclination goes directly onto the pile, with no
                                    // conversion.
                                    v.getPile().setInclinaison(i);
                                    // Conditions en pied
                                    ligne=br.readLine();
                                    Pattern motif5bis = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                    Matcher reponse5bis = motif5bis.matcher(ligne);
                                    if (!reponse5bis.matches()) 
                                    {
                                        throw new DecodingException("Error when reading the bottom condition of the pile", ligne);
                                    } 
                                    else 
                                    {
                                        // The foot condition is only applied after all layers are
                                        // read: 0 leaves the foot free, any positive value fixes
                                        // translation, and 2 also fixes rotation.
                                        int pied = Decoder.smartParseInteger(reponse5bis.group(1));
                                        // Code coefficient de réaction
                                        ligne=br.readLine();
                                        Pattern motif6 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                        Matcher reponse6 = motif6.matcher(ligne);
                                        if (!reponse6.matches()) 
                                        {
                                            throw new DecodingException("Error when reading the code for the reaction coefficient", ligne);
                                        } 
                                        else 
                                        {
                                            // Code 0 selects manual entry with two tiers, and 1
                                            // the pressiometric elastic permanent case. Any other
                                            // code marks the calculation ERRONE, but the layers
                                            // are still read, through the modulus branch, because
                                            // the layer loop tests only coefType == 0.
                                            int coefType = Decoder.smartParseInteger(reponse6.group(1));
                                            if(coefType==0)
                                                v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS);
                                            else if(coefType==1)
                                                v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES);
                                            else
                                                v.setTypeCalcul(TypeCalcul.ERRONE);
                                            // type de sortie (non utilisé)
                                            ligne=br.readLine();
                                            Pattern motif7 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                            Matcher reponse7 = motif7.matcher(ligne);
                                            if (!reponse7.matches()) 
                                            {
                                                throw new DecodingException("Error when reading the code for the output type", ligne);
                                            } 
                                            else 
                                            {
                                                // cotation de reférence
                                                ligne=br.readLine();
                                                // The reference level applies to the whole terrain.
                                                // In this layout the layer levels that follow are
                                                // read as absolute values, unlike the sequential
                                                // layout, which derives them from thicknesses.
                                                Pattern motif8 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                Matcher reponse8 = motif8.matcher(ligne);
                                                if (!reponse8.matches()) 
                                                {
                                                    throw new DecodingException("Error when reading the reference cotation", ligne);
                                                } 
                                                else 
                                                {
                                                    double reference = Decoder.smartParseDouble(reponse8.group(1));
                                                    v.getTerrain().setReferenceCotation(reference);
                                                    // Nombre de couches
                                                    ligne=br.readLine();
                                                    // The layer count line holds three tokens (count, a
                                                    // second value, family code). Failing that, it holds
                                                    // two tokens (count and the second value), in which
                                                    // case no family is set. Neither form reads the
                                                    // second value.
                                                    Pattern motif9 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                    Matcher reponse9 = motif9.matcher(ligne);
                                                    if (!reponse9.matches()) 
                                                    {
                                                        Pattern motif10 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                        Matcher reponse10 = motif10.matcher(ligne);
                                                        if (!reponse10.matches()) 
                                                        {
                                                            throw new DecodingException("Error when reading the soil layers count", ligne);
                                                        } 
                                                        else 
                                                        {
                                                            // Reusing the two-token matcher lets group 1 below
                                                            // give the count for either form.
                                                            reponse9 = reponse10;
                                                            v.setFamily("");
                                                        }
                                                    } 
                                                    else 
                                                    {
                                                        // The family code comes from the third token, so it
                                                        // only exists in the three-token form.
                                                        int codeClasse = Decoder.smartParseInteger(reponse9.group(3));
                                                        if (codeClasse == 0) 
                                                        {
                                                            v.setFamily("");
                                                        } 
                                                        else 
                                                        {
                                                            // A non-zero code becomes a capital letter by
                                                            // offsetting from code 64 ('@'): 1 gives 'A', 2
                                                            // gives 'B', 26 gives 'Z'. Code 0 means no family.
                                                            v.setFamily("" + (char) (64 + codeClasse));
                                                        }
                                                    }
                                                    // The count is taken as written. A value of 0 reads
                                                    // no layer records, and a negative value skips the
                                                    // loop just as 0 does.
                                                    int nombreCouches = Decoder.smartParseInteger(reponse9.group(1));
                                                    for (int j = 0; j < nombreCouches; j++) 
                                                    {
                                                        // Cotes de plateformes
                                                        ligne=br.readLine();
                                                        // The level line may carry one token or two, and in
                                                        // both forms only the first is used.
                                                        Pattern motif11 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                        Matcher reponse11 = motif11.matcher(ligne);
                                                        if (!reponse11.matches()) 
                                                        {
                                                            Pattern motif12 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                            Matcher reponse12 = motif12.matcher(ligne);
                                                            if (!reponse12.matches()) 
                                                            {
                                                                throw new DecodingException("Error when reading the soil cotation", ligne);
                                                            } 
                                                            else 
                                                            {
                                                                // addCote comes before getLastSoilLayer, so the hole
                                                                // diameter and every later setter in this iteration
                                                                // reach the layer for this level.
                                                                double cote = Decoder.smartParseDouble(reponse12.group(1));
                                                                // on ajoute la couche
                                                                v.addCote(cote);
                                                                // on récupère le diamètre du sondage
                                                                v.getTerrain().getLastSoilLayer().setHoleDiameter(d);
                                                            }
                                                        } 
                                                        else 
                                                        {
                                                            // Same steps as the two-token form, for a line
                                                            // holding only the level.
                                                            double cote = Decoder.smartParseDouble(reponse11.group(1));
                                                            // on ajoute la couche
                                                            v.addCote(cote);
                                                            // on récupère le diamètre du sondage
                                                            v.getTerrain().getLastSoilLayer().setHoleDiameter(d);
                                                        }
                                                        // Nombre de subdivisions
                                                        ligne=br.readLine();
                                                        Pattern motif13 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                        Matcher reponse13 = motif13.matcher(ligne);
                                                        if (!reponse13.matches()) 
                                                        {
                                                            throw new DecodingException("Error when reading the subdivisions count", ligne);
                                                        } 
                                                        else 
                                                        {
                                                            // The subdivision count applies to the layer just
                                                            // added.
                                                            v.getTerrain().getLastSoilLayer().setSubdivisionsCount(Decoder.smartParseInteger(reponse13.group(1)));
                                                        }
                                                        // Produit d’inertie
                                                        ligne=br.readLine();
                                                        Pattern motif14 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                        Matcher reponse14 = motif14.matcher(ligne);
                                                        if (!reponse14.matches()) 
                                                        {
                                                            throw new DecodingException("Error when reading the inertia product", ligne);
                                                        } 
                                                        else 
                                                        {
                                                            double p = Decoder.smartParseDouble(reponse14.group(1));
                                                            // The inertia product is stored for every layer,
                                                            // whatever the reaction code.
                                                            v.getTerrain().getLastSoilLayer().setInertiaProduct(p);
                                                            // Code 0 (manual entry) reads one reaction
                                                            // coefficient line. Every other code, including
                                                            // ERRONE ones, reads two lines: modulus then
                                                            // rheological coefficient.
                                                            if (coefType == 0) 
                                                            {
                                                                // saisie manuelle : coefficient de réaction
                                                                ligne=br.readLine();
                                                                Pattern motif15 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                                Matcher reponse15 = motif15.matcher(ligne);
                                                                if (!reponse15.matches()) 
                                                                {
                                                                    throw new DecodingException("Error when reading the k coefficient", ligne);
                                                                } 
                                                                else
                                                                {
                                                                    double k = Decoder.smartParseDouble(reponse15.group(1));
                                                                    v.getTerrain().getLastSoilLayer().setReactionCoefficient(k);
                                                                    // on ajoute la pression de plastification
                                                                    v.getTerrain().getLastSoilLayer().setPlastificationPressure(1.0e10);
                                                                }
                                                            } 
                                                            else 
                                                            {
                                                                // Module oedométrique
                                                                ligne=br.readLine();
                                                                Pattern motif15 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                                Matcher reponse15 = motif15.matcher(ligne);
                                                                if (!reponse15.matches()) 
                                                                {
                                                                    throw new DecodingException("Error when reading the soil modulus", ligne);
                                                                } 
                                                                else 
                                                                {
                                                                    // The oedometric modulus and the rheological
                                                                    // coefficient must appear in this order, each on its
                                                                    // own line.
                                                                    double emp = Decoder.smartParseDouble(reponse15.group(1));
                                                                    v.getTerrain().getLastSoilLayer().setOedometricalModulus(emp);
                                                                    //Coefficient rhéologique
                                                                    ligne=br.readLine();
                                                                    Pattern motif16 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                                    Matcher reponse16 = motif16.matcher(ligne);
                                                                    if (!reponse16.matches()) 
                                                                    {
                                                                        throw new DecodingException("Error when reading the rheological coefficient", ligne);
                                                                    } 
                                                                    else 
                                                                    {
                                                                        double a = Decoder.smartParseDouble(reponse16.group(1));
                                                                        v.getTerrain().getLastSoilLayer().setRheologicalCoefficient(a);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // pression externe en haut de la tranche
                                                        ligne=br.readLine();
                                                        Pattern motif17 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                        Matcher reponse17 = motif17.matcher(ligne);
                                                        if (!reponse17.matches()) 
                                                        {
                                                            throw new DecodingException("Error when reading the external pressure at top of layer", ligne);
                                                        } 
                                                        else 
                                                        {
                                                            double q = Decoder.smartParseDouble(reponse17.group(1));
                                                            // The distributed load entry is found by the last
                                                            // layer index (layer count minus one), so the top
                                                            // pressure applies to the layer just read.
                                                            v.getChargesRepartiesGroupe().getLoad(v.getTerrain().getSoilLayerCount() - 1).setCharge1(q);
                                                            // Valeur de l’incrément de pression externe
                                                            ligne=br.readLine();
                                                            Pattern motif18 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                                            Matcher reponse18 = motif18.matcher(ligne);
                                                            if (!reponse18.matches()) 
                                                            {
                                                                throw new DecodingException("Error when reading the external pressure increment", ligne);
                                                            } 
                                                            else 
                                                            {
                                                                double dq = Decoder.smartParseDouble(reponse18.group(1));
                                                                // The bottom value is extrapolated linearly over the
                                                                // layer's thickness. For example, q = 10, dq = 2 and
                                                                // a thickness of 3 give charge2 = 10 + 2 × 3 = 16. q
                                                                // is overwritten only after charge1 already holds
                                                                // the top value.
                                                                q = q + dq * v.getTerrain().getThicknessAt(v.getTerrain().getSoilLayerCount() - 1);
                                                                v.getChargesRepartiesGroupe().getLoad(v.getTerrain().getSoilLayerCount() - 1).setCharge2(q);
                                                            }
                                                        }
                                                    }
                                                    // The foot restraint goes on the point load indexed
                                                    // by the layer count, one beyond the last layer
                                                    // index. A translation spring of 1.0e10 is used for
                                                    // any restrained foot.
                                                    if (pied > 0) 
                                                    {
                                                        // si pied différent de libre, alors on bloque la translation
                                                        v.getChargesPonctuellesGroupe().getLoad(v.getTerrain().getSoilLayerCount()).setRaideurRappelPonctuelleTranslation(1.0e10);
                                                    }
                                                    // Only code 2 adds the rotation spring, so code 1
                                                    // restrains translation alone.
                                                    if (pied == 2) 
                                                    {
                                                        // si pied encastré, alors on bloque aussi la rotation
                                                        v.getChargesPonctuellesGroupe().getLoad(v.getTerrain().getSoilLayerCount()).setRaideurRappelPonctuelleRotation(1.0e10);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } 
                        else 
                        {
                            // Codes other than 0 and 1 first prepare a variant. Once a loading
                            // block has produced data, and unless the previous block was skipped,
                            // the current variant is cloned. For blocks 2, 3, 4 all read normally,
                            // the first fills the initial variant and the next two each clone
                            // first. A skipped block's variant is reused by the following block.
                            if (donneeAJouter && index>0) 
                            {
                                // on duplique la variante courante
                                project.cloneCurrentVariant();
                            }
                            // réinitialisation des conditions en tête
                            v.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(0.0);
                            // The head state is cleared before each case so that values from an
                            // earlier case cannot carry over into this one.
                            v.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(0.0);
                            
                            // The forced translation and rotation values and flags are cleared as
                            // well. Each block below turns back on only the ones it reads.
                            v.setTranslationForcedValue(0.0);
                            v.setTranslationForced(false);
                            v.setRotationForcedValue(0.0);
                            v.setRotationForced(false);
                            // Head loads from a previous Groupie file or inline case are removed,
                            // and the multiple-load flag is cleared until block 2 sets it again.
                            v.removeAllHeadLoads();
                            v.setMultipleHeadLoads(false);
                            // Block 2 is a force and moment case. Its first line says whether the
                            // values are inline or come from a Groupie file.
                            if (typeBloc == 2) 
                            {
                                ligne=br.readLine();
                                Pattern motif19 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse19 = motif19.matcher(ligne);
                                if (!reponse19.matches()) 
                                {
                                    throw new DecodingException("Error when reading the T/M source code", ligne);
                                } 
                                else 
                                {
                                    int sourceCodeToute = Decoder.smartParseInteger(reponse19.group(1));
                                    // A source code of 0 means the force and moment are inline.
                                    // Any other value means the next line names a Groupie file of
                                    // T/M couples.
                                    if (sourceCodeToute != 0) 
                                    {
                                        v.setMultipleHeadLoads(true);
                                        ligne=br.readLine();
                                        // The path line is captured the same way as the title, but
                                        // it is not trimmed and its quotes are kept. Trailing
                                        // blanks and quotes therefore become part of the path
                                        // given to File.
                                        Pattern motif20 = Pattern.compile("\\s*(\"?.*\"?)\\s*");
                                        Matcher reponse20 = motif20.matcher(ligne);
                                        if (!reponse20.matches()) 
                                        {
                                            throw new DecodingException("Error when reading the Groupie file path", ligne);
                                        } 
                                        else 
                                        {
                                            String groupie = reponse20.group(1);
                                            File groupieF = new File(groupie);
                                            boolean ignorerGroupie = false;
                                            // The loop repeats until the path exists and can be
                                            // read. A file picked in the chooser is checked again
                                            // on the next pass before being used.
                                            while (!groupieF.exists() || !groupieF.canRead()) 
                                            {
                                                // The dialog's Yes opens a chooser, No skips this
                                                // loading block, and Cancel aborts. choix holds the
                                                // JOptionPane result code.
                                                int choix = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), "<html>" + Resource.getLabel("description_probleme_fichier_groupie") + " : " + groupie + "</b></html>", Resource.getLabel("probleme_fichier_groupie"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                                                // CANCEL_OPTION (2) aborts the whole decode.
                                                if (choix == 2) 
                                                {
                                                    throw new VetoException("User cancelled this action");
                                                } 
                                                else if (choix == 1) 
                                                {
                                                    // NO_OPTION (1) skips this block without reading any
                                                    // loads.
                                                    ignorerGroupie = true;
                                                    break;
                                                } 
                                                else if (choix != 0) 
                                                {
                                                    throw new VetoException("Unknown user choice : " + choix);
                                                } 
                                                else 
                                                {
                                                    // Only YES_OPTION (0) reaches this branch.
                                                    File dernierChoix;
                                                    // On the first browse the chooser starts from the
                                                    // nearest existing ancestor of the missing path.
                                                    if (dernierRepertoire == null) 
                                                    {
                                                        // on remonte jusqu'au premier répertoire parent existant
                                                        dernierChoix = groupieF;
                                                        try 
                                                        {
                                                            // getParentFile gives null once no parent remains,
                                                            // and the exists() call in the loop condition then
                                                            // throws NullPointerException. For a relative
                                                            // 'x/y/f' where nothing exists, the walk visits
                                                            // 'x/y', then 'x', then null.
                                                            do 
                                                            {
                                                                dernierChoix = dernierChoix.getParentFile();
                                                            } 
                                                            while (!dernierChoix.exists());
                                                        } 
                                                        catch (NullPointerException e) 
                                                        {
                                                            // When no ancestor exists, the file system view's
                                                            // default directory is used instead.
                                                            dernierChoix = SecureFileSystemView.getFileSystemView().getDefaultDirectory();
                                                        }
                                                    } 
                                                    else 
                                                    {
                                                        // Later browses, even in later blocks, reopen the
                                                        // folder of the previously chosen Groupie file.
                                                        dernierChoix = new File(dernierRepertoire);
                                                    }
                                                    // The chooser shows three filters, with the combined
                                                    // _xx/_yy one preselected. A side panel reminds the
                                                    // user of the path written in the PCF and of the
                                                    // pile family read in block 1.
                                                    FileChooser fc = new FileChooser(MainFrame.getMainFrame(), Resource.getLabel("rechercher_fichier_groupie"), FileChooser.FileChooserType.OPEN_DIALOG, dernierChoix, new FoxtaFileFilter[]{XX_YY_FILE_FILTER, XX_FILE_FILTER, YY_FILE_FILTER}, XX_YY_FILE_FILTER, new GroupieReminderComponent(groupie, v.getFamily()));
                                                    File fichierGroupie = fc.getSelectedFile();
                                                    // Closing the chooser without a file skips the
                                                    // block, like answering No.
                                                    if (fichierGroupie == null) 
                                                    {
                                                        ignorerGroupie = true;
                                                        break;
                                                    } 
                                                    else 
                                                    {
                                                        groupieF = fichierGroupie;
                                                        // Stores the folder for the next browse, both in
                                                        // this loop and in later blocks.
                                                        dernierRepertoire = fichierGroupie.getParent();
                                                    }
                                                }
                                            }
                                            // A skipped block leaves donneeAJouter false and index
                                            // unchanged. The next loading block then reuses this
                                            // variant instead of cloning, and an end block right
                                            // after starts the cleanup.
                                            if (ignorerGroupie) 
                                            {
                                                donneeAJouter = false;
                                                continue;
                                            }
                                            try 
                                            {
                                                // Each T/M couple in the Groupie file becomes one
                                                // head load on v, in file order.
                                                XXYYDecoder decodeur = new XXYYDecoder(new FileInputStream(groupieF));
                                                for (int i = 0; i < decodeur.getTMCouplesCount(); i++) 
                                                {
                                                    XXYYDecoder.TMCouple couple = decodeur.getTMCouple(i);
                                                    v.addHeadLoad(couple.getT(), couple.getM());
                                                }
                                            } 
                                            catch (Exception e) 
                                            {
                                                throw new DecodingException("Unable to open the Groupie file", ligne);
                                            }
                                            // Marks this block as having produced data, so the
                                            // next loading block will clone.
                                            donneeAJouter = true;
                                            index++;
                                        }
                                    } 
                                    else 
                                    {
                                        // cas tete
                                        // Ty
                                        ligne=br.readLine();
                                        // An inline value that fails the token pattern is accepted
                                        // only when the line is blank, and then the force stays 0.
                                        // Any other text is an error. Every head value in blocks 2
                                        // to 5 follows this rule.
                                        Pattern motif20 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                        Matcher reponse20 = motif20.matcher(ligne);
                                        if (!reponse20.matches()) 
                                        {
                                            if(!ligne.trim().isEmpty())
                                                throw new DecodingException("Error when reading the Ty value", ligne); 
                                            else
                                                v.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(0.0);
                                        } 
                                        else 
                                        {
                                            v.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(Decoder.smartParseDouble(reponse20.group(1)));
                                        }
                                        // Mx
                                        ligne=br.readLine();
                                        // The bending moment line follows the lateral force, with
                                        // the same blank-means-zero rule.
                                        Pattern motif21 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                        Matcher reponse21 = motif21.matcher(ligne);
                                        if (!reponse21.matches()) 
                                        {
                                            if(!ligne.trim().isEmpty())
                                                throw new DecodingException("Error when reading the Mx value", ligne);
                                            else
                                                v.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(0.0);
                                        } 
                                        else 
                                        {
                                            v.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(Decoder.smartParseDouble(reponse21.group(1)));
                                        }
                                        // Inline values always count as data, even when both were
                                        // blank.
                                        donneeAJouter = true;
                                        index++;
                                    }
                                }
                            } 
                            else if (typeBloc == 3) 
                            {
                                // Wx forcé en tête
                                v.setRotationForced(true);
                                // Ty
                                ligne=br.readLine();
                                Pattern motif20 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse20 = motif20.matcher(ligne);
                                if (!reponse20.matches()) 
                                {
                                    if(!ligne.trim().isEmpty())
                                        throw new DecodingException("Error when reading the Ty value", ligne);
                                    else
                                        v.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(0.0);
                                } 
                                else 
                                {
                                    v.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(Decoder.smartParseDouble(reponse20.group(1)));
                                }
                                // The second line is the imposed rotation value.
                                ligne=br.readLine();
                                Pattern motif21 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse21 = motif21.matcher(ligne);
                                if (!reponse21.matches()) 
                                {
                                    if(!ligne.trim().isEmpty())
                                        throw new DecodingException("Error when reading the Wx value", ligne);
                                    else
                                        v.setRotationForcedValue(0.0);
                                } 
                                else 
                                {
                                    v.setRotationForcedValue(Decoder.smartParseDouble(reponse21.group(1)));
                                }
                                // Each successful block 3 to 5 marks data and advances the count,
                                // exactly as block 2 does.
                                donneeAJouter = true;
                                index++;
                            } 
                            else if (typeBloc == 4) 
                            {
                                // Y forcé en tête
                                v.setTranslationForced(true);
                                // Mx
                                ligne=br.readLine();
                                Pattern motif21 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse21 = motif21.matcher(ligne);
                                if (!reponse21.matches()) 
                                {
                                    if(!ligne.trim().isEmpty())
                                        throw new DecodingException("Error when reading the Mx value", ligne);
                                    else
                                        v.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(0.0);
                                } 
                                else 
                                {
                                    v.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(Decoder.smartParseDouble(reponse21.group(1)));
                                }
                                // The second line is the imposed translation value.
                                ligne=br.readLine();
                                Pattern motif22 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse22 = motif22.matcher(ligne);
                                if (!reponse22.matches()) 
                                {
                                    if(!ligne.trim().isEmpty())
                                        throw new DecodingException("Error when reading the Y value", ligne);
                                    else
                                        v.setTranslationForcedValue(0.0);
                                } 
                                else 
                                {
                                    v.setTranslationForcedValue(Decoder.smartParseDouble(reponse22.group(1)));
                                }
                                donneeAJouter = true;
                                index++;
                            } 
                            else if (typeBloc == 5) 
                            {
                                // Y,Wx forcés en tête
                                v.setTranslationForced(true);
                                v.setRotationForced(true);
                                // Y
                                ligne=br.readLine();
                                Pattern motif22 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse22 = motif22.matcher(ligne);
                                if (!reponse22.matches()) 
                                {
                                    if(!ligne.trim().isEmpty())
                                        throw new DecodingException("Error when reading the Y value", ligne);
                                    else
                                        v.setTranslationForcedValue(0.0);
                                } 
                                else 
                                {
                                    v.setTranslationForcedValue(Decoder.smartParseDouble(reponse22.group(1)));
                                }
                                // Wx
                                ligne=br.readLine();
                                Pattern motif21 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse21 = motif21.matcher(ligne);
                                if (!reponse21.matches()) 
                                {
                                    if(!ligne.trim().isEmpty())
                                        throw new DecodingException("Error when reading the Wx value", ligne);
                                    else
                                        v.setRotationForcedValue(0.0);
                                } 
                                else 
                                {
                                    v.setRotationForcedValue(Decoder.smartParseDouble(reponse21.group(1)));
                                }
                                // The order of these two updates has no effect, since nothing
                                // reads them until the next block.
                                index++;
                                donneeAJouter = true;
                            } 
                            else 
                            {
                                // Codes such as 6 or -1 end here. Unlike the other errors, the
                                // exception carries the code itself rather than the line.
                                throw new DecodingException("Error when interpreting the bloc code", ""+typeBloc);
                            }
                        }
                    }
                }
            } 
            else 
            {
                // In the sequential layout the first line gives the analysis kind, the method, the
                // approach scheme and the increment count, in that order.
                int moment = Decoder.smartParseInteger(reponse.group(1));
                int methode = Decoder.smartParseInteger(reponse.group(2));
                int schemaApproche = Decoder.smartParseInteger(reponse.group(3));
                // The sign of moment matters only for lateral analysis: 1 and -1 both select
                // lateral loading, and -1 also enables shear deformations and a trailing shear
                // section. For buckling only 2 is tested, so -2 falls to ERRONE.
                if (Math.abs(moment) == 1) 
                {
                    // Sollicitations latérales du sol
                    if (methode == 1) 
                    {
                        // Method 1 is the pressiometric elastic model. Scheme 1 is permanent,
                        // scheme 2 is short duration, and any other scheme is ERRONE.
                        if (schemaApproche == 1) 
                            v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES);
                        else if (schemaApproche == 2)
                            v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE);
                        else
                            v.setTypeCalcul(TypeCalcul.ERRONE);
                    } 
                    else if (methode == 2) 
                    {
                        // Method 2 is the elastoplastic model, with four schemes. A fifth or a
                        // zero scheme gives ERRONE.
                        if (schemaApproche == 1) 
                            v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE);
                        else if (schemaApproche == 2) 
                            v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT);
                        else if (schemaApproche == 3) 
                            v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT);
                        else if (schemaApproche == 4) 
                            v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT);
                        else
                            v.setTypeCalcul(TypeCalcul.ERRONE);
                    } 
                    else if (methode == 3) 
                    {
                         // Methods 3 and 4 ignore the scheme and pick manual entry with two or
                         // three tiers.
                         v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS);
                    } 
                    else if (methode == 4) 
                    {
                        v.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS);
                    } 
                    else
                    {
                        v.setTypeCalcul(TypeCalcul.ERRONE);
                    }
                } 
                else if (moment == 2) 
                {
                    // Buckling accepts method 1 (pressiometric elastic) or 2 (manual). The scheme
                    // value is not consulted.
                    if (methode == 1) 
                    {
                        //Flambement avec données pressiométriques en mode élastique
                        v.setTypeCalcul(TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE);
                    } 
                    else if (methode == 2) 
                    {
                        //Flambement avec saisie manuelle
                        v.setTypeCalcul(TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE);
                    } 
                    else
                    {
                        v.setTypeCalcul(TypeCalcul.ERRONE);
                    }
                }
                else
                {
                    // An unknown kind does not stop decoding. The rest of the file is still read,
                    // with the calculation marked ERRONE.
                    v.setTypeCalcul(TypeCalcul.ERRONE);
                }
                if(moment==-1)
                {
                    v.setShearDeformations(true);
                }
                // The fourth token is the increment count, read whatever the analysis kind.
                v.setNombreIncrements(Decoder.smartParseInteger(reponse.group(4)));
                // cotation de référence, inclinaison et nombre d'itérations
                ligne=br.readLine();
                // The second line has four tokens: reference level, inclination, a third value
                // that is not read, and the iteration count.
                Pattern motifBis
                    = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                Matcher matcherBis = motifBis.matcher(ligne);
                if (!matcherBis.matches()) 
                {
                    throw new DecodingException("Error when reading the reference cotation and further informations", ligne);
                } 
                else 
                {
                    double reference = Decoder.smartParseDouble(matcherBis.group(1));
                    v.getTerrain().setReferenceCotation(reference);
                    double inclinaison = Decoder.smartParseDouble(matcherBis.group(2));
                    v.getPile().setInclinaison(inclinaison);
                    int nombreIterations = Decoder.smartParseInteger(matcherBis.group(4));
                    v.setNombreIterations(nombreIterations);
                    // Nombre de couches
                    ligne=br.readLine();
                    Pattern motif9 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    Matcher reponse9 = motif9.matcher(ligne);
                    if (!reponse9.matches()) 
                    {
                        throw new DecodingException("Error when reading the soil layers count", ligne);
                    } 
                    else 
                    {
                        // The layer levels are not written directly.
                        int nombreCouches = Decoder.smartParseInteger(reponse9.group(1));
                        // Lecture des couches
                        double reference2 = v.getTerrain().getReferenceCotation();
                        for (int j = 0; j < nombreCouches; j++) 
                        {
                            ligne=br.readLine();
                            Pattern motif11
                                = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            Matcher reponse11 = motif11.matcher(ligne);
                            if (!reponse11.matches()) 
                            {
                                throw new DecodingException("Error when reading the soil layers informations", ligne);
                            } 
                            else 
                            {
                                double en = Decoder.smartParseDouble(reponse11.group(1));
                                reference2 = reference2 - en;
                                v.addCote(reference2);
                                // The second token is the subdivision count, and getLastSoilLayer
                                // reaches the layer addCote just added.
                                v.getTerrain().getLastSoilLayer().setSubdivisionsCount(Decoder.smartParseInteger(reponse11.group(2)));
                            }
                        }
                        // Nombre de zones de définition du pieu
                        ligne=br.readLine();
                        // Only the shape of this count line is checked. The loop below is bounded
                        // by the layer count, and zone j is written onto layer j.
                        Pattern motif12 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        Matcher reponse12 = motif12.matcher(ligne);
                        if (!reponse12.matches()) 
                        {
                            throw new DecodingException("Error when reading the pile definition zones count", ligne);
                        }
                        // Lecture des zones de définition du pieu
                        for (int j = 0; j < nombreCouches; j++) 
                        {
                            ligne=br.readLine();
                            Pattern motif13
                                = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            // A zone line carries eight tokens. Group 3 is always the inertia
                            // product, while groups 4 to 8 change meaning with the calculation
                            // type set from the first line.
                            Matcher reponse13 = motif13.matcher(ligne);
                            if (!reponse13.matches()) 
                            {
                                throw new DecodingException("Error when reading the pile definition zones informations", ligne);
                            } 
                            else 
                            {
                                v.getTerrain().getSoilLayerAt(j).setInertiaProduct(Decoder.smartParseDouble(reponse13.group(3)));
                                if (!v.getTypeCalcul().isFlambement()) 
                                {
                                    // Pressiometric models, elastic or elastoplastic, read the
                                    // modulus, the rheological coefficient and the probe diameter
                                    // from groups 4 to 6.
                                    if (v.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() 
                                        || v.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) 
                                    {
                                        v.getTerrain().getSoilLayerAt(j).setOedometricalModulus(Decoder.smartParseDouble(reponse13.group(4)));
                                        v.getTerrain().getSoilLayerAt(j).setRheologicalCoefficient(Decoder.smartParseDouble(reponse13.group(5)));
                                        v.getTerrain().getSoilLayerAt(j).setHoleDiameter(Decoder.smartParseDouble(reponse13.group(6)));
                                    }
                                    // Elastoplastic models also read the creep pressure and the
                                    // limit pressure from groups 7 and 8.
                                    if (v.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) 
                                    {
                                        v.getTerrain().getSoilLayerAt(j).setCreepPressure(Decoder.smartParseDouble(reponse13.group(7)));
                                        v.getTerrain().getSoilLayerAt(j).setLimitPressure(Decoder.smartParseDouble(reponse13.group(8)));
                                    }
                                    // Manual entry reads the first tier, reaction coefficient and
                                    // plastification pressure, from groups 4 and 5.
                                    if (v.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS || v.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) 
                                    {
                                        v.getTerrain().getSoilLayerAt(j).setReactionCoefficient(Decoder.smartParseDouble(reponse13.group(4)));
                                        v.getTerrain().getSoilLayerAt(j).setPlastificationPressure(Decoder.smartParseDouble(reponse13.group(5)));
                                    }
                                    // Three tiers adds the second tier from groups 6 and 7 and
                                    // takes the diameter from group 8.
                                    if (v.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) 
                                    {
                                        v.getTerrain().getSoilLayerAt(j).setReactionCoefficient2(Decoder.smartParseDouble(reponse13.group(6)));
                                        v.getTerrain().getSoilLayerAt(j).setPlastificationPressure2(Decoder.smartParseDouble(reponse13.group(7)));
                                        v.getTerrain().getSoilLayerAt(j).setHoleDiameter(Decoder.smartParseDouble(reponse13.group(8)));
                                    }
                                    // With two tiers, group 6 is the diameter.
                                    if (v.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) 
                                    {
                                        v.getTerrain().getSoilLayerAt(j).setHoleDiameter(Decoder.smartParseDouble(reponse13.group(6)));
                                    }
                                } 
                                else 
                                {
                                    // Pressiometric buckling reads groups 4 to 6 like the lateral
                                    // elastic case. Any other buckling type reads the reaction
                                    // coefficient from group 4 and the diameter from group 5.
                                    if (v.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) 
                                    {
                                        v.getTerrain().getSoilLayerAt(j).setOedometricalModulus(Decoder.smartParseDouble(reponse13.group(4)));
                                        v.getTerrain().getSoilLayerAt(j).setRheologicalCoefficient(Decoder.smartParseDouble(reponse13.group(5)));
                                        v.getTerrain().getSoilLayerAt(j).setHoleDiameter(Decoder.smartParseDouble(reponse13.group(6)));
                                    } 
                                    else 
                                    {
                                        v.getTerrain().getSoilLayerAt(j).setReactionCoefficient(Decoder.smartParseDouble(reponse13.group(4)));
                                        v.getTerrain().getSoilLayerAt(j).setHoleDiameter(Decoder.smartParseDouble(reponse13.group(5)));
                                    }
                                }
                            }
                        }
                        // Nombre de distributions de charge (une valeur de chargement par couche est lue)
                        ligne=br.readLine();
                        // Only the shape of this count line is checked. One distributed load line
                        // is read per layer.
                        Pattern motif14 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        Matcher reponse14 = motif14.matcher(ligne);
                        if (!reponse14.matches())
                            throw new DecodingException("Error when reading the distributed loads count", ligne);
                        // Lecture du chargement sur les couches          
                        boolean chargementAjoute = false;
                        // For each layer, groups 3 and 4 give the top and bottom loads. Buckling
                        // analyses still read the lines but store nothing.
                        for (int j = 0; j < nombreCouches; j++) 
                        {
                            ligne=br.readLine();
                            Pattern motif15
                                = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            Matcher reponse15 = motif15.matcher(ligne);
                            if (!reponse15.matches())
                                throw new DecodingException("Error when reading the distributed loads informations", ligne);
                            else {
                                if(!v.getTypeCalcul().isFlambement())
                                {
                                    v.getChargesRepartiesGroupe().getLoad(j).setCharge1(Decoder.smartParseDouble(reponse15.group(3)));
                                    v.getChargesRepartiesGroupe().getLoad(j).setCharge2(Decoder.smartParseDouble(reponse15.group(4)));
                                    // A single non-zero value on any layer is enough to activate
                                    // distributed loads. If every layer has 0 and 0, or the
                                    // analysis is buckling, they stay off.
                                    if(v.getChargesRepartiesGroupe().getLoad(j).getCharge1()!=0.0 || v.getChargesRepartiesGroupe().getLoad(j).getCharge2()!=0.0) chargementAjoute=true;
                                }
                            }
                        }
                        v.setChargesRepartiesActivated(chargementAjoute);
                        // Nombre de groupes de chargement ponctuels
                        ligne=br.readLine();

                        // Only the shape of this count line is checked. The loop reads one line
                        // per layer boundary, nombreCouches + 1 in total: with 3 layers, entries 0
                        // to 3 are filled.
                        Pattern motif16 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        Matcher reponse16 = motif16.matcher(ligne);
                        if (!reponse16.matches()) 
                        {
                            throw new DecodingException("Error when reading the concentrated loads count", ligne);
                        }
                        // Lecture des charges ponctuelles
                        for (int i = 0; i < nombreCouches + 1; i++) 
                        {
                            ligne=br.readLine();
                            Pattern motif17
                                = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            Matcher reponse17 = motif17.matcher(ligne);
                            if (!reponse17.matches()) 
                            {
                                throw new DecodingException("Error when reading the concentrated loads informations", ligne);
                            } 
                            else 
                            {
                                if(!v.getTypeCalcul().isFlambement())
                                {
                                    // The lateral force and moment (groups 2 and 3) are skipped
                                    // for buckling. The translation and rotation springs (groups 4
                                    // and 5) are stored for every type.
                                    v.getChargesPonctuellesGroupe().getLoad(i).setEffortLateralPonctuel(Decoder.smartParseDouble(reponse17.group(2)));
                                    v.getChargesPonctuellesGroupe().getLoad(i).setMomentFlechissantPonctuel(Decoder.smartParseDouble(reponse17.group(3)));
                                }
                                v.getChargesPonctuellesGroupe().getLoad(i).setRaideurRappelPonctuelleTranslation(Decoder.smartParseDouble(reponse17.group(4)));
                                v.getChargesPonctuellesGroupe().getLoad(i).setRaideurRappelPonctuelleRotation(Decoder.smartParseDouble(reponse17.group(5)));
                            }
                        }

                        // Contrainte imposée en tête
                        ligne=br.readLine();
                        Pattern motif18 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        Matcher reponse18 = motif18.matcher(ligne);
                        if (!reponse18.matches()) 
                        {
                            throw new DecodingException("Error when reading the imposed movements code", ligne);
                        } 
                        else 
                        {
                            // Code 1 reads one imposed-movement line. A negative code -n reads n
                            // head-load lines, so -3 reads three. A code of 0 or above 1 reads
                            // nothing more.
                            int codeContrainte = Decoder.smartParseInteger(reponse18.group(1));
                            if (codeContrainte == 1) 
                            {
                                ligne=br.readLine();
                                Pattern motif19
                                    = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse19 = motif19.matcher(ligne);

                                if (!reponse19.matches()) 
                                {
                                    throw new DecodingException("Error when reading the imposed movements type and values", ligne);
                                } 
                                else 
                                {
                                    // Type 2 imposes translation, 3 imposes rotation, and 4
                                    // imposes both. Any other type reads the values but imposes
                                    // neither.
                                    int typeConstrainte = Decoder.smartParseInteger(reponse19.group(1));
                                    if (typeConstrainte == 2 || typeConstrainte == 4) 
                                    {
                                        v.setTranslationForced(true);
                                        v.setTranslationForcedValue(Decoder.smartParseDouble(reponse19.group(2)));
                                    }
                                    if (typeConstrainte == 3 || typeConstrainte == 4) 
                                    {
                                        v.setRotationForced(true);
                                        v.setRotationForcedValue(Decoder.smartParseDouble(reponse19.group(3)));
                                    }
                                }
                            } 
                            else if (codeContrainte < 0) 
                            {
                                for (int j = 0; j < -codeContrainte; j++) 
                                {
                                    ligne=br.readLine();
                                    Pattern motif20
                                        = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                    Matcher reponse20 = motif20.matcher(ligne);
                                    if (!reponse20.matches())
                                        throw new DecodingException("Error when reading a head load", ligne);
                                    else 
                                    {
                                        // Each line gives one head load as a (T, M) pair, added in
                                        // file order.
                                        v.addHeadLoad(Decoder.smartParseDouble(reponse20.group(1)), Decoder.smartParseDouble(reponse20.group(2)));
                                    }
                                }
                            }
                        }

                        // Déformées imposées
                        ligne=br.readLine();
                        Pattern motif21 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        Matcher reponse21 = motif21.matcher(ligne);
                        if (!reponse21.matches()) 
                        {
                            throw new DecodingException("Error when reading the deflection points count", ligne);
                        } 
                        else 
                        {
                            // Each deflection line supplies two values, passed to addGzValue in
                            // order. Imposed deflection is switched on only when at least one
                            // point was read.
                            int nbPointsDeformees = Decoder.smartParseInteger(reponse21.group(1));
                            for (int j = 0; j < nbPointsDeformees; j++) 
                            {
                                ligne=br.readLine();
                                Pattern motif22
                                    = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher reponse22 = motif22.matcher(ligne);
                                if (!reponse22.matches())
                                    throw new DecodingException("Error when reading the deflection points informations", ligne);
                                else 
                                {
                                    v.addGzValue(Decoder.smartParseDouble(reponse22.group(1)), Decoder.smartParseDouble(reponse22.group(2)));
                                }
                            }
                            v.setDeformeeImposeeActivated(nbPointsDeformees>0);
                        }
                        
                        // Only files whose first token is -1 carry this trailing shear section.
                        if(moment==-1)
                        {
                            // Nombre de modules de cisaillement
                            ligne=br.readLine();
                            Pattern motif23 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            Matcher reponse23 = motif23.matcher(ligne);
                            if (!reponse23.matches()) 
                            {
                                throw new DecodingException("Error when reading the shear stiffness values count", ligne);
                            } 
                            else 
                            {
                                // Module de cisaillement
                                int nbModulesCisaillement = Decoder.smartParseInteger(reponse23.group(1));
                                // Value j goes to layer j, so the count is expected to stay within
                                // the number of layers read earlier.
                                for (int j = 0; j < nbModulesCisaillement; j++) 
                                {
                                    ligne=br.readLine();
                                    Pattern motif24 = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                    Matcher reponse24 = motif24.matcher(ligne);
                                    if (!reponse24.matches()) 
                                    {
                                        throw new DecodingException("Error when reading a shear stiffness value", ligne);
                                    } 
                                    else 
                                    {
                                        v.getTerrain().getSoilLayerAt(j).setShearStiffness(Decoder.smartParseDouble(reponse24.group(1)));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Closing the BufferedReader also closes the reader it wraps, and with it the file
            // stream that PCFDecoder opened.
            br.close();

        }
	
        

        /**
         * Each chooser filter accepts directories so the user can navigate, and matches a suffix
         * of the lower-cased name, so 'PILE_XX' and 'pile_xx' both pass. This filter accepts
         * either suffix and is the one preselected.
         */
        private static final FoxtaFileFilter XX_YY_FILE_FILTER = new FoxtaFileFilter() 
        {
            @Override
            public boolean isExclusive() {
                return true;
            }

            @Override
            public String getExtension() {
                // Matching relies only on the name suffix in accept, so no dotted extension is
                // reported.
                return null;
            }

            @Override
            public String getDescription() {
                return Resource.getLabel("fichiers_xx_yy");
            }

            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                // The underscore is part of the suffix, so a name ending in 'xx' without it is
                // refused.
                return f.getName().toLowerCase().endsWith("_xx") || f.getName().toLowerCase().endsWith("_yy");
            }
        };
        /**
         * Keeps only names ending in _xx, plus directories.
         */
        private static final FoxtaFileFilter XX_FILE_FILTER = new FoxtaFileFilter() 
        {
            @Override
            public boolean isExclusive() {
                return true;
            }

            @Override
            public String getExtension() {
                return null;
            }

            @Override
            public String getDescription() {
                return Resource.getLabel("fichiers_xx");
            }

            @Override
            public boolean accept(File f) 
            {
                if (f.isDirectory()) {
                    return true;
                }
                return f.getName().toLowerCase().endsWith("_xx");
            }
        };
        /**
         * Keeps only names ending in _yy, plus directories.
         */
        private static final FoxtaFileFilter YY_FILE_FILTER = new FoxtaFileFilter() 
        {
            @Override
            public boolean isExclusive() 
            {
                return true;
            }

            @Override
            public String getExtension() 
            {
                return null;
            }

            @Override
            public String getDescription() 
            {
                return Resource.getLabel("fichiers_yy");
            }

            @Override
            public boolean accept(File f) 
            {
                if (f.isDirectory()) 
                {
                    return true;
                }
                return f.getName().toLowerCase().endsWith("_yy");
            }
        };

        /**
         * Side panel of the Groupie chooser that reminds the user which path the PCF named and
         * which family the pile belongs to. Its text is fixed when the panel is built.
         */
        private static class GroupieReminderComponent extends JPanel implements FileChooser.PreviewAccessory
        {
            private GroupieReminderComponent(String groupie, String groupeFamille) 
            {
                super(new GridLayout(1, 1));
                String ajoutFamille;
                // The family is empty when block 1 gave code 0 or a two-token layer count line,
                // and a null or empty family selects the no-family wording.
                if (groupeFamille != null && !groupeFamille.isEmpty()) 
                {
                    ajoutFamille = Resource.getLabel("pieu_est_dans_famille") + " " + groupeFamille + ".";
                } 
                else 
                {
                    ajoutFamille = Resource.getLabel("pieu_est_dans_aucune_famille") + ".";
                }
                // The reminder is a heading, the path exactly as captured from the PCF, the family
                // sentence and a closing label, each on its own line.
                JTextArea jta = new JTextArea(Resource.getLabel("texte_rappel") + " :\n" + groupie + "\n" + ajoutFamille + "\n" + Resource.getLabel("texte_rappel_suite"));
                jta.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 11));
                jta.setBackground(new Color(228, 233, 238));
                // A non-opaque text area does not paint its own background, so the panel behind it
                // shows through.
                jta.setOpaque(false);
                jta.setWrapStyleWord(true);
                // Long lines wrap at word boundaries to fit the panel width rather than scrolling
                // sideways.
                jta.setLineWrap(true);
                add(jta);
                setBorder(new TitledBorder(Resource.getLabel("rappel")));
                // The preferred size reserves room beside the file list for the wrapped text.
                setPreferredSize(new Dimension(400, 200));
            }

            /**
             * The reminder does not depend on the highlighted file, so selection changes leave the
             * panel as it is.
             */
            @Override
            public void updateFromFile(File f, FileChooser source) 
            {

            }
        }

    }

}
