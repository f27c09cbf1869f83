package evrilio.foxta.business.result;

import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResultContainer;

public interface Result3D extends Result, IsovalueResultContainer
{
    /**
     * The labels are read from resources once, when the interface is initialised.
     */
    public static final String FLECHE                      = Resource.getLabel("fleche");
    public static final String TASSEMENTS                  = Resource.getLabel("tassements");
    public static final String REACTIONS_SOL               = Resource.getLabel("reactions_sol");
    public static final String COEFFICIENT_REACTION        = Resource.getLabel("coefficient_reaction");
    public static final String MOMENTS_MX                  = Resource.getLabel("moments_mx");
    public static final String MOMENTS_MY                  = Resource.getLabel("moments_my");
    public static final String MOMENTS_MXY                 = Resource.getLabel("moments_mxy");
    public static final String MOMENTS_RADIAUX             = Resource.getLabel("moments_mr");
    public static final String MOMENTS_TANGENTIELS         = Resource.getLabel("moments_mt");
    public static final String EFFORTS_TRANCHANTS          = Resource.getLabel("efforts_tranchants");
    /**
     * Uses the same resource key as TASSEMENTS, so both constants hold the same label.
     */
    public static final String TASSEMENTS_TASSELDO         = Resource.getLabel("tassements");
    public static final String REACTION_APPUIS_SURFACIQUES = Resource.getLabel("reaction_appuis_surfaciques");
    public static final String TASSEMENT_NOEUDS_IMPOSES    = Resource.getLabel("tassements_noeuds_imposes");

    /** @param x  l'abcisses du point
     * @param y  l'ordonnée du point.
     * @return Si on ne trouve pas la valeur de la fonction pour les coordonnées données en paramètre,
     *         (pas de valeur pour ces coordonnées ou autre) on retourne la valeur 0
     * @see getIsovalueValueAt(double x, double y)
     * @see getNearestValue(double x, double y)
     */
    public double getValeur ( double x, double y );

    public double[][] getData ();

    public void add ( double x, double y, double val );

    public void add ( double[] xt, double[] yt, double[] valt );

    /**
     * Indices are zero-based; implementations return 0 instead of throwing when the index is out
     * of range.
     */
    public double getX ( int ibase0 );

    public double getY ( int ibase0 );

    public double getVal ( int ibase0 );

    public Point2D getPoint2D ( int ibase0 );

    /**
     * May return null for an out-of-range index instead of throwing.
     */
    public Point3D getPointXYVal ( int ibase0 );

    public double getMaxVal ();

    public double getMaxValNotZero ();

    public double getMinVal ();

    public double getMinValNotZero ();

    public double getMaxX ();

    public double getMinX ();

    public double getMaxY ();

    public double getMinY ();

    public String getUniteMaille ();

    /**
     * Returns this, so calls can be chained after adding points.
     */
    public Result3D sort ();

}
