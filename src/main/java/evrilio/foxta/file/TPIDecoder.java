/*
 * Reads a line-oriented text description of a pile calculation and fills the first variant of a
 * newly created Taspie with it. The outer constructor checks that the file exists and passes a
 * reader to the nested engine, whose constructor does the whole parse in one fixed order: title,
 * pile line, layer count, one record per soil layer with optional mobilisation curves, tip
 * constraint, settlement type and values, convergence line, calculation characteristics, and
 * optional layer dimensions and mesh parameters. Each line is tried against alternative regular
 * expressions built from REGEXP_DOUBLE, and the first that matches decides which fields are
 * present. Values read early, such as the default pile dimensions and the global pile modulus, are
 * only used in later sections. Malformed lines raise DecodingException with the offending text,
 * and rejected friction values raise VetoException.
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
import evrilio.common.VetoException;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * Decodes a file on disk by handing its content to TPIDecoderEngine, which can also be given any
 * Reader directly.
 */
public class TPIDecoder extends OldFileDecoder<TPIDecoder.TPIDecoderEngine> {
    /**
     * Matches one numeric token: an optional sign, then either digits with an optional trailing
     * dot or comma ("12", "12,") or optional digits, a dot or comma and digits (".5", "3,25"),
     * then an optional exponent. It also accepts signed Infinity, NaN, the text #VALUE! and a run
     * of asterisks. The top-level alternation has no group of its own, so every use wraps it as
     * "(" + REGEXP_DOUBLE + ")". Without that wrapper the "|" would split the surrounding pattern.
     * Its inner groups are non-capturing, so group numbers count only those wrappers.
     */
    private static final String REGEXP_DOUBLE = "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+";
    
    /**
     * Throws IllegalArgumentException for a missing file before anything is opened. An unreadable
     * file surfaces as IOException from FileInputStream.
     */
    public TPIDecoder(File f) throws DecodingException,IOException,VetoException {
        super();
        
        if (!f.exists())
            throw new IllegalArgumentException("file must exist : "+f.getAbsolutePath());
            
        // The engine reads and closes the stream entirely inside its constructor, so nothing
        // remains to be done with it here.
        new TPIDecoderEngine(new InputStreamReader(new FileInputStream(f)));
    }
    
