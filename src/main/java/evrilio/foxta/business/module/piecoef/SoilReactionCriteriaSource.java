/*
 * Reads the soil-reaction result values of a PIECOEF variant for criteria evaluation, using the
 * same two-step lookup as the shear-force source. It first asks the SCI decoder held by the
 * interaction diagram manager. If that throws a NullPointerException, it decodes the SCI result
 * file directly.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.MultiaryCriteriaSource;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.file.PiecoefSCIDecoder;

public abstract class SoilReactionCriteriaSource extends MultiaryCriteriaSource<PiecoefVariant> {
    protected SoilReactionCriteriaSource(MultiaryOperator operation) {
        super(operation);
    }
    
    /**
     * A null argument returns every value from getReactionsDuSol(). Any other argument must be an
     * Integer and selects the indexed variant of that call. A wrong type throws
     * ClassCastException, which is not caught here.
     */
    protected double[] getValues(PiecoefVariant source, Object arguments) throws ResultsUnavailableException {
        try {
            if (arguments == null) {
                return source.getInteractionDiagramManager().getSCIDecoder().getReactionsDuSol();
            } else {
                return source.getInteractionDiagramManager().getSCIDecoder().getReactionsDuSol(((Integer) arguments).intValue());
            }
        } catch (NullPointerException e) {
            // The second attempt builds a fresh decoder on the SCI result stream. Any failure
            // there is wrapped in ResultsUnavailableException.
            try {
                if (arguments == null) {
                    return new PiecoefSCIDecoder(source.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), source).getReactionsDuSol();
                } else {
                    return new PiecoefSCIDecoder(source.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), source).getReactionsDuSol(((Integer) arguments).intValue());
                }
            } catch(Exception nestedE) {
                throw new ResultsUnavailableException(nestedE);
            }
        }
    }
}
