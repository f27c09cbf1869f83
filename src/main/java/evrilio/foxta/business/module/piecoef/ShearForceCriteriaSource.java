/*
 * Reads the shear-force result values of a PIECOEF variant for criteria evaluation. The values
 * come from the SCI decoder that the variant's interaction diagram manager already holds. If that
 * lookup throws a NullPointerException, a new decoder is built from the SCI result file instead.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.MultiaryCriteriaSource;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.file.PiecoefSCIDecoder;

public abstract class ShearForceCriteriaSource extends MultiaryCriteriaSource<PiecoefVariant> {
    protected ShearForceCriteriaSource(MultiaryOperator operation) {
        super(operation);
    }
    
    /**
     * A null argument returns the whole getEffortsTranchants() array. Any other argument is cast
     * to Integer and passed as an index, so a non-Integer argument throws ClassCastException,
     * which this method does not catch.
     */
    protected double[] getValues(PiecoefVariant source, Object arguments) throws ResultsUnavailableException {
        try {
            if (arguments == null) {
                return source.getInteractionDiagramManager().getSCIDecoder().getEffortsTranchants();
            } else {
                return source.getInteractionDiagramManager().getSCIDecoder().getEffortsTranchants(((Integer) arguments).intValue());
            }
        } catch (NullPointerException e) {
            // Every exception from this fallback path, including I/O failures while opening the
            // SCI stream, reaches callers as ResultsUnavailableException.
            try {
                if (arguments == null) {
                    return new PiecoefSCIDecoder(source.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), source).getEffortsTranchants();
                } else {
                    return new PiecoefSCIDecoder(source.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), source).getEffortsTranchants(((Integer) arguments).intValue());
                }
            } catch(Exception nestedE) {
                throw new ResultsUnavailableException(nestedE);
            }
        }
    }
}
