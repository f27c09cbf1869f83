/*
 * Central table of integer codes, display names and unit strings for the calculation modules, with
 * helpers that turn codes into module objects, names or localized labels and back. Module codes
 * run from 0 to 8 and each has one name, except GROUPIE, which accepts two spellings on input but
 * always prints as "Groupie". Label helpers fall back to a default label for unknown codes, while
 * module lookups return null or -1. Two formatters switch between plain and scientific notation by
 * magnitude.
 */
package evrilio.foxta.business;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import evrilio.common.Resource;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;

@SuppressWarnings("javadoc")
public class Constants {

    private Constants() {
        // Just prevent instantiation
    }

    /**
     * Module codes 0 to 8. Each code is matched by getModuleByCode, getModuleName and
     * getModuleCode, so a new code needs a branch in all three.
     */
    public static final int TASSELDO = 0;

    public static final int TASPIE = 1;

    public static final int TASPLAQ = 2;

    public static final int TASNEG = 3;

    public static final int PIECOEF = 4;

    public static final int FONDSUP = 5;

    public static final int FONDPROF = 6;

    public static final int GROUPIE = 7;

    public static final int SEMIPROF = 8;

    public static final String TASSELDO_STRING = "Tasseldo";

    public static final String TASPIE_STRING = "Taspie+";

    public static final String TASPLAQ_STRING = "Tasplaq";

    public static final String TASNEG_STRING = "Tasneg";

    public static final String PIECOEF_STRING = "Piecoef+";

    public static final String SEMIPROF_STRING = "Semiprof";

    public static final String FONDSUP_STRING = "Fondsup";

    public static final String FONDPROF_STRING = "Fondprof";

    public static final String GROUPIE_STRING = "Groupie";
    /**
     * Alternate spelling accepted only by getModuleCode, which maps it to GROUPIE; getModuleName
     * never returns it.
     */
    public static final String GROUPIE_PLUS_STRING = "Groupie+";

    public static final String E = "EZone";

    public static final String NU = "NuZone";

    public static final String EPAISSEUR = "EpaisseurZone";

    public static final String MASSE_VOL = "MasseVolumiqueZone";

    public static final String CHARGE = "ChargeZone";

    public static final String RAIDEURS = "RaideurSurfaciqueZone";

    public static final String TASSEMENT_IMPOSE = "TassementImpose";

    /**
     * These application codes start at 8, the same value as SEMIPROF, so a bare int does not tell
     * which of the two code sets it belongs to.
     */
    public static final int APPLI_TOUS = 8;

    public static final int APPLI_PIEUX = 9;

    public static final int APPLI_INCLU = 10;

    public static final int APPLI_MIXTES = 11;

    public static final int APPLI_SUP = 12;

    public static final int CODE_TASSEMENT_IMPOSE_NON = 0;

    public static final int CODE_TASSEMENT_IMPOSE_UTILISATEUR = 1;

    public static final int CODE_TASSEMENT_IMPOSE_CALCULE = 2;

    public static final int CODE_COUCHE_EXISTANTE = 0;

    public static final int CODE_COUCHE_APPORTEE = 1;

    public static final int TYPE_DALLAGE = 1;

    public static final int TYPE_REMBLAI = 2;

    public static final int SANS_REFOULEMENT = 0;

    public static final int AVEC_REFOULEMENT = 1;

    /**
     * Resolves a code through each module class's static getModule(). Any code outside 0 to 8,
     * such as the -1 from getModuleCode, yields null.
     */
    public static Module getModuleByCode(final int code) {
        if (code == Constants.TASSELDO) {
            return Tasseldo.getModule();
        } else if (code == Constants.TASPIE) {
            return Taspie.getModule();
        } else if (code == Constants.TASPLAQ) {
            return Tasplaq.getModule();
        } else if (code == Constants.TASNEG) {
            return Tasneg.getModule();
        } else if (code == Constants.PIECOEF) {
            return Piecoef.getModule();
        } else if (code == Constants.FONDSUP) {
            return Fondsup.getModule();
        } else if (code == Constants.FONDPROF) {
            return Fondprof.getModule();
        } else if (code == Constants.GROUPIE) {
            return Groupie.getModule();
        } else if (code == Constants.SEMIPROF) {
            return Semiprof.getModule();
        } else {
            return null;
        }
    }

