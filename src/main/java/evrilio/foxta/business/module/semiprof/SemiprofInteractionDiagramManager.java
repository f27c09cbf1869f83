/*
 * Provides the interaction diagram manager for Semiprof variants, which offers no diagram content:
 * it always reports itself valid and returns empty builder lists. Each call creates a new empty
 * list, so a caller that adds to one changes nothing seen by later calls.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class SemiprofInteractionDiagramManager extends AbstractInteractionDiagramManager<SemiprofInteractionDiagramManager, SemiprofVariant> {
    
    protected SemiprofInteractionDiagramManager(SemiprofVariant semiprofVariant) {
        super(semiprofVariant);
    }
    
    public boolean isValid() {
        // Always true, whatever the state of the variant.
        return true;
    }


    public Sequence<ParameterBuilder<SemiprofVariant>> getAvailableParameterBuilders() {
        // No parameter builders are available, so no parameters can be selected for Semiprof
        // diagrams.
        return new SmartList<ParameterBuilder<SemiprofVariant>>();
    }


    public Sequence<CriteriaSourceBuilder<SemiprofVariant>> getAvailableCriteriaSourceBuilders() {
        return new SmartList<CriteriaSourceBuilder<SemiprofVariant>>();
    }


}
