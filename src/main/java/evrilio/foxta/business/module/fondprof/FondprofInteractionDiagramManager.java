package evrilio.foxta.business.module.fondprof;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

/**
 * This class manages dynamically all the elements in an interaction diagram.
 */
public class FondprofInteractionDiagramManager
		extends AbstractInteractionDiagramManager<FondprofInteractionDiagramManager, FondprofVariant> {

	/**
	 * Construct a {@code InteractionDiagramManager} given a {@code FondprofVariant}
	 *
	 * @param variant is the {@code FondprofVariant} used to build and manage the
	 *                parameters for the interaction diagram
	 */
	protected FondprofInteractionDiagramManager(FondprofVariant variant) {
		super(variant);
	}

	/**
	 * @return always true
	 */
	@Override
	public boolean isValid() {
		// Always true because this module offers no parameters or criteria, so there is nothing to
		// check.
		return true;
	}

	/**
	 * @return a {@code Sequence<ParameterBuilder>} containing all the
	 * available parameter while in fondprof
	 */
	@Override
	public Sequence<ParameterBuilder<FondprofVariant>> getAvailableParameterBuilders() {
		// Empty but not null, so callers can iterate without a check.
		Sequence<ParameterBuilder<FondprofVariant>> parameterBuilders = new SmartList<ParameterBuilder<FondprofVariant>>();

		// NO PARAMETERS

		return parameterBuilders;
	}

	/**
	 * @return a {@code Sequence<CriteriaSourceBuilder>} containing all the
	 * available criteria source while in fondprof
	 */
	@Override
	public Sequence<CriteriaSourceBuilder<FondprofVariant>> getAvailableCriteriaSourceBuilders() {
		// Empty like the parameter list; this module has no criteria sources.
		Sequence<CriteriaSourceBuilder<FondprofVariant>> criteriaSourceBuilders = new SmartList<CriteriaSourceBuilder<FondprofVariant>>();

		// NO CRITERIA SOURCES

		return criteriaSourceBuilders;
	}
}
