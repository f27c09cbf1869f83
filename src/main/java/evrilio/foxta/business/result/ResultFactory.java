/*
 * Turns decoded foundation-calculation output into displayable result objects. Each static method
 * takes one decoder and reads its columns or per-record values. It then wraps them either in a
 * DefaultResult3D filled point by point and sorted once, or in one or more DefaultResult2D curves
 * that carry a label from Resource and fixed unit strings. The 2D builders fill parallel double
 * arrays from the same index, so value i always pairs with depth or abscissa i. No state is kept
 * between calls, and null decoders are checked only in the three buckling and amplification
 * methods at the end.
 */
package evrilio.foxta.business.result;

import java.awt.geom.Point2D;
import java.util.Map;

import evrilio.common.DuplicateMap;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.file.B01Decoder;
import evrilio.foxta.file.B06Decoder;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.SemiprofRES02Decoder;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.file.TasplaqSCIDecoder;
import evrilio.foxta.file.Temp01Decoder;
import evrilio.foxta.file.Temp02Decoder;

/**
 * Holds only static factory methods, grouped by the calculation whose decoder they read. Overloads
 * with the same name build the same kind of result from different decoder types, so the static
 * type of the argument chooses which body runs.
 */
public class ResultFactory {
// =========================================================================================================== STATIC METHODS
    /**
     * Crée un ensemble de flèches à partir des résultats TASPLAQ.
     *
     * @param decoder
     * @return
     */
    public static Result3D createFleche(TasplaqSCIDecoder decoder) {
        // Each CODE_FLECHES row is read as x at index 0, y at index 1 and deflection at index 2. A
        // row shorter than three entries throws ArrayIndexOutOfBoundsException in the loop below.
        List2<Double[]> recaps = decoder.get("CODE_FLECHES");
        // Both sizes come from entry 0 of the decoder: its first and second Integer, each reduced
        // by one and tripled, so 11 and 6 give 30 and 15. The settlement and reaction overloads
        // for this decoder pass the two integers unchanged, and the moment overloads double
        // instead of triple.
        Result3D r = new DefaultResult3D(
                Result3D.FLECHE, "m", "m",
                (decoder.get(0).<Integer>getFirst() - 1) * 3,
                (decoder.get(0).<Integer>get(1) - 1) * 3,
                true
        );
        // Every row is passed to add exactly once, in the order the decoder list returns them.
        for (Double[] recap : recaps)
            r.add(recap[0], recap[1], recap[2]);
        // Sorting runs once after every row has been added, not after each insertion, and the
        // result is returned already sorted.
        r.sort();
        return r;
    }
    
    /**
     * Crée un ensemble de flèches à partir des résultats TASDISQ.
     * 
     * @param decoder
     * @return 
     */
    public static Result3D createFleche(TasdisqSCIDecoder decoder) {
        // The deflection map's entryList is iterated, and each entry it returns becomes one point.
        DuplicateMap<Double,Double> res = decoder.getFleches();
        // The profile has a single row: the first size is (nodes - 1) * 3 and the second is fixed
        // at 1, so 21 nodes give 60 by 1. The flag is false, where the TASPLAQ grid passes true.
        // The value unit is an empty string here, while the TASPLAQ deflection passes m.
        Result3D r = new DefaultResult3D(
                Result3D.FLECHE, "m", "",
                (decoder.getNodesCount() - 1) * 3 , 1, false
        );
        // Each entry lies on y = 0, with its key as x and its value as the third coordinate, which
        // matches the single row declared above.
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }
    
