/*
 * Builds a one-dimensional section curve of a Tasplaq result for display. refresh picks an X-axis,
 * Y-axis or arbitrary-angle section from the section type, computes a Dataset through the decoder
 * set, and flattens the first series into the point list that get and getRowCount read. getResults
 * wraps that dataset in a single-chart description whose curves, axis names and units are read
 * from the fields each time a getter runs, so it always reflects the last refresh. refresh must
 * have run before the chart's curves are read, because dataset is null until then.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;
import java.util.function.DoubleBinaryOperator;

import javafx.scene.paint.Color;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.foxtaobject.Script;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.Dataset;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.tasplaq.graph.AdditionalDrawing;
import evrilio.foxta.gui.result.tasplaq.graph.AxisRules;
import evrilio.foxta.gui.result.tasplaq.graph.Chart;
import evrilio.foxta.gui.result.tasplaq.graph.ChartType;
import evrilio.foxta.gui.result.tasplaq.graph.Curve;
import evrilio.foxta.gui.result.tasplaq.graph.CurveData;
import evrilio.foxta.gui.result.tasplaq.graph.CurveFragment;
import evrilio.foxta.gui.result.tasplaq.graph.CurveStyle;
import evrilio.foxta.gui.result.tasplaq.graph.DefaultCurve;
import evrilio.foxta.gui.result.tasplaq.graph.GeneralNaming;
import evrilio.foxta.gui.result.tasplaq.graph.Naming;
import evrilio.foxta.gui.result.tasplaq.graph.Point;
import evrilio.foxta.gui.result.tasplaq.graph.PointStyle;
import evrilio.foxta.gui.result.tasplaq.graph.Results;
import evrilio.foxta.gui.result.tasplaq.graph.ScriptPair;
import evrilio.foxta.gui.result.tasplaq.graph.TasplaqCurveTooltipFeeder;
import evrilio.foxta.gui.result.tasplaq.graph.TasplaqCurveTooltipInfo;
import evrilio.foxta.gui.result.tasplaq.graph.TooltipFeeder;
import evrilio.foxta.gui.result.tasplaq.graph.Unit;
import evrilio.foxta.gui.result.tasplaq.graph.UnitSystem;
import evrilio.foxta.gui.result.tasplaq.graph.Units;
import evrilio.foxta.gui.result.tasplaq.graph.Zone;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRangeProvider;

public class TasplaqDataSource {
    /** Le résultat Tasplaq, utile pour faire référence aux différents modèles */
    private final TasplaqVariant variant;
    /** Le gestionnaire de décodeur, nécessaire aux coupes globales */
    private final DecoderSet decoderSet;
    /** Les points de la coupe */
    private final List2<Point2D> points;
    /** La grandeur physique lue */
    private PhysicalQuantity physicalQuantity;
    /** Le jeu de données utilisé */
    private Dataset dataset;
    /** La fonction T du plan de coupe (uniquement pour une coupe arbitraire) */
    private BivariateFunction tFunction;
    /** Le type de coupe que l'on affiche (axe X, axe Y ou arbitraire) */
    private CrossSectionType crossSectionType;
    /** L'objet permettant de fournir l'intervalle de valeurs pour une grandeur physique donnée (essentiellement afin de tracer l'enveloppe) */
    private final ColorRangeProvider colorRangeProvider;

    /**
     * Crée une source de données
     *
     * @param variant Le résultat Tasplaq qui sera interrogé
     * @param decoderSet Le gestionnaire de décodeurs
     * @param colorRangeProvider Le pourvoyeur d'intervalles de valeurs
     */
    public TasplaqDataSource(TasplaqVariant variant, DecoderSet decoderSet,
            ColorRangeProvider colorRangeProvider) {
        this.variant = variant;
        this.decoderSet = decoderSet;
        this.colorRangeProvider = colorRangeProvider;
        // The list is created once and never replaced, because refresh uses it as its lock object.
        points = new SmartList<>();
        // Until the first refresh, the axis names and units of getResults come from this default
        // quantity.
        physicalQuantity = PhysicalQuantity.FLECHE;
        // getDataset and getTFunction return null until refresh has run once.
        dataset = null;
        tFunction = null;
        crossSectionType = null;
    }

    /**
     * Fournit un point de la courbe
     *
     * @param columnIndex L'indice (0 ou 1) qui sera demandé
     * @param rowIndex L'indice du point sur la courbe
     * @return L'abscisse (si columnIndex vaut 0) ou l'ordonnée (sinon)
     */
    public Comparable<?> get(int columnIndex, int rowIndex) {
        // Only 0 selects the abscissa; any other column index, not just 1, returns the ordinate.
        if (columnIndex == 0) {
            return points.get(rowIndex).getX();
        }
        return points.get(rowIndex).getY();
    }

    /**
     * Fournit le nombre de points sur la courbe
     *
     * @return Le nombre de points sur la courbe
     */
    public int getRowCount() {
        // Counts the points of every fragment of the first series copied by the last refresh, so
        // it is 0 before any refresh or when the dataset has no series.
        return points.size();
    }

    /**
     * Rafraîchit les données à partir des informations fournies en argument
     *
     * @param crossSectionType Le type de coupe à générer
     * @param x L'abscisse (du plan) d'appui de la coupe
     * @param y L'ordonnée (du plan) d'appui de la coupe
     * @param angle L'angle si l'on a une coupe arbitraire
     * @param physicalQuantity La grandeur physique affichée
     */
    public void refresh(CrossSectionType crossSectionType, double x, double y,
            double angle, PhysicalQuantity physicalQuantity) {
        // Clearing, recomputing and refilling run under the lock on points, so two refresh calls
        // on different threads run one after the other.
        synchronized (points) {
            points.clear();
            this.physicalQuantity = physicalQuantity;
            // Reset here because only the arbitrary branch sets it again, so it stays null after
            // an axis-aligned section.
            tFunction = null;

            // Angular distortion along a horizontal section is computed from ROTATION_X, but the
            // field keeps DISTORTION_ANGULAIRE, so the axis names still show the requested
            // quantity.
            if (crossSectionType == CrossSectionType.HORIZONTAL) {
                if (physicalQuantity == PhysicalQuantity.DISTORTION_ANGULAIRE) {
                    dataset = new XAxisCrossSection(variant, new Point2D.Double(x, y),
                            new SmartList<PhysicalQuantity>().add2(PhysicalQuantity.ROTATION_X)).computeDataset(decoderSet);
                } else {
                    dataset = new XAxisCrossSection(variant, new Point2D.Double(x, y),
                            new SmartList<PhysicalQuantity>().add2(physicalQuantity)).computeDataset(decoderSet);
                }
            } else if (crossSectionType == CrossSectionType.VERTICAL) {
                if (physicalQuantity == PhysicalQuantity.DISTORTION_ANGULAIRE) {
                    dataset = new YAxisCrossSection(variant, new Point2D.Double(x, y),
                            new SmartList<PhysicalQuantity>().add2(PhysicalQuantity.ROTATION_Y)).computeDataset(decoderSet);
                } else {
                    dataset = new YAxisCrossSection(variant, new Point2D.Double(x, y),
                            new SmartList<PhysicalQuantity>().add2(physicalQuantity)).computeDataset(decoderSet);
                }
            } else {
                if (physicalQuantity == PhysicalQuantity.DISTORTION_ANGULAIRE) {
                    // Angular distortion is the rotation projected onto the section direction,
                    // with the angle in degrees: cos(a)·θx + sin(a)·θy. At 0° it gives θx and at
                    // 90° θy (cos 90° is about 6E-17), matching the two axis branches. The
                    // provider is set on the object behind the constant, so it stays in place
                    // after this call.
                    physicalQuantity.setValueProvider((result) -> {
                        return Math.cos(angle * Math.PI / 180D) * result.getThetaX()
                                + Math.sin(angle * Math.PI / 180D) * result.getThetaY();
                    });
                }
                ArbitraryAxisCrossSection section = new ArbitraryAxisCrossSection(variant, new Point2D.Double(x, y),
                        angle, new SmartList<PhysicalQuantity>().add2(physicalQuantity));
                dataset = section.computeDataset(decoderSet);
                // computePlane builds the section's plane; its T function is kept so callers can
                // query it through getTFunction.
                tFunction = section.computePlane().getTFunction();
            }
            // Stored after the dataset is computed; the axis-name getters of getResults read it.
            this.crossSectionType = crossSectionType;

            // Only series 0 is flattened. Its fragments are appended one after another, so the
            // last point of one fragment is directly followed by the first of the next, with no
            // gap marker. With no series, points stays empty.
            if (dataset.getSeriesCount() > 0) {
                for (int fragmentIndex = 0; fragmentIndex < dataset.getSeries(0).getFragmentCount(); fragmentIndex++) {
                    for (int pointIndex = 0; pointIndex < dataset.getSeries(0).getFragment(fragmentIndex).getPointCount(); pointIndex++) {
                        points.add(new Point2D.Double(dataset.getSeries(0).getFragment(fragmentIndex).getX(pointIndex),
                                dataset.getSeries(0).getFragment(fragmentIndex).getY(pointIndex)));
                    }
                }
            }
        }
    }

    /**
     * Fournit le jeu de données associé à la coupe
     *
     * @return Le jeu de données associé à la coupe
     */
    public Dataset getDataset() {
        // Not taken under the lock, and null before the first refresh.
        return dataset;
    }

    /**
     * Nothing is copied here: every getter of the returned object reads dataset, physicalQuantity
     * and crossSectionType when it is called, so a later refresh changes what an already returned
     * Results reports.
     */
    public Results getResults() {
        return new Results() {
            @Override
            public Sequence<Chart> getCharts() {
                // A single chart holds every curve.
                return new SmartList<Chart>(1).add2(new Chart() {
                    @Override
                    public ChartType getChartType() {
                        return ChartType.TASPLAQ_CURVE;
                    }

                    @Override
                    public ScriptPair getTitle() {
                        return new ScriptPair(new Script(""));
                    }

                    @Override
                    public Sequence<Curve> getCurves() {
                        // Gives one black, solid, unnamed curve per dataset series, then appends
                        // the min/max curve last. A dataset with one series therefore yields two
                        // curves.
                        return new SmartList<Curve>(
                                dataset.seriesStream().map((series) -> new Curve() {
                                    @Override
                                    public Naming getNaming() {
                                        return new GeneralNaming(null, new Script(""));
                                    }

                                    @Override
                                    public Unit getUnit() {
                                        return Units.NO_UNIT;
                                    }

                                    @Override
                                    public Color getColor() {
                                        return Color.BLACK;
                                    }

                                    @Override
                                    public evrilio.foxta.gui.result.tasplaq.graph.CurveStyle getStyle() {
                                        return evrilio.foxta.gui.result.tasplaq.graph.CurveStyle.SOLID;
                                    }

                                    @Override
                                    public Sequence<CurveFragment> getFragments() {
                                        // Each dataset fragment is exposed as is. Style and colour
                                        // are null, and the min/max and percentile statistics are
                                        // NaN, so only x, y and the point style carry data.
                                        return (Sequence<CurveFragment>) new SmartList<CurveFragment>(
                                                series.getFragmentStream().map((fragment) -> new CurveFragment() {
                                                    @Override
                                                    public CurveStyle getFragmentStyle() {
                                                        return null;
                                                    }

                                                    @Override
                                                    public Color getFragmentColor() {
                                                        return null;
                                                    }

                                                    @Override
                                                    public boolean isEnvelope() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public int getPointCount() {
                                                        return fragment.getPointCount();
                                                    }

                                                    @Override
                                                    public double getX(int pointIndex) {
                                                        return fragment.getX(pointIndex);
                                                    }

                                                    @Override
                                                    public double getMinX(int pointIndex) {
                                                        return Double.NaN;
                                                    }

                                                    @Override
                                                    public double getMaxX(int pointIndex) {
                                                        return Double.NaN;
                                                    }

                                                    @Override
                                                    public double getPercentile25(int pointIndex) {
                                                        return Double.NaN;
                                                    }

                                                    @Override
                                                    public double getPercentile50(int pointIndex) {
                                                        return Double.NaN;
                                                    }

                                                    @Override
                                                    public double getPercentile75(int pointIndex) {
                                                        return Double.NaN;
                                                    }

                                                    @Override
                                                    public double getY(int pointIndex) {
                                                        return fragment.getY(pointIndex);
                                                    }

                                                    @Override
                                                    public PointStyle getPointStyle(int pointIndex) {
                                                        return PointStyle.LITTLE_POINT;
                                                    }

                                                    @Override
                                                    public Color getPointColor(int pointIndex) {
                                                        return Color.BLACK;
                                                    }
                                                }).toArray((size) -> new CurveFragment[size])
                                        );
                                    }

                                    @Override
                                    public boolean isShady() {
                                        return false;
                                    }

                                    @Override
                                    public boolean isMirrored() {
                                        return false;
                                    }

                                    @Override
                                    public Formatter getFormatter() {
                                        return null;
                                    }

                                    @Override
                                    public Sequence<CurveData> getDatas() {
                                        return new SmartList<>(0);
                                    }

                                    @Override
                                    public Object getUserObject() {
                                        // The tooltip labels use the label keys ending in "2",
                                        // while the chart's axis labels use the keys without that
                                        // suffix. The abscissa is in meters with two decimals, and
                                        // the ordinate is in the quantity's unit.
                                        return new TasplaqCurveTooltipInfo() {
                                            @Override
                                            public Script getHorizontalAxisName() {
                                                // The key is chosen from crossSectionType: ARBITRARY
                                                // and HORIZONTAL have their own keys, and any other
                                                // value, null included, uses the ordinate key.
                                                return new Script(Resource.getLabel(crossSectionType == CrossSectionType.ARBITRARY ? "outil_coupe_titre_abscisse2"
                                                            : crossSectionType == CrossSectionType.HORIZONTAL ? "outil_coupe_titre_abscisse_globale2"
                                                            : "outil_coupe_titre_ordonnee_globale2"));
                                            }

                                            @Override
                                            public Formatter getHorizontalAxisFormatter() {
                                                return GUIFactory.DECIMAL_FORMATTER_00;
                                            }

                                            @Override
                                            public Unit getHorizontalAxisUnit() {
                                                return Units.METER;
                                            }

                                            @Override
                                            public Script getVerticalAxisName() {
                                                return new Script(physicalQuantity != null ? Tools.convertToPretty(physicalQuantity.toString()) : "");
                                            }

                                            @Override
                                            public Formatter getVerticalAxisFormatter() {
                                                return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
                                            }

                                            @Override
                                            public Unit getVerticalAxisUnit() {
                                                return physicalQuantity.getUnit();
                                            }

                                            @Override
                                            public Script getCotationAxisName() {
                                                return new Script("");
                                            }

                                            @Override
                                            public Formatter getCotationFormatter() {
                                                return GUIFactory.DECIMAL_FORMATTER_00;
                                            }

                                            @Override
                                            public DoubleBinaryOperator getCotationProvider() {
                                                // Both arguments are ignored, so every point's
                                                // cotation is 0.
                                                return (abscisse, ordonnee) -> {
                                                    return 0D;
                                                };
                                            }
                                        };
                                    }

                                    @Override
                                    public boolean isEnvelope() {
                                        return false;
                                    }
                                }).toArray((size) -> new Curve[size])
                        ).add2(generateMinMaxCurve());
                    }

                    /** Génère la courbe des minima/maxima toléré avec la coupe */
                    private Curve generateMinMaxCurve() {
                        // Builds an invisible curve (transparent, style NONE) with two points at
                        // the abscissa of the dataset's first point, spanning min(0, lower bound)
                        // to max(0, upper bound). For a range [2, 5] the points are (x, 0) and (x,
                        // 5), so 0 always lies within the span. With no range found, both
                        // ordinates are NaN, since Math.min and Math.max return NaN for a NaN
                        // argument.
                        DefaultCurve curve = new DefaultCurve(null, null, Color.TRANSPARENT, evrilio.foxta.gui.result.tasplaq.graph.CurveStyle.NONE, null);
                        if (physicalQuantity != null) {
                            try {
                                double x = dataset.getSeries(0).getFragment(0).getX(0);
                                curve.addFragment(new Point(x, Math.min(0D, getMin())));
                                curve.addFragment(new Point(x, Math.max(0D, getMax())));
                            } catch (Exception exception) {}
                        }
                        return curve;
                    }

                    /**
                     * Renvoie l'extremum basse tolérable pour la grandeur physique en cours
                     *
                     * @return L'extremum basse tolérable pour la grandeur physique en cours (ou NaN si l'information n'a pas pu être trouvée)
                     */
                    private double getMin() {
                        // Looks the range up once for the null check and again for the value. A
                        // null quantity or an unknown range yields NaN.
                        if (physicalQuantity != null && colorRangeProvider.getColorRange(physicalQuantity) != null){
                            return colorRangeProvider.getColorRange(physicalQuantity).getMin();
                        }
                        return Double.NaN;
                    }

                    /**
                     * Renvoie l'extremum haute tolérable pour la grandeur physique en cours
                     *
                     * @return L'extremum haute tolérable pour la grandeur physique en cours (ou NaN si l'information n'a pas pu être trouvée)
                     */
                    private double getMax() {
                        // Same lookup as getMin, returning the upper bound or NaN.
                        if (physicalQuantity != null && colorRangeProvider.getColorRange(physicalQuantity) != null){
                            return colorRangeProvider.getColorRange(physicalQuantity).getMax();
                        }
                        return Double.NaN;
                    }

                    @Override
                    public boolean isHorizontalAxisLogarithmic() {
                        return false;
                    }

                    @Override
                    public boolean isVerticalAxisLogarithmic() {
                        return false;
                    }

                    @Override
                    public Script getHorizontalAxisName() {
                        // The key depends on crossSectionType in the same way as the tooltip's
                        // axis name, but without the "2" suffix.
                        return new Script(Resource.getLabel(crossSectionType == CrossSectionType.ARBITRARY ? "outil_coupe_titre_abscisse"
                                    : crossSectionType == CrossSectionType.HORIZONTAL ? "outil_coupe_titre_abscisse_globale"
                                    : "outil_coupe_titre_ordonnee_globale"));
                    }

                    @Override
                    public Script getVerticalAxisName() {
                        // The vertical label is the quantity's pretty name followed by its raw
                        // unit in square brackets, or empty when there is no quantity.
                        return new Script(physicalQuantity != null ? Tools.convertToPretty(physicalQuantity.toString()) + " [" + physicalQuantity.getUnit().getRawUnit() + "]" : "");
                    }

                    @Override
                    public AxisRules getAxisRules() {
                        return null;
                    }

                    @Override
                    public boolean isEnvelope() {
                        return false;
                    }

                    @Override
                    public Sequence<AdditionalDrawing> getAdditionalDrawings() {
                        return new SmartList<>(0);
                    }

                    @Override
                    public Sequence<Zone> getZones() {
                        return new SmartList<>(0);
                    }

                    @Override
                    public TooltipFeeder getTooltipFeeder() {
                        return new TasplaqCurveTooltipFeeder();
                    }
                });
            }

            @Override
            public UnitSystem getUnitSystem() {
                // The unit system is fixed, whatever quantity is shown.
                return UnitSystem.SI_KN;
            }
        };
    }

    /**
     * Fournit la fonction T du plan de coupe
     *
     * @return La fonction T du plan de coupe (null sauf pour une coupe arbitraire)
     */
    public BivariateFunction getTFunction() {
        // Non-null only when the last refresh built an arbitrary section; axis-aligned refreshes
        // reset it to null.
        return tFunction;
    }
}
