/*
 * Supplies the legend name and the tooltip name for a curve, and can add the curve's unit to the
 * legend name.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.foxta.business.foxtaobject.Script;

public class GeneralNaming implements Naming
{
   private final Script keyLegendName;
   private final Script tooltipName;
   private final boolean appendUnit;

   /**
    * Uses one script for both the legend and the tooltip, with the unit appended.
    */
   public GeneralNaming(Script keyLegendName)
   {
      this(keyLegendName, keyLegendName);
   }

   public GeneralNaming(Script keyLegendName, boolean appendUnit)
   {
      this(keyLegendName, keyLegendName, appendUnit);
   }

   public GeneralNaming(Script keyLegendName, Script tooltipName)
   {
      this(keyLegendName, tooltipName, true);
   }

   public GeneralNaming(Script keyLegendName, Script tooltipName, boolean appendUnit)
   {
      this.keyLegendName = keyLegendName;
      this.tooltipName = tooltipName;
      this.appendUnit = appendUnit;
   }

   @Override
   public Script getKeyLegendName(Unit unit)
   {
      // The unit is added only when appending is on, the name is non-null and non-empty, and the
      // unit and its raw text are non-null and non-empty; otherwise the stored script comes back
      // unchanged. A legend "Load" with raw unit "kN" gives "Load [kN]". The suffix goes onto the
      // result of cloneScript rather than onto the stored field.
      if (appendUnit && keyLegendName != null && !keyLegendName.isEmpty() && unit != null && unit.getRawUnit() != null && !unit.getRawUnit().isEmpty())
         return keyLegendName.cloneScript().append(new Script(" [" + unit.getRawUnit() + "]"));
      else
         return keyLegendName;
   }

   @Override
   public Script getTooltipName()
   {
      // Returned without a unit; MeasureBasedTooltipFeeder appends the net unit to the value text
      // itself.
      return tooltipName;
   }
}
