/*
 * Interaction-diagram manager for plate variants that offers no parameter builders and no
 * criteria-source builders; each getter returns a new empty list. It reports itself valid in every
 * case and only hands the variant to the base class constructor.
 */
package evrilio.foxta.business.module.tasplaq;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class TasplaqInteractionDiagramManager extends AbstractInteractionDiagramManager<TasplaqInteractionDiagramManager, TasplaqVariant> {
	
	protected TasplaqInteractionDiagramManager(TasplaqVariant variant) {
		super(variant);
	}

	@Override
	public Sequence<ParameterBuilder<TasplaqVariant>> getAvailableParameterBuilders() {
		return new SmartList<ParameterBuilder<TasplaqVariant>>();
	}

	@Override
	public Sequence<CriteriaSourceBuilder<TasplaqVariant>> getAvailableCriteriaSourceBuilders() {
		return new SmartList<CriteriaSourceBuilder<TasplaqVariant>>();
	}
    
    @Override
    public boolean isValid() {
    	return true;
    }

}