    /**
     * All parsing happens in the constructor. The lines must appear in the order in which the
     * statements below read them, because each readLine call consumes exactly one line for the
     * section that follows.
     */
    public static class TPIDecoderEngine implements DecoderEngine {
        public TPIDecoderEngine(Reader reader) throws DecodingException,IOException,VetoException {
            BufferedReader br = new BufferedReader(reader);
            
            // Every value parsed below is written into variant 0 of this new Taspie.
            Taspie ex = Taspie.createNewTaspie();
            TaspieVariant var = ex.getVariantAt(0);
            
            String line;
            Matcher m;
            
            line = br.readLine();
            // The capturing group encloses both optional quotes and the greedy ".*", so group 1 is
            // always the entire line, with any quotes kept.
            m = Pattern.compile("(\"?.*\"?)").matcher(line);
            if (!m.matches())
                throw new DecodingException("Error when reading the calculation title", line);
            var.setCalculationTitle(m.group(1));
            // These defaults from the second line are applied to layers that get no explicit
            // dimensions in the layer-properties section. The flag records whether the pile shape
            // has already been fixed.
            double d_DefaultPile_Diam=0,d_DefaultPile_Per=0,d_DefaultPile_Sec=0;
            boolean l_DefaultPile_CircularSet = false;
            
            line = br.readLine();
            // Four numbers followed by "/" mean a circular pile whose diameter is the fourth
            // field.
            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+(/)\\s*").matcher(line);
            if (m.matches())
            {
                // Pile circulaire
                var.getPile().setCircular(true);
                d_DefaultPile_Diam=smartParseDouble(m.group(4));
                l_DefaultPile_CircularSet=true;
            }
            else
            {
                // Five numbers mean a rectangular pile, with the section in field 4 and the
                // perimeter in field 5. The flag is set to true here as well, because it records
                // that the shape is known, not that the pile is circular.
                m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                if (m.matches()) {
                    // Pile section rectangulaire
                    var.getPile().setCircular(false);
                    d_DefaultPile_Diam=0;
                    d_DefaultPile_Sec=smartParseDouble(m.group(4));
                    d_DefaultPile_Per=smartParseDouble(m.group(5));
                    l_DefaultPile_CircularSet=true;
                }
                else
                {
                    // Three numbers and "/" leave the shape open. It is then decided by the first
                    // line of the layer-properties section, or left as the variant already has it.
                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+(/)\\s*").matcher(line);
                    if (!m.matches())
                        throw new DecodingException("Error when reading the pile informations", line);
                    // Rien d'indiqué => Comme la valeur par défaut de la couche
                    d_DefaultPile_Diam=0;
                    d_DefaultPile_Sec=0;
                    d_DefaultPile_Per=0;
                    l_DefaultPile_CircularSet=false;
                }
            }
            // Fields 1 to 3 occupy the same positions in all three accepted layouts, so they are
            // read after whichever pattern matched.
            var.getTerrain().setReferenceCotation(smartParseDouble(m.group(1)));
            // Only an integer value of exactly 1 enables this option; any other value disables it.
            var.setAvecRefoulement(smartParseInteger(m.group(2))==1);
            // A global pile modulus of 0 means "not given": each layer then takes the modulus from
            // its own seventh column when that column is present.
            double d_Pile_Module = smartParseDouble(m.group(3));
            
            line = br.readLine();
            // The third line may have four numbers, three numbers plus free text, three numbers,
            // or two numbers. Only the layer count (field 1) and the inclination (field 2) are
            // used.
            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
            if (!m.matches()) {
                m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+(\"?.*\"?)\\s*").matcher(line);
                if (!m.matches()) {
                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                    if (!m.matches()) {
                        m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                        if (!m.matches()) {
                            throw new DecodingException("Error when reading the third line informations", line);
                        }
                    }
                }
            }
            // This layer count bounds the layer loop and the number of imposed settlement values.
            // It is later reused as a zero-based layer index in the layer-properties section.
            int i_NbCouches = smartParseInteger(m.group(1));
            var.getPile().setInclinaison(smartParseDouble(m.group(2)));
            // Invalid subdivision counts are only flagged inside the loop, so that a single
            // information dialog appears after all layers have been read.
            boolean b_subDivisionError=false;
            
            int i;
            // Each iteration reads one layer record, adds its level with addCote, and then
            // configures layer i. Settings keyed by getSoilLayerCount()-1 address that same newest
            // layer.
            for (i=0; i<i_NbCouches; i++) {
                line = br.readLine();
                // The short "level count /" record describes a layer defined only by a
                // point-by-point mobilisation curve and is handled in the final else branch.
                m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+(/)\\s*").matcher(line);
                boolean l_SubDiv = false;
                if (!m.matches()) {
                    // Record layouts are tried in this order: 10 numbers, 7 numbers plus three
                    // "/", 7 numbers, 5 numbers, then 6 numbers. Only the first two layouts set
                    // l_SubDiv, and it is the only condition under which a mobilisation code of 0
                    // is accepted.
                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                    if (!m.matches()) {
                        m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+(/)\\s+(/)\\s+(/)\\s*").matcher(line);
                        if (!m.matches()) {
                            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                            if (!m.matches()) {
                                m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                                if (!m.matches()) {
                                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                                    if (!m.matches()) {
                                        throw new DecodingException("Error when reading the soil layers informations", line);
                                    }
                                }
                            }
                        }
                        else
                            l_SubDiv = true;
                    }
                    else
                        l_SubDiv = true;
                    
                    var.addCote(smartParseDouble(m.group(1)));
                    
                    // A count of zero or less is replaced by 10 and flagged. For example, a record
                    // with "0" in field 2 gets 10 subdivisions and triggers the dialog after the
                    // loop.
                    int i_NbSubDiv = smartParseInteger(m.group(2));
                    if (i_NbSubDiv<=0)
                    {
                        b_subDivisionError=true;
                        i_NbSubDiv=10;
                    }
                    var.getTerrain().getSoilLayerAt(i).setSubdivisionsCount(i_NbSubDiv);
                    
                    // Field 3 is the modulus stored in the friction/pressure entry of the newest
                    // layer.
                    var.getFrottementsPressioAt(var.getTerrain().getSoilLayerCount()-1).setModule(smartParseDouble(m.group(3)));
                    
                    // Friction values of exactly 1 or 2, or any value of zero or less, abort the
                    // whole decode with a localized VetoException. For example, 1.5 passes but 2
                    // is rejected.
                    double d_fmf = smartParseDouble(m.group(4));
                    // S'il y a un problème => Lever l'exception "Erreur format fichier"
                    if ((d_fmf==1)||(d_fmf==2)||(d_fmf<=0))
                    {
                        throw new VetoException(Resource.getLabel("erreur_taspie_fichier_mal_forme")+"\n"+
                                    Resource.getLabel("raison_qs_incorrect"));
                    }
                    else
                    {
                        var.getFrottementsPressioAt(var.getTerrain().getSoilLayerCount()-1).setFrottement(smartParseDouble(m.group(4)));
                    }
                    
                    // Field 5 selects the mobilisation law, which is stored on the variant, so
                    // each layer overwrites it. A negative value selects MONNET with its magnitude
                    // as alpha (-0.5 gives alpha 0.5). A value of 1 or more selects FRANK_ET_ZHAO
                    // with type = integer part minus 1 (2.7 gives type 1). A value from 0 up to
                    // below 1 truncates to 0 and selects POINT_PAR_POINT.
                    double d_Alpha = smartParseDouble(m.group(5));
                    if (d_Alpha < 0)
                    {
                        var.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.MONNET);
                        var.getFrottementsPressioAt(var.getTerrain().getSoilLayerCount()-1).setAlpha(-d_Alpha);
                    }
                    else
                    {
                        int i_Alpha = (int)d_Alpha;
                        if (i_Alpha>0)
                        {
                            var.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.FRANK_ET_ZHAO);
                            var.getFrottementsPressioAt(var.getTerrain().getSoilLayerCount()-1).setType(i_Alpha-1);
                        }
                        else
                        {
                            // S'il y a un problème => Lever l'exception "Erreur format fichier"
                            if (l_SubDiv == false)
                            {
                                throw new VetoException(Resource.getLabel("erreur_taspie_fichier_mal_forme")+"\n"+
                                    Resource.getLabel("raison_code_mobilisation_incorrect"));
                            }
                            var.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.POINT_PAR_POINT);
                        }
                    }
                    // Matcher.group throws IndexOutOfBoundsException when the matched layout has
                    // fewer groups, as with the 5-, 6- and 7-field records. Throwing the same
                    // exception for "/" sends both cases to the catch, and any parse failure lands
                    // there too. With a global modulus of 0 and column 7 = 30000 the layer gets
                    // 30000. With a global modulus of 20000 it gets 20000 either way.
                    try
                    {
                        if (m.group(7).trim().equals("/"))
                            throw new IndexOutOfBoundsException("No group 7");
                        double d_Module = smartParseDouble(m.group(7));
                        if (d_Pile_Module==0)
                        {
                            var.getTerrain().getLastSoilLayer().setPileModule(d_Module);
                        }
                        else
                        {
                            var.getTerrain().getLastSoilLayer().setPileModule(d_Pile_Module);
                        }
                    }
                    catch (Exception e)
                    {
                        var.getTerrain().getLastSoilLayer().setPileModule(d_Pile_Module);
                    }
                    // Fields 8 to 10 (Young's modulus, volumic weight, origin code) are read in
                    // order and reading stops at the first one that is missing or "/". Fields
                    // already set keep their values. For example, a 7-field record sets none of
                    // them. The origin code is mapped to a SoilLayer.LayerOrigin through
                    // Tools.findEnumValueWithCode.
                    try
                    {
                        if (m.group(8).trim().equals("/"))
                            throw new IndexOutOfBoundsException("No group 8");
                        var.getTerrain().getLastSoilLayer().setYoungModulus(smartParseDouble(m.group(8)));
                        
                        if (m.group(9).trim().equals("/"))
                            throw new IndexOutOfBoundsException("No group 9");
                        
                        var.getTerrain().getLastSoilLayer().setVolumicWeight(smartParseDouble(m.group(9)));
                        
                        if (m.group(10).trim().equals("/"))
                            throw new IndexOutOfBoundsException("No group 10");
                        
                        SoilLayer.LayerOrigin origin = (SoilLayer.LayerOrigin)Tools.findEnumValueWithCode(SoilLayer.LayerOrigin.class, smartParseInteger(m.group(10)));
                        var.getTerrain().getLastSoilLayer().setLayerOrigin(origin);
                    }
                    catch (Exception e)
                    {
                        // Colonnes facultatives absentes
                    }
                    // Because this layer's record has just set the law, this test reflects the
                    // current layer. Its curve is a count line followed by that many
                    // "displacement-like pair" lines of two numbers, appended to the newest
                    // layer's friction/displacement curve.
                    if (var.getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.POINT_PAR_POINT)
                    {
                        line = br.readLine();
                        m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s*").matcher(line);
                        if (!m.matches()) {
                            throw new DecodingException("Error when reading the points count of the mobilisation curve", line);
                        }
                        int nbNiveaux=smartParseInteger(m.group(1));
                        for (int j=0;j<nbNiveaux;j++)
                        {
                            line = br.readLine();
                            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                            if (!m.matches()) {
                                throw new DecodingException("Error when reading the points values of the mobilisation curve", line);
                            }
                            var.getFrottementsDeplacementsAt(var.getTerrain().getSoilLayerCount()-1).addNiveau(smartParseDouble(m.group(1)), smartParseDouble(m.group(2)));
                        }
                    }
                }
                else
                {
                    // The short record always implies a point-by-point curve, which follows
                    // immediately as a count line and then that many pairs.
                    var.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.POINT_PAR_POINT);
                    var.addCote(smartParseDouble(m.group(1)));
                    var.getTerrain().getSoilLayerAt(i).setSubdivisionsCount(smartParseInteger(m.group(2)));
                    line = br.readLine();
                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s*").matcher(line);
                    if (!m.matches()) {
                        throw new DecodingException("Error when reading the points count of the mobilisation curve", line);
                    }
                    int nbNiveaux=smartParseInteger(m.group(1));
                    for (int j=0;j<nbNiveaux;j++)
                    {
                        line = br.readLine();
                        m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                        if (!m.matches()) {
                            throw new DecodingException("Error when reading the points values of the mobilisation curve", line);
                        }
                        var.getFrottementsDeplacementsAt(var.getTerrain().getSoilLayerCount()-1).addNiveau(smartParseDouble(m.group(1)), smartParseDouble(m.group(2)));
                    }
                }
            }
            // The dialog is shown on the main frame only when at least one layer's subdivision
            // count was replaced by 10.
            if (b_subDivisionError) // Avertir l'utilisateur que les subdivisions ne sont pas correctes
            {
                JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
                    Resource.getLabel("nombre_subdivisions_incorrect"),
                    Resource.getLabel("infos"),
                    JOptionPane.INFORMATION_MESSAGE);
            }
            line = br.readLine();
            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s*").matcher(line);
            if (!m.matches()) {
                throw new DecodingException("Error when reading the points count of the curve of the effort at point", line);
            }
            // A count of 0 takes the soil label from the last layer's friction type (0 gives fine
            // soil, anything else granular). A count of -1 forces fine soil and -2 forces
            // granular. Any count of zero or less means a single constant value on the next line,
            // and a count below -2 sets no label at all.
            int nbNiveaux=smartParseInteger(m.group(1));
            if (nbNiveaux==0)
                var.setTypeLoiSolContraintePointe(var.getFrottementsPressioAt(var.getTerrain().getSoilLayerCount()-1).getType()==0?Resource.getLabel("sol_fin"):Resource.getLabel("sol_granulaire"));
            else if (nbNiveaux==-1)
                var.setTypeLoiSolContraintePointe(Resource.getLabel("sol_fin"));
            else if (nbNiveaux==-2)
                var.setTypeLoiSolContraintePointe(Resource.getLabel("sol_granulaire"));
            if (nbNiveaux<=0) { // ValeurConstante
                line = br.readLine();
                m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s*").matcher(line);
                if (!m.matches()) {
                    // A blank line counts as a tip constraint of 0 instead of a format error.
                    if ((line!=null) && (line.trim().isEmpty())) {
                        // Ligne vide => contrainte nulle
                        var.setContraintePointe(0);
                    } else
                        throw new DecodingException("Error when reading the value of the constraint at point", line);
                } else
                    var.setContraintePointe(smartParseDouble(m.group(1)));
            } else {
                // A positive count is followed by that many lines, each holding a pair of numbers
                // added to the tip constraint curve.
                for (i=0;i<nbNiveaux;i++) {
                    line = br.readLine();
                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                    if (!m.matches()) {
                        throw new DecodingException("Error when reading the values of the curve of the effort at point", line);
                    }
                    var.addContraintePpP(smartParseDouble(m.group(1)),smartParseDouble(m.group(2)));
                }
            }
            
            line = br.readLine();
            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
            if (!m.matches()) {
                throw new DecodingException("Error when reading the settlement type", line);
            }
            // Type 2 selects the infinite pile network. Any other value selects a single pile,
            // with imposed settlement active only for 1. Field 2 is the negative friction
            // coefficient.
            int i_Type = smartParseInteger(m.group(1));
            if (i_Type==2)
                var.setPileMode(PileMode.PILE_ON_INFINITE_NETWORK);
            else
            {
                var.setPileMode(PileMode.SINGLE_PILE);
                var.setTassementImposeActive(i_Type==1);
            }
            var.setCoefficientFrottementNegatif(smartParseDouble(m.group(2)));
            // An imposed settlement needs i_NbCouches + 1 values, one for the reference level and
            // one per layer level. The pattern is built for all of them on a single line. For 2
            // layers it becomes three wrapped numbers separated by \s+.
            if (i_Type==1) // Tassement imposé
            {
                String s = "\\s*";
                for (i=0;i<i_NbCouches+1;i++)
                    s += "("+REGEXP_DOUBLE+")"+((i<i_NbCouches)?"\\s+":"");
                s += "\\s*";
                Matcher m1;
                line = br.readLine();
                m1 = Pattern.compile(s).matcher(line);
                // When the single-line form does not match, the line already read is reused as the
                // first value, which is why a new line is read only for i > 0.
                if (!m1.matches())
                {
                    // Une valeur par ligne
                    for (i=0;i<i_NbCouches+1;i++) { // i==0 : Considérer qu'il compte une couche en plus
                        if (i>0)
                            line = br.readLine();
                        m1 = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s*").matcher(line);
                        if (!m1.matches()) {
                            throw new DecodingException("Error when reading the values of the settlement", line);
                        }
                        // Value i pairs with the reference level when i is 0, and otherwise with
                        // the level of layer i-1. For example, with 2 layers the values map to the
                        // reference level, layer 0 and layer 1.
                        double dref;
                        if (i==0)
                            dref=var.getTerrain().getReferenceCotation();
                        else
                            dref=var.getTerrain().getCotationAt(i-1);
                        // group(0) is the whole matched line, which here is the single value with
                        // its surrounding whitespace.
                        var.getSettlements().add(new SettlementLevel(dref, smartParseDouble(m1.group(0)), 0d));
                    }
                }
                else
                {
                    // Toutes les valeurs sur une seule ligne
                    for (i=0;i<i_NbCouches+1;i++) {
                        double dref;
                        if (i==0)
                            dref=var.getTerrain().getReferenceCotation();
                        else
                            dref=var.getTerrain().getCotationAt(i-1);
                        var.getSettlements().add(new SettlementLevel(dref, smartParseDouble(m1.group(i+1)), 0d));
                    }
                }
            }
            
            line = br.readLine();
            // The convergence line is tried as "a b /", then "a b c", then "a b". The head load is
            // field 3 when it is numeric and 0 otherwise. Fields 1 and 2, the convergence
            // criterion and the print code, are in the same place in every layout.
            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+(/)\\s*").matcher(line);
            if (!m.matches()) {
                m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                if (!m.matches()) {
                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                    if (!m.matches()) {
                        throw new DecodingException("Error when reading the convergence criteria", line);
                    }
                    var.getPile().setHeadLoad(0);
                }
                else
                {
                    var.getPile().setHeadLoad(smartParseDouble(m.group(3)));
                }
            }
            else
            {
                var.getPile().setHeadLoad(0);
            }
            var.setCritereConvergence(smartParseDouble(m.group(1)));
            var.setCodeImpression(smartParseInteger(m.group(2)));
            
            line = br.readLine();
            
            // Accepted layouts are "N / /", "N a b", "N / / /", "N a b c" and "N a b /". Field 1
            // is always the number of calculation steps.
            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+(/)\\s+(/)\\s*").matcher(line);
            if (!m.matches()) {
                m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                if (!m.matches()) {
                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+(/)\\s+(/)\\s+(/)\\s*").matcher(line);
                    if (!m.matches()) {
                        m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+"+
                                                        "("+REGEXP_DOUBLE+")\\s*").matcher(line);
                        if (!m.matches()) {
                            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+"+
                                                            "(/)\\s*").matcher(line);
                            if (!m.matches()) {
                                throw new DecodingException("Error when reading the calculation characteristics", line);
                            }
                        }
                    }
                }
            }
            
            var.setNbPasCalcul(smartParseInteger(m.group(1)));
            try
            {
                // A minimum yp that is "/" or absent falls back to 1e-8.
                if (m.group(2).trim().equals("/"))
                    throw new IndexOutOfBoundsException("No groupe 2");
                var.setYpMin(smartParseDouble(m.group(2)));
            }
            catch (Exception e)
            {
                var.setYpMin(1e-8);
            }
            try
            {
                // A maximum yp that is "/" or absent is not stored and is marked for automatic
                // calculation instead.
                if (m.group(3).trim().equals("/"))
                    throw new IndexOutOfBoundsException("No groupe 3");
                var.setYpMax(smartParseDouble(m.group(3)));
                var.setYpMaxAutoCalculated(false);
            }
            catch (Exception e)
            {
                var.setYpMaxAutoCalculated(true);
            }
            // The layer-properties count comes from field 4. A value of -1, used when the field is
            // "/" or absent, skips both the properties section and the network mesh section. A
            // value of 0 skips the property lines but still gives all layers their defaults and
            // still reads the mesh lines.
            int i_NbCouchesProp;
            try
            {
                if (m.group(4).trim().equals("/"))
                    throw new IndexOutOfBoundsException("No groupe 4");
                i_NbCouchesProp = smartParseInteger(m.group(4));
            }
            catch (Exception e)
            {
                i_NbCouchesProp = -1;
            }
            if (i_NbCouchesProp>-1)
            {
                // Marks which layers received explicit dimensions, so that the defaults are
                // applied only to the rest.
                boolean[] tab_CouchesDefinies = new boolean[var.getTerrain().getSoilLayerCount()]; // par défaut == false.
                for (i=0;i<i_NbCouchesProp;i++)
                {
                    line = br.readLine();
                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                    if (!m.matches()) {
                        throw new DecodingException("Error when reading the layer properties", line);
                    }
                    // Layer numbers in the file start at 1. For example, the line "3 0.6 0"
                    // addresses layer index 2.
                    i_NbCouches=smartParseInteger(m.group(1))-1;
                    // When the second line left the shape open, the first property line decides
                    // it: a third field of 0 means circular. Later lines do not change it.
                    if (!l_DefaultPile_CircularSet) // Forme du pieu non définie sur la deuxième ligne
                    {
                        l_DefaultPile_CircularSet=true;
                        var.getPile().setCircular(smartParseDouble(m.group(3))==0);
                    }
                    // A circular pile takes its diameter from field 2. A rectangular pile takes
                    // its section from field 2 and its perimeter from field 3.
                    if (var.getPile().isCircular())
                        var.getTerrain().getSoilLayerAt(i_NbCouches).setPileDiameter(smartParseDouble(m.group(2)));
                    else
                    {
                        var.getTerrain().getSoilLayerAt(i_NbCouches).setPileSection(smartParseDouble(m.group(2)));
                        var.getTerrain().getSoilLayerAt(i_NbCouches).setPilePerimeter(smartParseDouble(m.group(3)));
                    }
                    tab_CouchesDefinies[i_NbCouches]=true;
                }
                // Layers without their own line get the second-line defaults. These are all 0 when
                // that line left the shape open.
                for (i=0;i<var.getTerrain().getSoilLayerCount();i++) {
                    if (!tab_CouchesDefinies[i]) {
                        if (var.getPile().isCircular()) {
                            var.getTerrain().getSoilLayerAt(i).setPileDiameter(d_DefaultPile_Diam);
                        } else {
                            var.getTerrain().getSoilLayerAt(i).setPileSection(d_DefaultPile_Sec);
                            var.getTerrain().getSoilLayerAt(i).setPilePerimeter(d_DefaultPile_Per);
                        }
                    }
                }
                // The network section is read only after layer properties were present. It starts
                // with the x mesh, y mesh, service load and constraint type code. The code is held
                // in i, and the line after it is always consumed but only interpreted for codes 1
                // and 2.
                if (i_Type==2) // Réseau de pieux
                {
                    line = br.readLine();
                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                    if (!m.matches()) {
                        throw new DecodingException("Error when reading the mesh properties", line);
                    }
                    var.setXmaille(smartParseDouble(m.group(1)));
                    var.setYmaille(smartParseDouble(m.group(2)));
                    var.setChargeService(smartParseDouble(m.group(3)));
                    i=smartParseInteger(m.group(4));
                    var.setTypeContrainte(i);
                    line = br.readLine();
                    if (i==1) // NPas
                    {
                        // For code 1, three or five "/" select 100 steps from 0 to a yp maximum
                        // computed on the spot. Otherwise the line gives the step count, minimum
                        // and maximum, optionally followed by two "/".
                        m = Pattern.compile("\\s*(/)\\s+(/)\\s+(/)\\s*").matcher(line); // Default value
                        if (!m.matches()) {
                            m = Pattern.compile("\\s*(/)\\s+(/)\\s+(/)\\s+(/)\\s+(/)\\s*").matcher(line); // Default value
                            if (!m.matches()) {
                                m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                                if (!m.matches()) {
                                    m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+(/)\\s+(/)\\s*").matcher(line);
                                    if (!m.matches())
                                    {
                                        throw new DecodingException("Error when reading the properties of the settlement to study", line);
                                    } else {
                                        var.setNxPas(smartParseInteger(m.group(1)));
                                        var.setXMin(smartParseDouble(m.group(2)));
                                        var.setXMax(smartParseDouble(m.group(3)));
                                    }
                                } else {
                                    var.setNxPas(smartParseInteger(m.group(1)));
                                    var.setXMin(smartParseDouble(m.group(2)));
                                    var.setXMax(smartParseDouble(m.group(3)));
                                }
                            } else { // Nécessite le YpMax
                                var.setNxPas(100);
                                var.setXMin(0);
                                var.calculateYpMax();
                                var.setXMax(var.getYpMax());
                            }
                        } else {
                            var.setNxPas(100);
                            var.setXMin(0);
                            var.calculateYpMax();
                            var.setXMax(var.getYpMax());
                        }
                    }
                    else if (i==2) // EqPieu
                    {
                        // For code 2, "/" requests an automatically computed value, and a number
                        // is stored as given with automatic calculation turned off.
                        m = Pattern.compile("\\s*(/)\\s*").matcher(line); // Default value
                        if (!m.matches()) {
                            m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s*").matcher(line);
                            if (!m.matches()) {
                                throw new DecodingException("Error when reading the EQPIEU parameter", line);
                            } else {
                                var.setEqPieu(smartParseDouble(m.group(1)));
                                var.setEqPieuAutoCalculated(false);
                            }
                        } else {
                            var.setEqPieuAutoCalculated(true);
                            var.calculateEQPieu();
                        }
                    }
                    // Five "/" select the built-in defaults 400, 0.90, 0.70, 1000 and 20.
                    // Otherwise five numbers supply the same parameters in the same order.
                    line = br.readLine();
                    m = Pattern.compile("\\s*(/)\\s+(/)\\s+(/)\\s+(/)\\s+(/)\\s*").matcher(line); // Default value
                    if (!m.matches()) {
                        m = Pattern.compile("\\s*("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s+("+REGEXP_DOUBLE+")\\s*").matcher(line);
                        if (!m.matches()) {
                            throw new DecodingException("Error when reading the common advanced parameters", line);
                        } else {
                            var.setNrPas(smartParseInteger(m.group(1)));
                            var.setCoefR(smartParseDouble(m.group(2)));
                            var.setCoefYmin(smartParseDouble(m.group(3)));
                            var.setNyMin(smartParseInteger(m.group(4)));
                            var.setNChange(smartParseInteger(m.group(5)));
                        }
                    }
                    else
                    {
                        var.setNrPas(400);
                        var.setCoefR(0.90d);
                        var.setCoefYmin(0.70d);
                        var.setNyMin(1000);
                        var.setNChange(20);
                    }
                }
            }
            else
            {
                // Without a properties section every layer gets the second-line defaults. A
                // nonzero global pile modulus also switches the variant to a constant modulus.
                for (i=0;i<var.getTerrain().getSoilLayerCount();i++) {
                    if (var.getPile().isCircular()) {
                        var.getTerrain().getSoilLayerAt(i).setPileDiameter(d_DefaultPile_Diam);
                    } else {
                        var.getTerrain().getSoilLayerAt(i).setPileSection(d_DefaultPile_Sec);
                        var.getTerrain().getSoilLayerAt(i).setPilePerimeter(d_DefaultPile_Per);
                    }
                }
                if (d_Pile_Module!=0) {
                    var.setModuleConstant(true);
                    var.setModuleConstant(d_Pile_Module);
                }
            }
            
            // When every layer has exactly the same diameter as layer 0 (compared with !=, without
            // tolerance), the variant is marked as constant-diameter. For example, diameters 0.6,
            // 0.6, 0.8 leave it unmarked, and a single layer always counts as constant.
            if ((var.getPile().isCircular())&&(!var.getTerrain().isEmpty())) {
                double d = var.getTerrain().getSoilLayerAt(0).getPileDiameter();
                boolean isAll = true;
                for (i=1;i<var.getTerrain().getSoilLayerCount();i++) {
                    if (var.getTerrain().getSoilLayerAt(i).getPileDiameter()!=d) {
                        isAll=false;
                        break;
                    }
                }
                if (isAll) {
                    var.setDiametreConstant(true);
                    var.setDiametreConstant(d);
                }
            }
            // For a rectangular pile the perimeter and the section are checked separately, so
            // either one can be marked constant without the other.
            if ((!var.getPile().isCircular())&&(!var.getTerrain().isEmpty())) {
                double d = var.getTerrain().getSoilLayerAt(0).getPilePerimeter();
                boolean isAll = true;
                for (i=1;i<var.getTerrain().getSoilLayerCount();i++) {
                    if (var.getTerrain().getSoilLayerAt(i).getPilePerimeter()!=d) {
                        isAll=false;
                        break;
                    }
                }
                if (isAll) {
                    var.setPerimetreConstant(true);
                    var.setPerimetreConstant(d);
                }

                d = var.getTerrain().getSoilLayerAt(0).getPileSection();
                isAll = true;
                for (i=1;i<var.getTerrain().getSoilLayerCount();i++) {
                    if (var.getTerrain().getSoilLayerAt(i).getPileSection()!=d) {
                        isAll=false;
                        break;
                    }
                }
                if (isAll) {
                    var.setSectionConstante(true);
                    var.setSectionConstante(d);
                }
            }

            // Closing the BufferedReader also closes the reader it wraps. This line is reached
            // only when no exception was thrown earlier.
            br.close();
        }
    }
}