    /**
     * Inverse of getModuleCode except for Groupie: code 7 always gives "Groupie", so "Groupie+"
     * round-trips as "Groupie". Unknown codes give null.
     */
    public static String getModuleName(final int code) {
        if (code == Constants.TASSELDO) {
            return Constants.TASSELDO_STRING;
        } else if (code == Constants.TASPIE) {
            return Constants.TASPIE_STRING;
        } else if (code == Constants.TASPLAQ) {
            return Constants.TASPLAQ_STRING;
        } else if (code == Constants.TASNEG) {
            return Constants.TASNEG_STRING;
        } else if (code == Constants.PIECOEF) {
            return Constants.PIECOEF_STRING;
        } else if (code == Constants.FONDSUP) {
            return Constants.FONDSUP_STRING;
        } else if (code == Constants.FONDPROF) {
            return Constants.FONDPROF_STRING;
        } else if (code == Constants.GROUPIE) {
            return Constants.GROUPIE_STRING;
        } else if (code == Constants.SEMIPROF) {
            return Constants.SEMIPROF_STRING;
        } else {
            return null;
        }
    }

    /**
     * Matching is exact and case-sensitive: "taspie+" or a null argument returns -1, because the
     * constant is always the receiver of equals.
     */
    public static int getModuleCode(final String moduleString) {
        if (Constants.TASSELDO_STRING.equals(moduleString)) {
            return Constants.TASSELDO;
        } else if (Constants.TASPIE_STRING.equals(moduleString)) {
            return Constants.TASPIE;
        } else if (Constants.TASPLAQ_STRING.equals(moduleString)) {
            return Constants.TASPLAQ;
        } else if (Constants.TASNEG_STRING.equals(moduleString)) {
            return Constants.TASNEG;
        } else if (Constants.PIECOEF_STRING.equals(moduleString)) {
            return Constants.PIECOEF;
        } else if (Constants.FONDSUP_STRING.equals(moduleString)) {
            return Constants.FONDSUP;
        } else if (Constants.FONDPROF_STRING.equals(moduleString)) {
            return Constants.FONDPROF;
        } else if (Constants.GROUPIE_STRING.equals(moduleString) || Constants.GROUPIE_PLUS_STRING.equals(moduleString)) {
            return Constants.GROUPIE;
        } else if (Constants.SEMIPROF_STRING.equals(moduleString)) {
            return Constants.SEMIPROF;
        } else {
            return -1;
        }
    }

    /**
     * Codes 0, 1 and 2 give localized labels. Any other code gives the fixed text "N/A", which is
     * not localized.
     */
    public static String getTypeImpression(final int c) {
        if (c == 0) {
            return Resource.getLabel("impression_reduite");
        } else if (c == 1) {
            return Resource.getLabel("impression_detaillee");
        } else if (c == 2) {
            return Resource.getLabel("impression_limitee");
        } else {
            return Constants.AUCUNE;
        }
    }

    public static int getTypeSolCode(final String s) {

        // Compares against the label in the current resource language. Only an exact match gives 0
        // and every other string gives 1. A null s throws NullPointerException.
        if (s.equals(Resource.getLabel("sol_fin"))) {
            return 0;
        } else {
            return 1;
        }
    }

