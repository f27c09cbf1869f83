/*
 * Gives a set of charts together with the unit system they use.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

public interface Results
{
   /**
    * No charts, reported in UnitSystem.SI_KN; each call returns a new empty list.
    */
   Results EMPTY_RESULTS = new Results()
   {
      @Override
      public Sequence<Chart> getCharts()
      {
         return new SmartList<>(0);
      }

      @Override
      public UnitSystem getUnitSystem()
      {
         return UnitSystem.SI_KN;
      }
   };

   Sequence<Chart> getCharts();
   UnitSystem getUnitSystem();
}
