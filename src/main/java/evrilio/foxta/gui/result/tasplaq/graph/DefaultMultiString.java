/*
 * Keeps an ordered list of strings that callers walk by calling getFirst and then getNextAfter on
 * each returned string until null comes back.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class DefaultMultiString implements MultiString
{
   private final List2<String> strings;

   public DefaultMultiString(String... initialStrings)
   {
      strings = new SmartList<>(initialStrings);
   }

   public DefaultMultiString addString(String string)
   {
      strings.add(string);
      return this;
   }

   @Override
   public String getFirst()
   {
      return strings.getFirst();
   }

   /**
    * Returns null both when the string is missing and when it is the last one. For ("a", "b"), "a"
    * gives "b" and "b" gives null.
    */
   @Override
   public String getNextAfter(String string)
   {
      int index = strings.indexOf2(string);
      if (index < 0)
         return null;

      if (index == strings.size() - 1)
         return null;

      return strings.get(index + 1);
   }
}
