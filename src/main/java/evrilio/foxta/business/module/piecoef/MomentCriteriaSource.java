/*
 * Provides getMomentsFlechissants values to the multiary criteria machinery. The full series is
 * read when arg is null and a single entry when arg is an Integer. Subclasses supply only the
 * operator.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.MultiaryCriteriaSource;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.file.PiecoefSCIDecoder;

public abstract class MomentCriteriaSource extends MultiaryCriteriaSource<PiecoefVariant> {
	protected MomentCriteriaSource(MultiaryOperator op) {
		super(op);
	}

	@Override
	protected double[] getValues(PiecoefVariant variant, Object arg) throws ResultsUnavailableException {
		double[] results;
		
		// The interaction diagram manager's SCI decoder is used first. Catching
		// NullPointerException covers a missing manager or decoder, and also any
		// NullPointerException raised inside the decoder call.
		try {
			if (arg == null) {
				results = variant.getInteractionDiagramManager().getSCIDecoder().getMomentsFlechissants();
			} else {
				results = variant.getInteractionDiagramManager().getSCIDecoder().getMomentsFlechissants(((Integer)arg)); 
			}
		} catch (NullPointerException e1) {
			// On fallback, the SCI result file is decoded again from scratch, and all exceptions
			// are wrapped in ResultsUnavailableException.
			try {
				if (arg == null) {
					results = new PiecoefSCIDecoder(
							variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getMomentsFlechissants();
				} else {
					results = new PiecoefSCIDecoder(
							variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getMomentsFlechissants(((Integer)arg)); 
				}
			} catch (Exception e) {
				throw new ResultsUnavailableException(e);
			}
		}
		
		return results;
	}
}
