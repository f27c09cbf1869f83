/*
 * Holds one curve whose naming, unit, color, style, formatter and the shady and mirrored flags are
 * fixed at construction, while fragments and data points are added afterwards with addFragment and
 * addData. Readers get both collections back through cloneSequence rather than the internal lists.
 * isEnvelope is worked out from the fragments each time it is called, so it reflects whatever
 * fragments have been added up to that moment. userObject is the only field that can be replaced
 * after construction.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class DefaultCurve implements Curve
{
   private final Naming naming;
   private final Unit unit;
   private final List2<CurveFragment> fragments;
   private final List2<CurveData> datas;
   private final Color color;
   private final CurveStyle style;
   private final Formatter formatter;
   private final boolean shady;
   private final boolean mirrored;
   private Object userObject;

   /**
    * Shortest form: the curve is shady and not mirrored.
    */
   public DefaultCurve(Naming naming, Unit unit, Color color, CurveStyle style, Formatter formatter)
   {
      this(naming, unit, color, style, formatter, true);
   }

   /**
    * Keeps mirrored false and lets the caller choose shady.
    */
   public DefaultCurve(Naming naming, Unit unit, Color color, CurveStyle style, Formatter formatter, boolean shady)
   {
      this(naming, unit, color, style, formatter, shady, false);
   }

   public DefaultCurve(Naming naming, Unit unit, Color color, CurveStyle style, Formatter formatter, boolean shady, boolean mirrored)
   {
      this.naming = naming;
      this.unit = unit;
      // Both collections start empty; a curve nobody adds to has no fragments, no data and is not
      // an envelope.
      this.fragments = new SmartList<>();
      this.datas = new SmartList<>();
      this.color = color;
      this.style = style;
      this.formatter = formatter;
      this.shady = shady;
      this.mirrored = mirrored;
      // Stays null until setUserObject is called.
      this.userObject = null;
   }

   @Override
   public Naming getNaming()
   {
      return naming;
   }

   @Override
   public Unit getUnit()
   {
      return unit;
   }

   @Override
   public Sequence<CurveFragment> getFragments()
   {
      return fragments.cloneSequence();
   }

   public void addFragment(CurveFragment fragment)
   {
      fragments.add(fragment);
   }

   @Override
   public Sequence<CurveData> getDatas()
   {
      return datas.cloneSequence();
   }

   public void addData(CurveData data)
   {
      datas.add(data);
   }

   @Override
   public Color getColor()
   {
      return color;
   }

   @Override
   public CurveStyle getStyle()
   {
      return style;
   }

   @Override
   public Formatter getFormatter()
   {
      return formatter;
   }

   @Override
   public boolean isShady()
   {
      return shady;
   }

   @Override
   public boolean isMirrored()
   {
      return mirrored;
   }

   @Override
   public Object getUserObject()
   {
      return userObject;
   }

   /**
    * Returns this, so the call can be chained onto the constructor.
    */
   public DefaultCurve setUserObject(Object userObject)
   {
      this.userObject = userObject;
      return this;
   }

   /**
    * Stops at the first fragment that reports isEnvelope. A curve with no fragments, or with only
    * plain fragments, returns false.
    */
   @Override
   public boolean isEnvelope()
   {
      for (CurveFragment fragment : fragments)
         if (fragment.isEnvelope())
            return true;

      return false;
   }
}
