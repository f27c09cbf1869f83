/*
 * Backs the Taspie variant's interaction diagram with no parameter or criteria-source builders: it
 * reports itself valid on every call and returns empty builder lists.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class TaspieInteractionDiagramManager
			extends AbstractInteractionDiagramManager<TaspieInteractionDiagramManager,TaspieVariant> {
	
	protected TaspieInteractionDiagramManager(TaspieVariant variant) {
		super(variant);
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * A new empty list is built on each call, so anything a caller adds to it never reaches a
	 * later caller.
	 */
	public Sequence<ParameterBuilder<TaspieVariant>> getAvailableParameterBuilders() {
		return new SmartList<ParameterBuilder<TaspieVariant>>();
	}

	public Sequence<CriteriaSourceBuilder<TaspieVariant>> getAvailableCriteriaSourceBuilders() {
		return new SmartList<CriteriaSourceBuilder<TaspieVariant>>();
	}

}
