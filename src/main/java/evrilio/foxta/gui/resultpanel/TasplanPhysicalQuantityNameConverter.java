package evrilio.foxta.gui.resultpanel;

import static evrilio.foxta.gui.result.PhysicalQuantity.FLECHE;
import static evrilio.foxta.gui.result.PhysicalQuantity.REACTION;
import static evrilio.foxta.gui.result.PhysicalQuantity.REACTION_APPUIS_SURFACIQUES;
import static evrilio.foxta.gui.result.PhysicalQuantity.TASSEMENT;

import evrilio.common.Linker;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * In TASPLAN the {@link evrilio.foxta.gui.result.PhysicalQuantity#FLECHE} and {@link
 * evrilio.foxta.gui.result.PhysicalQuantity#TASSEMENT} quantities are merged in the GUI to
 * present a common display, as are {@link evrilio.foxta.gui.result.PhysicalQuantity#REACTION} and {@link
 * evrilio.foxta.gui.result.PhysicalQuantity#REACTION_APPUIS_SURFACIQUES}.
 */
public class TasplanPhysicalQuantityNameConverter implements Linker<PhysicalQuantity, String> {

    /**
     * Merged quantities get a combined "A / B" name; every other quantity keeps its own toString.
     * FLECHE gives "FLECHE name / TASSEMENT name".
     */
    @Override public String link( PhysicalQuantity quantity ) {

        // Only FLECHE maps to the combined name. Passing TASSEMENT itself falls through to its
        // plain name.
        if ( quantity == FLECHE ) {
            return FLECHE.toString() + " / " + TASSEMENT.toString();
        }

        // Only REACTION gets the combined name; REACTION_APPUIS_SURFACIQUES alone keeps its own.
        if ( quantity == REACTION ) {
            return REACTION.toString() + " / " + REACTION_APPUIS_SURFACIQUES.toString();
        }

        return quantity.toString();
    }
}