    /**
     * Crée un ensemble de flèches à partir des résultats TASPLAN.
     * 
     * @param decoder
     * @return 
     */
    public static Result3D createFleche(TasplanSCIDecoder decoder) {
        // Same construction as the TASDISQ overload; the two bodies differ only in the decoder
        // type whose deflection map is read.
        DuplicateMap<Double,Double> res = decoder.getFleches();
        Result3D r = new DefaultResult3D(
                Result3D.FLECHE, "m", "",
                (decoder.getNodesCount() - 1) * 3 , 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }
    
    /**
     * Crée un ensemble de tassements à partir des résultats TASPLAQ.
     *
     * @param decoder
     * @return
     */
    public static Result3D createTassement(TasplaqSCIDecoder decoder) {
        // Settlements share the CODE_INFOS_SOL rows with createReaction(TasplaqSCIDecoder). The
        // value is column 2 here and column 3 there, and columns 0 and 1 are x and y in both.
        List2<Double[]> recaps = decoder.get("CODE_INFOS_SOL");
        // Unlike the deflection grid, the sizes are the two header integers as read, so 11 and 6
        // stay 11 and 6.
        Result3D r = new DefaultResult3D(
                Result3D.TASSEMENTS, "m", "m",
                decoder.get(0).<Integer>getFirst(),
                decoder.get(0).<Integer>get(1),
                true
        );
        for (Double[] recap : recaps)
            r.add(recap[0], recap[1], recap[2]);
        r.sort();
        return r;
    }
    
    /**
     * Crée un ensemble de tassements à partir des résultats TASDISQ.
     * 
     * @param decoder
     * @return 
     */
    public static Result3D createTassement(TasdisqSCIDecoder decoder) {
        // Sizes here are the node count itself and 1, so 21 nodes give 21. The deflection and
        // moment profiles from the same decoder subtract one before multiplying.
        DuplicateMap<Double,Double> res = decoder.getTassement();
        Result3D r = new DefaultResult3D(
                Result3D.TASSEMENTS, "m", "m",
                decoder.getNodesCount(), 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }
    
    /**
     * Crée un ensemble de tassements à partir des résultats TASPLAN.
     * 
     * @param decoder
     * @return 
     */
    public static Result3D createTassement(TasplanSCIDecoder decoder) {
        // Mirrors the TASDISQ settlement overload: node count by 1, flag false, every map entry
        // placed on y = 0.
        DuplicateMap<Double,Double> res = decoder.getTassement();
        Result3D r = new DefaultResult3D(
                Result3D.TASSEMENTS, "m", "m",
                decoder.getNodesCount(), 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }
    
    /**
     * Crée un ensemble de réactions à partir des résultats TASPLAQ.
     *
     * @param decoder
     * @return
     */
    public static Result3D createReaction(TasplaqSCIDecoder decoder) {
        // Reads the same CODE_INFOS_SOL rows as createTassement but takes the value from index 3,
        // so each row needs at least four entries; the value unit becomes kPa.
        List2<Double[]> recaps = decoder.get("CODE_INFOS_SOL");
        Result3D r = new DefaultResult3D(
                Result3D.REACTIONS_SOL, "m", "kPa",
                decoder.get(0).<Integer>getFirst(),
                decoder.get(0).<Integer>get(1),
                true
        );
        for (Double[] recap : recaps)
            r.add(recap[0], recap[1], recap[3]);
        r.sort();
        return r;
    }
    
    /**
     * Crée un ensemble de réactions à partir des résultats TASDISQ.
     * 
     * @param decoder
     * @return 
     */
    public static Result3D createReaction(TasdisqSCIDecoder decoder) {
        // Soil reactions come from getReactionMassifElastique. Sizing by node count and placement
        // on y = 0 follow the settlement overload; only the type constant and the kPa unit differ.
        DuplicateMap<Double,Double> res = decoder.getReactionMassifElastique();
        Result3D r = new DefaultResult3D(
                Result3D.REACTIONS_SOL, "m", "kPa",
                decoder.getNodesCount(), 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }
    
    /**
     * Crée un ensemble de réactions à partir des résultats TASPLAN.
     * 
     * @param decoder
     * @return 
     */
    public static Result3D createReaction(TasplanSCIDecoder decoder) {
        // TASPLAN counterpart of the TASDISQ reaction profile, with the same sizing, flag and y =
        // 0 placement.
        DuplicateMap<Double,Double> res = decoder.getReactionMassifElastique();
        Result3D r = new DefaultResult3D(
                Result3D.REACTIONS_SOL, "m", "kPa",
                decoder.getNodesCount(), 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }
    
    /**
     * Crée une liste d'intégration (moments ou efforts tranchants) à partir du
     * résultat TASPLAQ.
     *
     * @param decoder
     * @return
     */
    public static List2<Double[]> createIntegration(TasplaqSCIDecoder decoder) {
        // Returns the CODE_INTEGRATION rows wrapped in a new SmartList without per-row conversion.
        // Callers therefore see every column of the rows that createMomentX and createMomentY turn
        // into grids, both moment columns included.
        return new SmartList<Double[]>(decoder.get("CODE_INTEGRATION"));
    }
    
    /**
     * Crée un ensemble de Mx à partir du résultat TASPLAQ.
     *
     * @param decoder
     * @return
     */
    public static Result3D createMomentX(TasplaqSCIDecoder decoder) {
        // Mx is column 2 of each CODE_INTEGRATION row, and createMomentY reads column 3 of the
        // same rows, so both grids have identical x and y points.
        List2<Double[]> recaps = decoder.get("CODE_INTEGRATION");
        // Sizes are the two header integers minus one, then doubled: 11 and 6 give 20 and 10. The
        // deflection sizes built from the same header triple instead, giving 30 and 15.
        Result3D r = new DefaultResult3D(
                Result3D.MOMENTS_MX, "m", "kN/m",
                (decoder.get(0).<Integer>getFirst() - 1) * 2,
                (decoder.get(0).<Integer>get(1) - 1) * 2,
                true
        );
        for (Double[] recap : recaps)
            r.add(recap[0], recap[1], recap[2]);
        r.sort();
        return r;
    }
    
    /**
     * Builds the My grid exactly like createMomentX, with MOMENTS_MY as the type and index 3 of
     * every CODE_INTEGRATION row as the value. A row shorter than four entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Result3D createMomentY(TasplaqSCIDecoder decoder) {
        List2<Double[]> recaps = decoder.get("CODE_INTEGRATION");
        Result3D r = new DefaultResult3D(
                Result3D.MOMENTS_MY, "m", "kN/m",
                (decoder.get(0).<Integer>getFirst() - 1) * 2,
                (decoder.get(0).<Integer>get(1) - 1) * 2,
                true
        );
        for (Double[] recap : recaps)
            r.add(recap[0], recap[1], recap[3]);
        r.sort();
        return r;
    }

    /**
     * Crée un ensemble de moments radiaux à partir du résultat TASDISQ.
     * 
     * @param decoder
     * @return 
     */
    public static Result3D createMomentRadial(TasdisqSCIDecoder decoder) {
        // Radial moments use sizes (nodes - 1) * 2 by 1, so 21 nodes give 40, and each map entry
        // becomes a point on y = 0.
        DuplicateMap<Double,Double> res = decoder.getMomentsRadiaux();
        Result3D r = new DefaultResult3D(
                Result3D.MOMENTS_RADIAUX, "m", "kN/m",
                (decoder.getNodesCount() - 1) * 2, 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }

    /**
     * Crée un ensemble de moments tangentiels à partir du résultat TASDISQ.
     * 
     * @param decoder
     * @return 
     */
    public static Result3D createMomentTangentiel(TasdisqSCIDecoder decoder) {
        // Same layout as createMomentRadial; only the decoder getter and the MOMENTS_TANGENTIELS
        // type differ.
        DuplicateMap<Double,Double> res = decoder.getMomentsTangentiels();
        Result3D r = new DefaultResult3D(
                Result3D.MOMENTS_TANGENTIELS, "m", "kN/m",
                (decoder.getNodesCount() - 1) * 2, 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }

    /**
     * Builds a single-row Mx profile from the TASPLAN x-moment map, sized (nodes - 1) * 2 by 1
     * with the flag false. The TASPLAQ overload instead builds a two-dimensional grid from header
     * integers.
     */
    public static Result3D createMomentX(TasplanSCIDecoder decoder) {
        DuplicateMap<Double,Double> res = decoder.getMomentsX();
        Result3D r = new DefaultResult3D(
                Result3D.MOMENTS_MX, "m", "kN/m",
                (decoder.getNodesCount() - 1) * 2, 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }

    /**
     * Crée un ensemble d'efforts tranchants à partir du résultat TASDISQ.
     * 
     * @param decoder
     * @return 
     */
    public static Result3D createEffortTranchant(TasdisqSCIDecoder decoder) {
        // Shear forces use the unit kN/ml and the doubled sizing of the moment profiles, so 21
        // nodes give 40 by 1.
        DuplicateMap<Double,Double> res = decoder.getEffortsTranchants();
        Result3D r = new DefaultResult3D(
                Result3D.EFFORTS_TRANCHANTS, "m", "kN/ml",
                (decoder.getNodesCount() - 1) * 2, 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }

    /**
     * TASPLAN shear profile, built the same way as the TASDISQ overload from that decoder's
     * shear-force map.
     */
    public static Result3D createEffortTranchant(TasplanSCIDecoder decoder) {
        DuplicateMap<Double,Double> res = decoder.getEffortsTranchants();
        Result3D r = new DefaultResult3D(
                Result3D.EFFORTS_TRANCHANTS, "m", "kN/ml",
                (decoder.getNodesCount() - 1) * 2, 1, false
        );
        for (Map.Entry<Double,Double> entry : res.entryList())
            r.add(entry.getKey(), 0d, entry.getValue());
        r.sort();
        return r;
    }

    /**
     * Keeps only index 0 of each row and drops the other columns. An empty list gives an empty
     * array, and a null at index 0 of any row throws NullPointerException on unboxing.
     */
    private static double[] getTableauFromListe(List2<Double[]> liste) {
        double[] tabResult = new double[liste.size()];
        for (int j = 0; j < liste.size(); j++) {
            tabResult[j] = liste.get(j)[0];
        }
        return tabResult;
    }

    /**
     * Unboxes a list of Double into a primitive array of the same length and order. Every
     * B06Decoder and B01Decoder curve below goes through it, so a null element in any of those
     * columns throws NullPointerException here.
     */
    private static double[] getTableauFromListe2(List2<Double> liste) {
        double[] tabResult = new double[liste.size()];
        for (int j = 0; j < liste.size(); j++) {
            tabResult[j] = liste.get(j);
        }
        return tabResult;
    }

//##############################################################################
// TASPIE RES 02
    /**
     * Crée les résultats concernant le tassement du sol d'après le résultat
     * TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D[] createTassementImposeSol(B06Decoder decoder) {
        // Depths are converted once and the same array instance is handed to both curves.
        double[] profondeurs = getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR));
        // The first curve is settlement along the pile axis and the second is the imposed soil
        // settlement. In each DefaultResult2D the values come first and the depths second, with
        // metres on both axes.
        return new Result2D[]{
            new DefaultResult2D(// Tassement le long de la fondation
                    Resource.getLabel("tassements_axe_pieu"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_TASSEMENT_PIEU)),
                    profondeurs, "m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("tassement_impose_pieu_isole"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_TASSEMENT_IMPOSE_SOL)),
                    profondeurs, "m", "m")
        };
    }

    /**
     * Reads each RES02 record by index and fills depth, Yp and Ys in one pass, so index i of all
     * three arrays refers to the same record. Zero records give two empty curves.
     */
    public static Result2D[] createTassementImposeSol(TaspieRes02Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] yp = new double[resultCount];
        double[] ys = new double[resultCount];
        // getResult(i) is called once per field rather than stored, so the decoder must return the
        // same record for repeated calls with one index.
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            yp[i] = decoder.getResult(i).getYp();
            ys[i] = decoder.getResult(i).getYs();
        }
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("tassements_yp"),
                    yp, profondeurs, "m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("tassement_ys"),
                    ys, profondeurs, "m", "m")
        };
    }
    
//##############################################################################
// TASMAT RES02
    /**
     * Crée les résultats concernant le tassement d'un dallage d'après le résultat
     * TASMAT RES2.
     */
    public static Result2D[] createTassementDallage(B06Decoder decoder) {
        // Same columns and shared depth array as createTassementImposeSol(B06Decoder); only the
        // label key of the second curve differs.
        double[] profondeurs = getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR));

        return new Result2D[]{
            new DefaultResult2D(// Tassement le long de la fondation
                    Resource.getLabel("tassements_axe_pieu"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_TASSEMENT_PIEU)),
                    profondeurs, "m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("tassement_impose_pieu_maille"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_TASSEMENT_IMPOSE_SOL)),
                    profondeurs, "m", "m")
        };
    }
    
//##############################################################################
// TASMAT RES03
    /**
     * Crée les résultats concernant le tassement d'un lit de remblai d'après le résultat
     * TASMAT RES3.
     */
    public static Result2D[] createTassementRemblai(B06Decoder decoder) {
        // Delegates to createTassementDallage, so a fill layer gets the same two curves and label
        // keys as a slab, including tassement_impose_pieu_maille.
        return createTassementDallage(decoder);
    }

//##############################################################################

    /**
     * Crée les résultats concernant la relation frottement-profondeur d'après le résultat
     * TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D[] createFrottement(B06Decoder decoder) {
        // Mobilised friction first, limit friction second, both in kPa against depth in metres and
        // sharing the one depth array converted here.
        double[] profondeurs = getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR));
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("frottement_mobilise_avancees_graphique"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_FROTTEMENT_MOBILISE)),
                    profondeurs, "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("frottement_limite_avancees_graphique"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_FROTTEMENT_LIMITE)),
                    profondeurs, "kPa", "m")            
        };
    }

    /**
     * Returns three RES02 friction curves in the fixed order mobilised, maximum, minimum. All four
     * arrays are filled from the same record index.
     */
    public static Result2D[] createFrottement(TaspieRes02Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] tmob = new double[resultCount];
        double[] tmax = new double[resultCount];
        double[] tmin = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            tmob[i] = decoder.getResult(i).getTmob();
            tmax[i] = decoder.getResult(i).getTmax();
            tmin[i] = decoder.getResult(i).getTmin();
        }
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("frottement_tmob"),
                    tmob, profondeurs, "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("frottement_tmax"),
                    tmax, profondeurs, "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("frottement_tmin"),
                    tmin, profondeurs, "kPa", "m")            
        };
    }

    /**
     * The label frottement_txmin is paired with the txmin array, and frottement_txmax with the
     * txmax array.
     */
    public static Result2D[] createFrottement05(TaspieRes05Decoder decoder) {
        // Depth Zn and the three friction values of every record are copied at the same index, and
        // the curves are returned in the order text, txmin, txmax.
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] text = new double[resultCount];
        double[] txmin = new double[resultCount];
        double[] txmax = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            text[i] = decoder.getResult(i).getText();
            txmin[i] = decoder.getResult(i).getTxmin();
            txmax[i] = decoder.getResult(i).getTxmax();
        }
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("frottement_text"),
                    text, profondeurs, "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("frottement_txmin"),
                    txmin, profondeurs, "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("frottement_txmax"),
                    txmax, profondeurs, "kPa", "m")            
        };
    }

    /**
     * Crée les résultats concernant l'effort le long du pieu d'après le résultat
     * TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D[] createEffort(B06Decoder decoder) {
        // Pile effort then soil effort, both in kN over the shared CODE_PROFONDEUR depths.
        double[] profondeurs = getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR));
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("effort_inclusion"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_EFFORT_PIEU)),
                    profondeurs, "kN", "m"),
            new DefaultResult2D(
                    Resource.getLabel("effort_sol"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_EFFORT_SOL)),
                    profondeurs, "kN", "m")
        };
    }

    /**
     * RES02 efforts Np and Ns per record, returned in that order, both in kN against the record
     * depth Zn.
     */
    public static Result2D[] createEffort(TaspieRes02Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] np = new double[resultCount];
        double[] ns = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            np[i] = decoder.getResult(i).getNp();
            ns[i] = decoder.getResult(i).getNs();
        }
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("effort_np"),
                    np, profondeurs, "kN", "m"),
            new DefaultResult2D(
                    Resource.getLabel("effort_ns"),
                    ns, profondeurs, "kN", "m")
        };
    }

    /**
     * Crée les résultats concernant la contrainte le long du pieu d'après le résultat
     * TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D[] createContrainte(B06Decoder decoder) {
        // Pile stress then vertical soil stress in kPa. The second column, CODE_CONTRAINTE_SOL, is
        // also what createSigmaVCalc(B06Decoder) plots on its own.
        double[] profondeurs = getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR));
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("contrainte_inclusion"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_CONTRAINTE_PIEU)),
                    profondeurs, "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("contrainte_verticale_sol"),
                    getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_CONTRAINTE_SOL)),
                    profondeurs, "kPa", "m")
        };
    }

    /**
     * Stress increments Dsp and Dss per RES02 record, in that order, sharing the Zn depth array.
     */
    public static Result2D[] createContrainte(TaspieRes02Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] dsp = new double[resultCount];
        double[] dss = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            dsp[i] = decoder.getResult(i).getDsp();
            dss[i] = decoder.getResult(i).getDss();
        }
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("contrainte_deltasigmap"),
                    dsp, profondeurs, "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("contrainte_deltasigmas"),
                    dss, profondeurs, "kPa", "m")
        };
    }

    /**
     * Returns a one-element array holding the SigmaS curve. createSigmaVCalc(TaspieRes03Decoder)
     * builds the same data and label key but returns the curve unwrapped.
     */
    public static Result2D[] createContrainte2(TaspieRes03Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] sigmaS = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            sigmaS[i] = decoder.getResult(i).getSigmaS();
        }
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("contrainte_sigmas"),
                    sigmaS, profondeurs, "kPa", "m")
        };
    }

    /**
     * Three curves in the order Tmob, Tmax, Tmin. The second carries the label key
     * frottement_tmax_tmin together with the Tmax array.
     */
    public static Result2D[] createFrottementComplementaires(
            TaspieRes03Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] tmob = new double[resultCount];
        double[] tmin = new double[resultCount];
        double[] tmax = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            tmob[i] = decoder.getResult(i).getTmob();
            tmin[i] = decoder.getResult(i).getTmin();
            tmax[i] = decoder.getResult(i).getTmax();
        }
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("frottement_tmob"),
                    tmob, profondeurs, "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("frottement_tmax_tmin"),
                    tmax, profondeurs, "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("frottement_tmin"),
                    tmin, profondeurs, "kPa", "m")
        };
    }

    /**
     * Crée les résultats concernant la courbe de chargement d'après le résultat
     * TASPIE RES01.
     *
     * @param decoder
     * @return
     */
    public static Result2D createCourbeChargement(B01Decoder decoder) {
        // CODE_CHARGE takes the first data slot, which holds the plotted quantity in the other
        // curves, and CODE_DEPLACEMENT takes the second, which holds depth elsewhere; the units
        // are kN and m. The two lists are converted separately, and their lengths are not compared
        // here.
        return new DefaultResult2D(
                Resource.getLabel("courbe_chargement"),
                getTableauFromListe2(decoder.get("CODE_CHARGE")),
                getTableauFromListe2(decoder.get("CODE_DEPLACEMENT")),
                "kN", "m");
    }

    /**
     * Crée les résultats concernant la courbe Q-TOTAL d'après le résultat TASPIE
     * RES04.
     *
     * @param decoder
     * @return
     */
    public static Result2D createCourbeChargementQtot(TaspieRes04Decoder decoder) {
        // Every RES04 record contributes its head displacement Ytete and total load Qtotal at the
        // same index. The load array goes in the first slot and Ytete in the second, where depth
        // sits in the profile curves.
        int resultCount = decoder.getResultCount();
        double[] tabYTete = new double[resultCount];
        double[] tabQTotal = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            tabYTete[i] = decoder.getResult(i).getYtete();
            tabQTotal[i] = decoder.getResult(i).getQtotal();
        }
        return new DefaultResult2D(
                Resource.getLabel("courbe_qtot"),
                tabQTotal, tabYTete, "kPa", "m");
    }

    /**
     * Same loop as createCourbeChargementQtot but reads Qp. Each of the three RES04 curves holds
     * one point per record against the same Ytete values.
     */
    public static Result2D createCourbeChargementQp(TaspieRes04Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] tabYTete = new double[resultCount];
        double[] tabQP = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            tabYTete[i] = decoder.getResult(i).getYtete();
            tabQP[i] = decoder.getResult(i).getQp();
        }
        return new DefaultResult2D(
                Resource.getLabel("courbe_qp"),
                tabQP, tabYTete, "kPa", "m");
    }

    /**
     * Qs counterpart of the Qtot and Qp curves, with one point per RES04 record against Ytete.
     */
    public static Result2D createCourbeChargementQs(TaspieRes04Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] tabYTete = new double[resultCount];
        double[] tabQS = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            tabYTete[i] = decoder.getResult(i).getYtete();
            tabQS[i] = decoder.getResult(i).getQs();
        }
        return new DefaultResult2D(
                Resource.getLabel("courbe_qs"),
                tabQS, tabYTete, "kPa", "m");
    }

    /**
     * Crée les résultats concernant la courbe contrainte initiale - profondeur
     * d'après le résultat TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D createSigmaV0(B06Decoder decoder) {
        // Initial vertical stress CODE_SIGMA_0 against CODE_PROFONDEUR. Each single-curve
        // B06Decoder method converts the depth column itself instead of sharing an array.
        return new DefaultResult2D(
                Resource.getLabel("sigma_v0"),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_SIGMA_0)),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");
    }

    /**
     * RES03 variant reading Sigma0 and Zn from each record at the same index, under the label key
     * contrainte_sigma0.
     */
    public static Result2D createSigmaV0(TaspieRes03Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] sigma0 = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            sigma0[i] = decoder.getResult(i).getSigma0();
        }
        return new DefaultResult2D(
                Resource.getLabel("contrainte_sigma0"),
                sigma0, profondeurs, "kPa", "m");
    }

    /**
     * Crée les résultats concernant la courbe contrainte maximale sur le sol -
     * profondeur d'après le résultat TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D createSigmaVMax(B06Decoder decoder) {
        // Maximum vertical stress CODE_SIGMA_MAX in kPa against the converted depth column.
        return new DefaultResult2D(
                Resource.getLabel("sigma_vmax"),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_SIGMA_MAX)),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");
    }

    /**
     * SigmaMax per RES03 record against Zn, under the label key contrainte_sigmamax.
     */
    public static Result2D createSigmaVMax(TaspieRes03Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] sigmaMax = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            sigmaMax[i] = decoder.getResult(i).getSigmaMax();
        }
        return new DefaultResult2D(
                Resource.getLabel("contrainte_sigmamax"),
                sigmaMax, profondeurs, "kPa", "m");
    }

    /**
     * Crée les résultats concernant la courbe contrainte calculée sur le sol -
     * profondeur d'après le résultat TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D createSigmaVCalc(B06Decoder decoder) {
        // Reuses the CODE_CONTRAINTE_SOL column that createContrainte(B06Decoder) plots as its
        // second curve, under the label key sigma_vcalc.
        return new DefaultResult2D(
                Resource.getLabel("sigma_vcalc"),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_CONTRAINTE_SOL)),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");
    }

    /**
     * SigmaS per RES03 record against Zn. The data and label key are identical to the single curve
     * inside createContrainte2.
     */
    public static Result2D createSigmaVCalc(TaspieRes03Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] sigmaS = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            sigmaS[i] = decoder.getResult(i).getSigmaS();
        }
        return new DefaultResult2D(
                Resource.getLabel("contrainte_sigmas"),
                sigmaS, profondeurs, "kPa", "m");
    }

    /**
     * Crée les résultats concernant la courbe effort normal dans le pieu - profondeur
     * d'après le résultat TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D createEffortPieu(B06Decoder decoder) {
        // Reads the same CODE_EFFORT_PIEU column as the first curve of createEffort(B06Decoder).
        // The value unit passed here is kPa, where that method passes kN.
        return new DefaultResult2D(
                Resource.getLabel("effort_normal_pieu"),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_EFFORT_PIEU)),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");
    }

    /**
     * Np per RES03 record against Zn, under the label key effort_np, which
     * createEffort(TaspieRes02Decoder) also uses.
     */
    public static Result2D createEffortPieu(TaspieRes03Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] np = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            np[i] = decoder.getResult(i).getNp();
        }
        return new DefaultResult2D(
                Resource.getLabel("effort_np"),
                np, profondeurs, "kPa", "m");
    }

    /**
     * Crée les résultats concernant la courbe Effort apporté - profondeur
     * d'après le résultat TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D createEffortApporte(B06Decoder decoder) {
        // CODE_EFFORT_APPORTE against the converted depth column, labelled effort_apporte.
        return new DefaultResult2D(
                Resource.getLabel("effort_apporte"),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_EFFORT_APPORTE)),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");
    }

    /**
     * Ntotal per RES03 record under the label key effort_total, which is also the key used by
     * createEffortTotal(B06Decoder).
     */
    public static Result2D createEffortApporte(TaspieRes03Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] ntotal = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            ntotal[i] = decoder.getResult(i).getNtotal();
        }
        return new DefaultResult2D(
                Resource.getLabel("effort_total"),
                ntotal, profondeurs, "kPa", "m");
    }

    /**
     * Crée les résultats concernant la courbe Effort total - profondeur d'après
     * le résultat TASPIE RES2.
     *
     * @param decoder
     * @return
     */
    public static Result2D createEffortTotal(B06Decoder decoder) {
        // CODE_EFFORT_TOTAL against the converted depth column, in kPa and m.
        return new DefaultResult2D(
                Resource.getLabel("effort_total"),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_EFFORT_TOTAL)),
                getTableauFromListe2(decoder.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");
    }

    /**
     * NtotalP0 per RES03 record against Zn, under the label key effort_totalplusp0.
     */
    public static Result2D createEffortTotal(TaspieRes03Decoder decoder) {
        int resultCount = decoder.getResultCount();
        double[] profondeurs = new double[resultCount];
        double[] ntotalP0 = new double[resultCount];
        for (int i = 0; i < resultCount; i++) {
            profondeurs[i] = decoder.getResult(i).getZn();
            ntotalP0[i] = decoder.getResult(i).getNtotalP0();
        }
        return new DefaultResult2D(
                Resource.getLabel("effort_totalplusp0"),
                ntotalP0, profondeurs, "kPa", "m");
    }

