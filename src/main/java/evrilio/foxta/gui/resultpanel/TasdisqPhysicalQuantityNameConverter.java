/*
 * Turns a physical quantity into its display name. FLECHE, REACTION and MOMENT_R each show their
 * own name joined with a paired quantity's name as "A / B", and every other quantity shows its own
 * toString.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Linker;
import evrilio.foxta.gui.result.PhysicalQuantity;

public class TasdisqPhysicalQuantityNameConverter implements Linker<PhysicalQuantity, String> {

  @Override
  public String link(PhysicalQuantity physicalQuantity) {
    if (physicalQuantity == PhysicalQuantity.FLECHE)
      return PhysicalQuantity.FLECHE.toString() + " / " + PhysicalQuantity.TASSEMENT.toString();
    else if (physicalQuantity == PhysicalQuantity.REACTION)
      return PhysicalQuantity.REACTION.toString() + " / " + PhysicalQuantity.REACTION_APPUIS_SURFACIQUES.toString();
    else if (physicalQuantity == PhysicalQuantity.MOMENT_R)
      return PhysicalQuantity.MOMENT_R.toString() + " / " + PhysicalQuantity.MOMENT_T.toString();
    // A null argument fails all three checks and throws NullPointerException here.
    return physicalQuantity.toString();
  }
}
