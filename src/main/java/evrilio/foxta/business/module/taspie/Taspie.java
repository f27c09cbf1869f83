/*
 * Runs the Taspie+ pile module as a shared instance held in a static field. That instance is
 * created when the class loads and can be replaced through createNewTaspie or setModule. Each
 * instance owns two charts. The y-qs chart gets its axis bounds from getRangeProvider, which
 * recomputes them from the current variant's friction law and soil layers on every call. The
 * importer starts from an instance with no variants added, then adds the variants from XML,
 * selects the current one and restores nextSerial.
 */
package evrilio.foxta.business.module.taspie;

import java.awt.Dimension;
import java.awt.Point;

import org.jfree.data.Range;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.chartinfo.RangeProvider;
import evrilio.foxta.business.foxtaobject.Chart;
import evrilio.foxta.business.module.AbstractModule;
import evrilio.foxta.business.module.Variant;

public class Taspie extends AbstractModule<TaspieVariant>
        implements XMLExportable<Taspie, Taspie.TaspieImporter> {

    /**
     * The provider is created here, but it only reads the current variant when its methods are
     * called.
     */
    private final transient Chart yqs = new Chart(Resource.getLabel("courbe_yqs"),
            Resource.getLabel("courbe_yqs_titre_x"), Resource.getLabel("courbe_yqs_titre_y"),
            new YqsSource(this),
            new Point(0, -410), new Dimension(800, 800),
            ChartLayout.CHART_WITH_TOP_MARGIN, getRangeProvider());

    /**
     * This chart is built without a range provider, unlike the y-qs chart above.
     */
    private final transient Chart ypqp = new Chart(Resource.getLabel("courbe_ypqp"),
            Resource.getLabel("courbe_ypqp_titre_x"), Resource.getLabel("courbe_ypqp_titre_y"),
            new YpqpSource(this),
            new Point(0, 10), new Dimension(800, 800),
            ChartLayout.CHART_WITH_TOP_MARGIN);


    private static Taspie module;

    static {
        // Runs createNewTaspie when the class loads, so getModule returns an instance from then on
        // until setModule replaces it.
        createNewTaspie();
    }

    public static Taspie createNewTaspie() {
        module = new Taspie();
        return module;
    }

    public static Taspie getModule() {
        return module;

    }

    public static void setModule(Taspie module) {
        Taspie.module = module;
    }

    /**
     * The argument is unused and only selects this constructor. The importer uses it to get an
     * instance without the variant that the no-argument constructor adds.
     */
    private Taspie(Object marker) {
    }


    private Taspie() {
        addVariant(null);
    }

    @Override
    public String getVariantedThing() {
        return Resource.getLabel("pieu");
    }

    @Override
    public String getCurrentVariantedThing() {
        return Resource.getLabel("pieu_courant");
    }

    public RangeProvider getRangeProvider() {
        return new RangeProvider() {
            // The x range is the largest displacement over all soil layers, computed according to
            // the current variant's lateral friction law.
            public Range getXRange() {
                // parcours des couches à la recherche du déplacement max
                double maxDepl = 0.0;
                if (getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {


                    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                        double Kf1 = getCurrentVariant().getTerrain().getSoilLayerAt(i).getKf1();
                        double Kf2 = getCurrentVariant().getTerrain().getSoilLayerAt(i).getKf2();
                        // The displacement equals 3·Kf1/Kt1 + (Kf2−Kf1)/Kt2. For example, Kf1=10,
                        // Kt1=5, Kf2=20 and Kt2=10 give 2 + 1 + 4 = 7. PLASTIFIED_ZONE_RATIO is
                        // not applied in this branch.
                        double tmp = Kf1 / getCurrentVariant().getTerrain().getSoilLayerAt(i).getKt1() + (Kf2 - Kf1) / getCurrentVariant().getTerrain().getSoilLayerAt(i).getKt2();
                        tmp = tmp + 2 * (Kf1 / getCurrentVariant().getTerrain().getSoilLayerAt(i).getKt1());
                        if (tmp > maxDepl) maxDepl = tmp;

                    }
                } else if (getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {


                    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                        double Kf1 = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
                        double coeff;
                        if (getCurrentVariant().getFrottementsPressioAt(i).getType() == 0) {
                            coeff = 2;
                        } else {
                            coeff = 0.8;
                        }
                        double diametre;
                        // A non-circular pile uses perimeter/π as its diameter. For example, a
                        // perimeter of 3.1416 gives a diameter of 1.
                        if (getCurrentVariant().getPile().isCircular()) {
                            diametre = getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter();
                        } else {
                            diametre = getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI;
                        }
                        double EpLoi = getCurrentVariant().getFrottementsPressioAt(i).getModule();
                        // The two terms add up to 3·Kf1·D/(coeff·Ep). For example, Kf1=100, D=0.5,
                        // type 0 (coeff 2) and Ep=1000 give 0.0125 + 0.0625 = 0.075, which becomes
                        // 0.09375 after the 1.25 ratio.
                        double tmp = Kf1 / 2 * diametre / (coeff * EpLoi) + Kf1 / 2 * 5 * diametre / (coeff * EpLoi);
                        tmp *= PLASTIFIED_ZONE_RATIO;
                        if (tmp > maxDepl) maxDepl = tmp;

                    }

                } else if (getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {


                    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                        double Kf1 = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
                        double diametre;
                        if (getCurrentVariant().getPile().isCircular()) {
                            diametre = getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter();
                        } else {
                            diametre = getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI;
                        }
                        double EpLoi = getCurrentVariant().getFrottementsPressioAt(i).getModule();
                        // The expression is evaluated left to right as ((Kf1·1.5·alpha)/Ep)·D. For
                        // example, Kf1=100, alpha=0.5, Ep=1000 and D=0.6 give 75, then 0.075, then
                        // 0.045, and 0.05625 after the ratio.
                        double tmp = Kf1 * 1.5 * getCurrentVariant().getFrottementsPressioAt(i).getAlpha() / EpLoi * diametre;
                        tmp *= PLASTIFIED_ZONE_RATIO;
                        if (tmp > maxDepl) maxDepl = tmp;

                    }

                } else { // loi définie par points (déplacement, frottement)
                    // Only the displacement of each layer's last pair is used. Any exception while
                    // reading a layer, such as an empty list, skips that layer without stopping
                    // the loop.
                    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                        try {
                            double tmp = getCurrentVariant().getFrottementsDeplacementsAt(i).get(getCurrentVariant().getFrottementsDeplacementsAt(i).size() - 1)[0];
                            tmp *= PLASTIFIED_ZONE_RATIO;
                            if (tmp > maxDepl) maxDepl = tmp;
                        } catch (Exception e) {

                        }
                    }
                }

                // When no layer pushes the maximum above zero, including when there are no layers,
                // the axis becomes 0 to 1 instead of an empty range.
                if (maxDepl == 0.0)
                    maxDepl = 1.0;

                return new Range(0.0, maxDepl);
            }

            public Range getYRange() {


                double maxFrot = 0.0;
                // For assisted input, both Kf1 and Kf2 of each layer compete for the maximum. For
                // Frank and Zhao and for Monnet, only the stored frottement counts.
                if (getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {

                    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                        double Kf1 = getCurrentVariant().getTerrain().getSoilLayerAt(i).getKf1();
                        double Kf2 = getCurrentVariant().getTerrain().getSoilLayerAt(i).getKf2();

                        if (Kf2 > maxFrot) maxFrot = Kf2;
                        if (Kf1 > maxFrot) maxFrot = Kf1;

                    }


                } else if (getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO
                        || getCurrentVariant().getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {

                    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                        double Kf1 = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();


                        if (Kf1 > maxFrot) maxFrot = Kf1;

                    }


                } else {// loi définie par points (déplacement, frottement)
                    // Loops over the terrain's layer count and scans the friction of every pair,
                    // not only the last one. A failing layer is skipped, as in getXRange.
                    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                        try {
                            for (int j = 0; j < getCurrentVariant().getFrottementsDeplacementsAt(i).size(); j++) {
                                double tmp = getCurrentVariant().getFrottementsDeplacementsAt(i).get(j)[1];
                                if (tmp > maxFrot) maxFrot = tmp;
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                if (maxFrot == 0.0)
                    maxFrot = 1.0;

                return new Range(0.0, maxFrot);

            }


        };
    }


    /**
     * Passes the index to the y-qs plot source, then sets the chart's extra title to the layer
     * name. An index below 0, or a NullPointerException while looking up the layer, clears that
     * extra title instead.
     */
    public void setYqsSoilIndex(int index) {
        ((YqsSource) yqs.getPlotSource()).setSoilIndex(index);
        if (index > -1)

        {
            try {
                yqs.setAdditionalName(Resource.getLabel("de_la_couche") + " " + '"' +
                        getCurrentVariant().getTerrain().getSoilLayerAt(index).getName() + '"');
            } catch (NullPointerException npe) {
                yqs.setAdditionalName(null);
            }
        } else

        {
            yqs.setAdditionalName(null);
        }
    }


    public Chart getYpQpChart() {
        return ypqp;
    }

    public Chart getYQsChart() {
        return yqs;
    }

    public boolean isLicenseValidFor(VersionType type) {
        return true;
    }

    public String getName() {
        return "Taspie+";
    }

    public String getAdditionalName() {
        return "";
    }

    /**
     * E01ResultFile uses this bigram when building result file names.
     */
    public String getModuleBigram() {
        return "TP";
    }

    /**
     * EVALUATION maps to the eval executable, and every other version type maps to the ldk
     * executable, whatever shouldUseOldEngine returns.
     */
    public String getCommand(VersionType versionType) {
        if (versionType == VersionType.EVALUATION) {
            if (getCurrentVariant().shouldUseOldEngine()) {
                return "taspieplusv3_eval.exe";

            } else {
                return "taspieplusv3_eval.exe";
            }
        } else {
            if (getCurrentVariant().shouldUseOldEngine()) {
                return "taspieplusv3_ldk.exe";

            } else {
                return "taspieplusv3_ldk.exe";
            }
        }
    }

    /**
     * Each new variant gets the next serial, which E01ResultFile then uses for temp-directory
     * result names.
     */
    public TaspieVariant createVariant() {
        return new TaspieVariant(this, generateNextSerial());
    }

    public SmartElement exportToXML(String elementName) {
        return exportToXMLImpl(elementName);
    }

    public static class TaspieImporter implements XMLImporter<Taspie> {
        public Taspie importFromXML(SmartElement element, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
            // Both references are registered before any variant is imported, so they are already
            // in the container while the variant importers run.
            references.addReference("currentModule", "Taspie+");
            Taspie res = new Taspie(null);
            references.addReference("taspie", res);
            // Children named "variante" are used when at least one exists. Otherwise the "variant"
            // children are read.
            Sequence<SmartElement> variantElems =
                    element.getChildren2(element.childExists2("variante") ? "variante" : "variant");
            for (int i = 0; i < variantElems.size(); i++) {
                res.addVariant(XMLUtils.importFromXML(TaspieVariant.class, variantElems.get(i), references));
            }
            // The current variant is selected only after all variants have been added. Its index
            // comes from "varianteCourante" when that attribute exists, and from
            // "currentVariantIndex" otherwise.
            res.setCurrentVariant(element.attributeExists2("varianteCourante") ?
                    (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante")
                    : (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
            // When "nextSerial" is missing, it defaults to the number of variants imported; for
            // example, three variants give 3.
            res.nextSerial = (Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", res.getVariantCount());
            return res;
        }
    }

    /**
     * This factor scales the x-range maximum for the Frank and Zhao, Monnet and point-by-point
     * laws, but not for assisted input.
     */
    public static final double PLASTIFIED_ZONE_RATIO = 1.25;
}