//##############################################################################
// TASDYN
    public static Result2D[] createCourbeFlecheEtDeformee(PiecoefSCIDecoder decoder, int fleche) {
        // Both curves call getProfondeurs with the same index, so deflection and deformed shape
        // share one depth axis. The index goes straight to the decoder, and this method checks no
        // range.
        return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("courbe_fleche"),
                    decoder.getFleches(fleche),
                    decoder.getProfondeurs(fleche),
                    "m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_deformee"),
                    decoder.getDeformeesGz(fleche),
                    decoder.getProfondeurs(fleche),
                    "m", "m")
        };
    }

//##############################################################################
// SEMI-PROF
    public static Result2D createCourbeFleche(SemiprofRES02Decoder decoder, int fleche) {
        // Collects the records of one load case and plots W against Z in Sequence order; an empty
        // Sequence gives a curve with no points.
        Sequence<SemiprofRES02Decoder.Result> result  = decoder.getResultsForLoad(fleche);
        double[] fleches = new double[result.size()];
        double[] profondeurs = new double[result.size()];
        for (int i = 0; i < result.size(); i++) {
            fleches[i] = result.get(i).getW();
            profondeurs[i] = result.get(i).getZ();
        }
        return new DefaultResult2D(
                Resource.getLabel("fleche_et_deformee"),
                fleches,
                profondeurs,
                "m", "m");
    }

    /**
     * Bending moments for one index against the depths for that same index, in kN.m.
     */
    public static Result2D createCourbeMomentsFlechissants(PiecoefSCIDecoder decoder, int moment) {
        return new DefaultResult2D(
                Resource.getLabel("courbe_moments_flechissants"),
                decoder.getMomentsFlechissants(moment),
                decoder.getProfondeurs(moment),
                "kN.m", "m");
    }

    /**
     * Plots M against Z for each record of the chosen load, in Sequence order.
     */
    public static Result2D createCourbeMoment(SemiprofRES02Decoder decoder, int moment) {
        Sequence<SemiprofRES02Decoder.Result> results = decoder.getResultsForLoad(moment);
        double[] moments = new double[results.size()];
        double[] profondeurs = new double[results.size()];
        for (int i = 0; i < results.size(); i++) {
            moments[i] = results.get(i).getM();
            profondeurs[i] = results.get(i).getZ();
        }
        return new DefaultResult2D(
                Resource.getLabel("courbe_moment_flechissant"),
                moments,
                profondeurs,
                "kN.m", "m");
    }

    /**
     * Shear forces for the given index against the depths for that index, in kN.
     */
    public static Result2D createCourbeEffortsTranchants(PiecoefSCIDecoder decoder, int moment) {
        return new DefaultResult2D(
                Resource.getLabel("courbe_efforts_tranchants"),
                decoder.getEffortsTranchants(moment),
                decoder.getProfondeurs(moment),
                "kN", "m");
    }

    /**
     * Plots T against Z for each record of the chosen load; both arrays are sized from the same
     * Sequence.
     */
    public static Result2D createCourbeEffortTranchant(SemiprofRES02Decoder decoder, int moment) {
        Sequence<SemiprofRES02Decoder.Result> results = decoder.getResultsForLoad(moment);
        double[] t = new double[results.size()];
        double[] z = new double[results.size()];
        for (int i = 0; i < results.size(); i++) {
            t[i] = results.get(i).getT();
            z[i] = results.get(i).getZ();
        }
        return new DefaultResult2D(
                Resource.getLabel("courbe_effort_tranchant"),
                        t,
                        z,
                        "kN", "m");
    }

    /**
     * Soil reactions for one index against the matching depths, in kPa.
     */
    public static Result2D createCourbeReactionSol(PiecoefSCIDecoder decoder, int reaction) {
        return new DefaultResult2D(
                Resource.getLabel("courbe_reaction_sol"),
                decoder.getReactionsDuSol(reaction),
                decoder.getProfondeurs(reaction),
                "kPa", "m");
    }

    /**
     * Frontal and tangential reactions Rf and Rt are filled in one pass over the load's records.
     * They share the depth array and are returned in that order.
     */
    public static Result2D[] createCourbesReaction(SemiprofRES02Decoder decoder, int load) {
        Sequence<SemiprofRES02Decoder.Result> results = decoder.getResultsForLoad(load);
        double[] rf = new double[results.size()];
        double[] rt = new double[results.size()];
        double[] profondeurs = new double[results.size()];
        for (int i = 0; i < results.size(); i++) {
            rf[i] = results.get(i).getRf();
            rt[i] = results.get(i).getRt();
            profondeurs[i] = results.get(i).getZ();
        }
        return new Result2D[] {
            new DefaultResult2D(
                    Resource.getLabel("courbe_reaction_frontale"),
                    rf,
                    profondeurs,
                    "kPa","m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_reaction_tangentielle"),
                    rt,
                    profondeurs,
                    "kPa","m")
        };
    }

