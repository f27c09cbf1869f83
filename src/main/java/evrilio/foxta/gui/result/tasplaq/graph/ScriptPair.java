/*
 * Holds two scripts that never change after construction; the second one is optional.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.foxta.business.foxtaobject.Script;

public class ScriptPair
{
   private final Script script1;
   private final Script script2;

   /**
    * script2 is null here, so callers of getScript2 must allow for null.
    */
   public ScriptPair(Script script1)
   {
      this.script1 = script1;
      this.script2 = null;
   }

   public ScriptPair(Script script1, Script script2)
   {
      this.script1 = script1;
      this.script2 = script2;
   }

   public Script getScript1()
   {
      return script1;
   }

   public Script getScript2()
   {
      return script2;
   }
}
