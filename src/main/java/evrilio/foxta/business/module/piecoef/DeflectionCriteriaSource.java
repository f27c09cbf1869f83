/*
 * Supplies the getFleches values from the SCI decoder to the multiary criteria machinery. A null
 * arg asks for the whole series and an Integer arg for a single index. Concrete subclasses only
 * choose the MultiaryOperator.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.MultiaryCriteriaSource;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.file.PiecoefSCIDecoder;

public abstract class DeflectionCriteriaSource extends MultiaryCriteriaSource<PiecoefVariant> {
	protected DeflectionCriteriaSource(MultiaryOperator op) {
		super(op);
	}

	@Override
	protected double[] getValues(PiecoefVariant variant, Object arg) throws ResultsUnavailableException {
		double[] results;
		
		// Prefers the decoder already held by the interaction diagram manager. A null anywhere in
		// that chain, or a NullPointerException thrown by getFleches itself, sends control to the
		// fallback below.
		try {
			if (arg == null) {
				results = variant.getInteractionDiagramManager().getSCIDecoder().getFleches();
			} else {
				results = variant.getInteractionDiagramManager().getSCIDecoder().getFleches(((Integer)arg)); 
			}
		} catch (NullPointerException e1) {
			// The fallback decodes the SCI result file afresh. Any exception on this path is
			// reported as ResultsUnavailableException.
			try {
				if (arg == null) {
					results = new PiecoefSCIDecoder(
							variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getFleches();
				} else {
					results = new PiecoefSCIDecoder(
							variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getFleches(((Integer)arg)); 
				}
			} catch (Exception e) {
				throw new ResultsUnavailableException(e);
			}
		}
		
		return results;
	}
}