//##############################################################################
// PDEFIU
    public static Result2D[] createChargeCritiqueFlambement(PDEFDecoder decoder1,
            Temp02Decoder decoder2) {
        // When either decoder is null, the method returns one curve with an empty label and an
        // empty Point2D array instead of two curves. Callers reading index 1 must check the array
        // length first.
        if (decoder1 == null || decoder2 == null)
            return new Result2D[]{new DefaultResult2D("",new Point2D[0],"kPa","m")};
        else return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("courbe_mode_flambement_critique"),
                    decoder2.getD(), decoder2.getX(),
                    "kPa", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_deformee_laterale_pieu"),
                    decoder1.getWns(), decoder1.getXs(),
                    "m", "m")
        };
    }

    public static Result2D[] createAmplificationDeplacements(Temp01Decoder decoder) {
        // A null decoder yields a single curve in metres with an empty label and no points, rather
        // than the five curves below.
        if (decoder == null)
            return new Result2D[]{new DefaultResult2D("",new Point2D[0],"m","m")};
        else return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_deplacements_0"),
                    decoder.getY1(), decoder.getX(),
                    "m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_deplacements_20"),
                    decoder.getY2(), decoder.getX(),
                    "m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_deplacements_40"),
                    decoder.getY3(), decoder.getX(),
                    "m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_deplacements_60"),
                    decoder.getY4(), decoder.getX(),
                    "m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_deplacements_80"),
                    decoder.getY5(), decoder.getX(),
                    "m", "m")
        };
    }

    public static Result2D[] createAmplificationMoments(Temp01Decoder decoder) {
        // A null decoder yields a single empty curve in kN.m instead of five.
        if (decoder == null)
            return new Result2D[]{new DefaultResult2D("",new Point2D[0],"kN.m","m")};
        else return new Result2D[]{
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_moments_0"),
                    decoder.getM1(), decoder.getX(),
                    "kN.m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_moments_20"),
                    decoder.getM2(), decoder.getX(),
                    "kN.m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_moments_40"),
                    decoder.getM3(), decoder.getX(),
                    "kN.m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_moments_60"),
                    decoder.getM4(), decoder.getX(),
                    "kN.m", "m"),
            new DefaultResult2D(
                    Resource.getLabel("courbe_amplification_moments_80"),
                    decoder.getM5(), decoder.getX(),
                    "kN.m", "m")
        };
    }
    
//==================================================================================================================== CONSTRUCTOR
    private ResultFactory() {}
}
