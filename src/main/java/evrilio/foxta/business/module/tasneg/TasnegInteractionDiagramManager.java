/*
 * Connects Tasneg variants to the interaction-diagram framework while offering nothing to plot. It
 * always reports itself valid, and each call returns a new empty list of parameter builders or of
 * criteria source builders.
 */
package evrilio.foxta.business.module.tasneg;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class TasnegInteractionDiagramManager extends AbstractInteractionDiagramManager<TasnegInteractionDiagramManager, TasnegVariant> {

	protected TasnegInteractionDiagramManager(TasnegVariant variant) {
		super(variant);
	}

	public boolean isValid() {
		return true;
	}

	public Sequence<ParameterBuilder<TasnegVariant>> getAvailableParameterBuilders() {
		return new SmartList<ParameterBuilder<TasnegVariant>>();
	}

	public Sequence<CriteriaSourceBuilder<TasnegVariant>> getAvailableCriteriaSourceBuilders() {
		return new SmartList<CriteriaSourceBuilder<TasnegVariant>>();
	}
}
