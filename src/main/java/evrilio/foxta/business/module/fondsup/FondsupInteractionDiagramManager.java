/*
 * Diagram manager for a FondsupVariant that reports itself valid and offers no parameter or
 * criteria source builders.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class FondsupInteractionDiagramManager extends AbstractInteractionDiagramManager<FondsupInteractionDiagramManager, FondsupVariant> {
	protected FondsupInteractionDiagramManager(FondsupVariant fondsup) {
		super(fondsup);
	}

	@Override
	public boolean isValid() {
		// No check is made on the variant; the result is true in every state.
		return true;
	}

	@Override
	public Sequence<ParameterBuilder<FondsupVariant>> getAvailableParameterBuilders() {
		// A new empty list is built on each call, so callers never share or see builders.
		return new SmartList<ParameterBuilder<FondsupVariant>>();
	}

	@Override
	public Sequence<CriteriaSourceBuilder<FondsupVariant>> getAvailableCriteriaSourceBuilders() {
		return new SmartList<CriteriaSourceBuilder<FondsupVariant>>();
	}
}
