package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.foxta.gui.GUIConstants;

/**
 * EC7 pile category enumeration. Builds the shared comment texts for the pressiometrical,
 * penetrometrical and category rows, and declares the abstract accessors that each category
 * implements for pile class, ponderation, soil-dependent resistance values and their comments.
 */
public enum EC7PileCategory implements XMLExportableEnum<EC7PileCategory> {
    /**
     * The semicolon ends the enum's constant list and Java requires it before any field or method.
     * Each constant added above it must implement every abstract accessor below.
     */
    ;

    static private final double GAMMA_R_D2 = 1.1;

    /**
     * Each label is looked up only once, when the enum class is initialized, and the resulting
     * Comment is reused by every call.
     */
    static private final Comment COMMENT_PRESSIOMETRICAL_STAR_STAR = new Comment(
            Resource.getLabel("comment_pressiometrical_star_star"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_SHARP = new Comment(
            Resource.getLabel("comment_pressiometrical_sharp"), GUIConstants.NORMAL_STYLE);
    /**
     * This is the only pressiometrical comment shown in red style. Its penetrometrical twin
     * inherits that style through the alias.
     */
    static private final Comment COMMENT_PRESSIOMETRICAL_SHARP_SHARP = new Comment(
            Resource.getLabel("comment_pressiometrical_sharp_sharp"), GUIConstants.RED_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_A = new Comment(
            Resource.getLabel("comment_pressiometrical_a"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_B = new Comment(
            Resource.getLabel("comment_pressiometrical_b"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_C = new Comment(
            Resource.getLabel("comment_pressiometrical_c"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_D = new Comment(
            Resource.getLabel("comment_pressiometrical_d"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_E = new Comment(
            Resource.getLabel("comment_pressiometrical_e"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_PRESSIOMETRICAL_F = new Comment(
            Resource.getLabel("comment_pressiometrical_f"), GUIConstants.NORMAL_STYLE);

    static private final Comment COMMENT_PENETROMETRICAL_STAR_STAR;
    static private final Comment COMMENT_PENETROMETRICAL_SHARP;
    static private final Comment COMMENT_PENETROMETRICAL_SHARP_SHARP;
    static private final Comment COMMENT_PENETROMETRICAL_A;
    static private final Comment COMMENT_PENETROMETRICAL_B;
    static private final Comment COMMENT_PENETROMETRICAL_C;
    static private final Comment COMMENT_PENETROMETRICAL_D;
    static private final Comment COMMENT_PENETROMETRICAL_E;
    static private final Comment COMMENT_PENETROMETRICAL_F;

    // Penetrometrical comments share the pressiometrical texts
    static {
        COMMENT_PENETROMETRICAL_STAR_STAR = COMMENT_PRESSIOMETRICAL_STAR_STAR;
        COMMENT_PENETROMETRICAL_SHARP = COMMENT_PRESSIOMETRICAL_SHARP;
        COMMENT_PENETROMETRICAL_SHARP_SHARP = COMMENT_PRESSIOMETRICAL_SHARP_SHARP;
        COMMENT_PENETROMETRICAL_A = COMMENT_PRESSIOMETRICAL_A;
        COMMENT_PENETROMETRICAL_B = COMMENT_PRESSIOMETRICAL_B;
        COMMENT_PENETROMETRICAL_C = COMMENT_PRESSIOMETRICAL_C;
        COMMENT_PENETROMETRICAL_D = COMMENT_PRESSIOMETRICAL_D;
        COMMENT_PENETROMETRICAL_E = COMMENT_PRESSIOMETRICAL_E;
        COMMENT_PENETROMETRICAL_F = COMMENT_PRESSIOMETRICAL_F;
    }

    static private final Comment COMMENT_CATEGORY_6 = new Comment(
            Resource.getLabel("comment_category_6"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_CATEGORY_7 = new Comment(
            Resource.getLabel("comment_category_7"), GUIConstants.NORMAL_STYLE);
    /**
     * A single instance is kept under one field name for several category numbers.
     */
    static private final Comment COMMENT_CATEGORY_10_15_19_20 = new Comment(
            Resource.getLabel("comment_category_10_15_19_20"), GUIConstants.NORMAL_STYLE);
    static private final Comment COMMENT_CATEGORY_17_18 = new Comment(
            Resource.getLabel("comment_category_17_18"), GUIConstants.NORMAL_STYLE);

    abstract public EC7PileClass getPileClass();

    abstract public String getTechnicalImplementation();
    abstract public String getAbbreviation();
    abstract public EC7ReferenceStandard getReferenceStandard();

    abstract public boolean isAnchorInChalkPossible();
    abstract public boolean isLengthyPilePossible();

    abstract public Ponderation getPonderationOnQs(boolean chocHeurteNonAccessible,
            boolean chocHeurte, boolean pieuAncheDansCraie, boolean pieuFonceHorsCraie,
            EC7Combination combination);
    abstract public Ponderation getPonderationOnQsk(boolean sondagePreciseFrottementP4,
            boolean sondageNonPrecise, EC7Combination combination);
    abstract public Ponderation getPonderationOnQp(boolean sondagePresiometrique,
            boolean sondageStatique, boolean pieuAncheDansCraie, boolean pieuFonceHorsCraie,
            EC7Combination combination);
    abstract public Ponderation getPonderationOnQpk(boolean sondagePresiometriqueOuCPT,
            boolean sondageNonPrecise, EC7Combination combination);

    /**
     * The accessors are overloaded only by soil-type enum, so a call with a literal null argument
     * is ambiguous and does not compile without a cast.
     */
    abstract public double getQsMax(EC7PressiometricalSoilType type);
    abstract public double getAlphaPs(EC7PressiometricalSoilType type);
    abstract public Comment[] getQslComments(EC7PressiometricalSoilType type);

    abstract public double getQsMax(EC7PenetrometricalSoilType type);
    abstract public double getAlphaPs(EC7PenetrometricalSoilType type);
    abstract public Comment[] getQslComments(EC7PenetrometricalSoilType type);

}