    public static boolean isTypeSolFin(final int typeSol) {
        // Only code 0 counts as sol_fin. Every other value, negatives included, is shown with the
        // sol_granulaire label by getTypeSolString.
        if (typeSol == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getTypeSolString(final int typeSol) {
        if (typeSol == 0) {
            return Resource.getLabel("sol_fin");
        } else {
            return Resource.getLabel("sol_granulaire");
        }
    }

    public static String getTypeCalcul(final int typeCalcul) {

        // Only 2 selects calcul_contrainte_imposee; every other value, 0 and 1 included, gets
        // calcul_deformation_imposee.
        if (typeCalcul == 2) {
            return Resource.getLabel("calcul_contrainte_imposee");
        } else {
            return Resource.getLabel("calcul_deformation_imposee");
        }

    }

    public static String getSymetrieFromCode(final int code) {
        switch (code) {
            case 0:
                return Resource.getLabel("symetrie_aucune");
            case 1:
                return Resource.getLabel("symetrie_selon_ox");
            case 2:
                return Resource.getLabel("symetrie_selon_oy");
            case 3:
                return Resource.getLabel("symetrie_selon_ox_et_oy");
            // Codes outside 0 to 3 fall back to the same label as code 0 rather than failing.
            default:
                return Resource.getLabel("symetrie_aucune");

        }
    }

    /**
     * The unit strings below form the list that estUneUniteAutorisee accepts. KN_M3 is HTML so
     * Swing components render the exponent as a superscript, and a check must match the full
     * marked-up text.
     */
    public static final String AUCUNE = "N/A";
    public static final String KPA = "kPa";
    public static final String MPA = "MPa";
    public static final String M = "m";
    public static final String M2 = "m\u00b2";
    public static final String DEG = "\u00b0";
    public static final String KPA_M = "kPa/m";
    public static final String KN = "kN";
    public static final String KNM = "kN.m";
    public static final String KN_M = "kN/m";
    public static final String KNM_RAD = "kN.m/rad";
    public static final String KN_M3 = "<HTML>kN/m<SUP>3</SUP></HTML>";
    public static final String KN_ML = "kN/ml";
    public static final String INCONNUE = "?";

    public static final int INITIAL_TRANSLATION_X = 100;
    public static final int INITIAL_TRANSLATION_Y = 300;

    public static final int FACT_GRAPH = 15;

    /**
     * Returns a new array on every call, so callers cannot alter the accepted list.
     */
    private static String[] getUnites() {
        final String[] s = {Constants.AUCUNE, Constants.KPA, Constants.MPA, Constants.M, Constants.M2, Constants.DEG,
                Constants.KPA_M, Constants.KN, Constants.KNM, Constants.KN_M, Constants.KNM_RAD, Constants.KN_M3,
                Constants.KN_ML, Constants.INCONNUE};
        return s;
    }

    public static boolean estUneUniteAutorisee(final String test) {
        // A null test returns false, because each unit string is the receiver of equals.
        for (int i = 0; i < getUnites().length; i++) {
            if (getUnites()[i].equals(test)) return true;
        }
        return false;
    }

    /**
     * Magnitudes above 1000, and non-zero magnitudes below 0.001, use pattern "0.#E0": 1234.5
     * gives "1.2E3" and 0.0005 gives "5E-4" in an English default locale. Exactly 1000, -1000,
     * 0.001 and 0 take the fixed-decimal path, and a null nbre throws NullPointerException on
     * unboxing.
     */
    public static String getDoubleFormat(final Double nbre, final int nbreChiffresApresVirgule) {

        // Creation du format normal
        final NumberFormat nf = NumberFormat.getNumberInstance();

        final DecimalFormatSymbols sep = ((DecimalFormat) nf).getDecimalFormatSymbols();
        sep.setDecimalSeparator(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());

        // Minimum and maximum fraction digits are equal, so with 2 digits 12.3456 gives "12.35", 7
        // gives "7.00" and 0.001 gives "0.00".
        nf.setMaximumFractionDigits(nbreChiffresApresVirgule);
        nf.setMinimumFractionDigits(nbreChiffresApresVirgule);

        // Creation du format scientifique
        final NumberFormat nfScient = new DecimalFormat("0.#E0");

        final DecimalFormatSymbols sep2 = ((DecimalFormat) nfScient).getDecimalFormatSymbols();
        sep2.setDecimalSeparator(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());

        // si>1000
        if ((nbre > 1000) || (nbre < -1000)) {
            // format scientifique
            return nfScient.format(nbre);
        }
        // sinon si <0,001
        else if ((nbre < 0.001) && (nbre > 0) || (nbre < 0) && (nbre > -0.001)) {
            // format scientifique
            return nfScient.format(nbre);
        }
        // sinon
        else {
            // format normal
            return nf.format(nbre);
        }
    }

    /**
     * Magnitudes above 1000 use pattern "#E0". Values from -1000 to 1000 are printed by string
     * concatenation, so 500 gives "500". A null nbre throws NullPointerException on unboxing.
     */
    public static String getIntegerFormat(final Integer nbre) {
        String s;
        if ((nbre > 1000) || (nbre < -1000)) {
            // f. scientifique
            final NumberFormat nfScient = new DecimalFormat("#E0");
            s = nfScient.format(nbre);
        } else s = nbre + "";

        return s;
    }

}
