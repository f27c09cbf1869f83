/*
 * Interaction diagram manager for a TasseldoVariant that always reports itself valid and offers no
 * parameter or criteria-source builders.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;

public class TasseldoInteractionDiagramManager extends AbstractInteractionDiagramManager<TasseldoInteractionDiagramManager, TasseldoVariant>
{
   protected TasseldoInteractionDiagramManager(TasseldoVariant variant)
   {
      super(variant);
   }

   @Override
   public boolean isValid()
   {
      return true;
   }

   @Override
   public Sequence<ParameterBuilder<TasseldoVariant>> getAvailableParameterBuilders()
   {
      // Returns a new empty list on each call, so there is nothing to choose from; the
      // criteria-source method below does the same.
      return new SmartList<ParameterBuilder<TasseldoVariant>>();
   }

   @Override
   public Sequence<CriteriaSourceBuilder<TasseldoVariant>> getAvailableCriteriaSourceBuilders()
   {
      return new SmartList<CriteriaSourceBuilder<TasseldoVariant>>();
   }
}
