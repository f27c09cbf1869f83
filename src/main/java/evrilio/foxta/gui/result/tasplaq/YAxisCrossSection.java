package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.Series;

/** Une coupe suivant l'axe Y du plan */
public class YAxisCrossSection extends AbstractCrossSection {
    /**
     * Fournit une coupe suivant l'axe Y du plan
     *
     * @param variant Le résultat de calcul Tasplaq à parcourir
     */
    public YAxisCrossSection(TasplaqVariant variant) {
        super(variant);
    }

    /**
     * Fournit une coupe suivant l'axe Y du plan
     *
     * @param variant Le résultat de calcul Tasplaq utilisé
     * @param basePoint Le point d'appui de la coupe
     * @param physicalQuantities Les grandeurs physiques affichées
     */
    public YAxisCrossSection(TasplaqVariant variant, Point2D basePoint, Sequence<PhysicalQuantity> physicalQuantities) {
        // 90° marks the cut as running along Y. The plane uses only the base point's X.
        super(variant, basePoint, 90D, physicalQuantities);
    }

    @Override
    protected Plane computePlane() {
        return new YPlane(basePoint.getX());
    }

    @Override
    protected double getPrimaryXOffset(Sequence<Series> seriesSet) {
        // Same as the X cut, but the minimum is taken of the coordinate mapped by VERTICAL. Empty
        // fragments or series count as 0.
        return seriesSet.stream()
                .mapToDouble((series) ->  series.getFragmentStream()
                        .mapToDouble((fragment) -> fragment.getOriginalPointStream()
                                .mapToDouble(CrossSectionType.VERTICAL.getCoordinateMapper())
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
