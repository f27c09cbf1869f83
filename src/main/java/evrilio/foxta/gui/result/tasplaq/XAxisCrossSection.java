package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.Series;

/** Une coupe suivant l'axe X du plan */
public class XAxisCrossSection extends AbstractCrossSection {
    /**
     * Fournit une coupe suivant l'axe X du plan
     *
     * @param variant Le résultat de calcul Tasplaq à parcourir
     */
    public XAxisCrossSection(TasplaqVariant variant) {
        super(variant);
    }

    /**
     * Fournit une coupe suivant l'axe X du plan
     *
     * @param variant Le résultat de calcul Tasplaq utilisé
     * @param basePoint Le point d'appui de la coupe
     * @param physicalQuantities Les grandeurs physiques affichées
     */
    public XAxisCrossSection(TasplaqVariant variant, Point2D basePoint, Sequence<PhysicalQuantity> physicalQuantities) {
        super(variant, basePoint, 0D, physicalQuantities);
    }

    @Override
    protected Plane computePlane() {
        // The cut at angle 0 runs along X through the base point, so only its Y matters.
        return new XPlane(basePoint.getY());
    }

    @Override
    protected double getPrimaryXOffset(Sequence<Series> seriesSet) {
        // The offset is the smallest plan coordinate, mapped by HORIZONTAL, over all fragments'
        // original points. Empty fragments or series count as 0, so they can pull the minimum up
        // to 0 when every other point is positive.
        return seriesSet.stream()
                .mapToDouble((series) ->  series.getFragmentStream()
                        .mapToDouble((fragment) -> fragment.getOriginalPointStream()
                                .mapToDouble(CrossSectionType.HORIZONTAL.getCoordinateMapper())
                                .min()
                                .orElse(0D)
                        )
                        .min()
                        .orElse(0D)
                )
                .min()
                .orElse(0D);
    }
}
