/*
 * Owns the list of print shots, keeping it sorted on each add and disposing shots as they leave.
 * After adding or removing a single shot it writes the total memory the shots use to the main
 * frame's history panel; after clearing it writes the memory freed instead. Memory is summed from
 * each shot's own estimate and shown in Mo.
 */
package evrilio.foxta.gui.print.printshot;

import java.text.ParseException;
import java.util.Collections;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;

public class PrintShotManager {

    /**
     * Kept in the PrintShot natural order, re-sorted on every add.
     */
    private final List2<PrintShot<?>> printShots = new SmartList<PrintShot<?>>();

    /**
     * Returns a copy, so the clear methods can remove from the list while looping over it.
     */
    public PrintShot<?>[] getPrintShots() {
        return printShots.toArray(new PrintShot[printShots.size()]);
    }

    /**
     * Exposes the live list; changes made through it skip disposal and the history lines.
     */
    public List2<PrintShot<?>> getPrintShotsList() {
        return printShots;
    }

    public boolean clear() {
        // Measured before disposal; a zero total, including an empty list, makes clear return
        // false and write no history line.
        long memoryAmount = getMemoryAmount();
        boolean result = true;
        if (memoryAmount > 0) {
            try {
                // Bytes are divided by 1048576, e.g. 2097152 bytes shows as 2.00 Mo; a
                // ParseException from the formatter just skips the line.
                MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
                        Resource.getLabel("memoire_liberee_par_cliches")
                                + " : "
                                + GUIFactory.DECIMAL_FORMATTER_00
                                        .valueToString(memoryAmount / 1048576d)
                                + " Mo");
            } catch (ParseException e) {
            }
        } else {
            result = false;
        }

        for (PrintShot shot : this.getPrintShots()) {
            shot.dispose();
            printShots.remove(shot);
        }

        return result;
    }

    /**
     * Only instances of the given class are disposed and removed, and their memory estimates are
     * summed into the freed total.
     */
    public void clear(Class<? extends PrintShot<?>> printShotClass) {
        long totalMemoryAmount = 0;

        for (PrintShot shot : this.getPrintShots()) {
            if (printShotClass.isInstance(shot)) {
                shot.dispose();
                printShots.remove(shot);
                totalMemoryAmount += shot.getMemoryAmount();
            }
        }

        // No history line is written when nothing matching was removed or the removed shots report
        // zero bytes.
        if (totalMemoryAmount > 0) {
            try {
                MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
                        Resource.getLabel("memoire_liberee_par_cliches")
                                + " : "
                                + GUIFactory.DECIMAL_FORMATTER_00
                                        .valueToString(totalMemoryAmount
                                                / 1048576d) + " Mo");
            } catch (ParseException e) {
            }
        }
    }

    public boolean isEmpty() {
        return printShots.isEmpty();
    }

    public void add(PrintShot<?> printShot) {
        printShots.add(printShot);
        // Sorts after each add, so insertion order is not kept.
        Collections.sort(printShots);

        addMemoryAmountHistoryLine();
    }

    public void remove(PrintShot<?> printShot) {
        // A shot not in the list is ignored, neither disposed nor logged.
        if (printShots.contains(printShot)) {
            printShot.dispose();
            printShots.remove(printShot);

            addMemoryAmountHistoryLine();
        }
    }

    public void addMemoryAmountHistoryLine() {
        try {
            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(
                    Resource.getLabel("memoire_utilisee_par_cliches")
                            + " : "
                            + GUIFactory.DECIMAL_FORMATTER_00
                                    .valueToString(getMemoryAmount()
                                            / 1048576d) + " Mo");
        } catch (ParseException e) {
        }
    }

    public long getMemoryAmount() {
        long amount = 0;

        // Null entries are skipped so they add nothing.
        for (PrintShot shot : getPrintShots()) {
            if (shot != null) {
                amount += shot.getMemoryAmount();
            }
        }

        return amount;
    }
}
