/*
 * Interaction-diagram manager for a Groupie variant that reports itself valid but offers no
 * parameter or criteria source builders.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class GroupieInteractionDiagramManager
	extends AbstractInteractionDiagramManager<GroupieInteractionDiagramManager, GroupieVariant> {

	protected GroupieInteractionDiagramManager(final GroupieVariant variant) {

		super(variant);
	}

	@Override
	public boolean isValid() {

		return true;
	}

	@Override
	public Sequence<ParameterBuilder<GroupieVariant>> getAvailableParameterBuilders() {

		// Both builder getters return a new empty list on each call, so nothing is shared between
		// callers.
		return new SmartList<ParameterBuilder<GroupieVariant>>();
	}

	@Override
	public Sequence<CriteriaSourceBuilder<GroupieVariant>> getAvailableCriteriaSourceBuilders() {

		return new SmartList<CriteriaSourceBuilder<GroupieVariant>>();
	}
}
