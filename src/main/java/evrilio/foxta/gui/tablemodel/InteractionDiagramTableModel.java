/*
 * Builds a read-only table of value couples pasted from the system clipboard and scores each one
 * for an interaction diagram. The constructor fixes the headers from the first two active
 * parameters of the variant's interaction diagram manager. populate then parses the clipboard line
 * by line, rounds the first two tokens through each parameter's formatter and asks a
 * CoupleQualifier for a fitness and a state. Rows exist only after populate, each call replaces
 * them all, and lines that fail to parse are dropped without notice.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.Decoder;

public class InteractionDiagramTableModel extends ReadOnlyDirectTableModel {
    private final Variant<?> variant;
    private final String[] headers;
    private final String[] tooltips;
    private final List2<Couple> couples;

    /**
     * Alpha is 0, so UNKNOWN rows get a fully transparent colour.
     */
    private static final Color UNKNOWN_COLOR = new Color(0xFF, 0xFF, 0xFF, 0x00);
    private static final Color OK_COLOR = Color.GREEN.darker();
    private static final Color INVALID_COLOR = Color.RED;
    private static final Color QUESTIONABLE_COLOR = Color.ORANGE;

    public InteractionDiagramTableModel(Variant<?> variant) {
        this.variant = variant;
        InteractionDiagramManager idManager = variant.getInteractionDiagramManager();
        Sequence<ParameterSignature> activeParameters = idManager.getActiveParameters();

        // get(1) needs at least two active parameters; their names serve as both header and
        // tooltip for columns 1 and 2.
        headers = new String[] {
            Resource.getLabel("numero"),
            idManager.getActiveParameterName(activeParameters.getFirst()),
            idManager.getActiveParameterName(activeParameters.get(1)),
            Resource.getLabel("fitness"),
        };

        tooltips = new String[] {
            null,
            idManager.getActiveParameterName(activeParameters.getFirst()),
            idManager.getActiveParameterName(activeParameters.get(1)),
            Resource.getLabel("tip_fitness"),
        };

        couples = new SmartList<Couple>();
    }

    public synchronized void populate(CoupleQualifier coupleQualifier) {
        // Cleared first, so an empty or unreadable clipboard leaves the table with no rows.
        couples.clear();

        String clipboard = InteractionDiagramTableModel.getClipboardContent();

        List2<String[]> cache = new SmartList<String[]>();
        // Lines are split on "\n" only; trim then drops a trailing "\r", and blank lines are
        // skipped. Tokens are split on a single whitespace character, so "1.5  2" yields "1.5", ""
        // and "2", and the empty token is what gets parsed as the second value.
        String[] splittedLines = clipboard.split("\n");
        // Width of the widest line, used to pad shorter lines so digiti[0] and digiti[1] exist
        // whenever some line has two or more tokens. If every line has only one token, digiti[1]
        // is out of range and the catch below drops every line.
        int maxColumns = 0;
        for (String line : splittedLines) {
            if (!line.trim().isEmpty()) {
                String[] splittedDigitis = line.trim().split("\\s");
                if (splittedDigitis.length > maxColumns) {
                    maxColumns = splittedDigitis.length;
                }
                cache.add(splittedDigitis);
            }
        }
        if (cache.isEmpty()) {
            return; // cache is empty, return with empty couple table
        }
        
        InteractionDiagramManager idManager = variant.getInteractionDiagramManager();
        Sequence<ParameterSignature> activeParameters = idManager.getActiveParameters();
        for (int entryIndex = 0; entryIndex < cache.size(); entryIndex++) {
            String[] line = cache.get(entryIndex);
            // Example: clipboard "1.5 2\n3" gives maxColumns 2, so the second line becomes {"3",
            // ""}.
            String[] digiti = new String[maxColumns];
            for (int digitiIndex = 0; digitiIndex < line.length; digitiIndex++) {
                if (line[digitiIndex] == null || line[digitiIndex].isEmpty()) {
                    digiti[digitiIndex] = "";
                } else {
                    digiti[digitiIndex] = line[digitiIndex];
                }
            }
            for (int digitiIndex = line.length; digitiIndex < digiti.length; digitiIndex++) {
                digiti[digitiIndex] = "";
            }

            // Any parse or formatter failure skips only this line, and the loop goes on with the
            // next.
            try {
                // Only the first two tokens are read, and further columns are ignored. The value
                // goes to the formatter's text and back, so the stored double is what the
                // formatter reads from its own formatted text of the parsed number.
                Formatter f1 = idManager.getActiveParameterBuilder(activeParameters.getFirst()).getFormatter();
                double value1 =
                    (Double) f1.stringToValue(Tools.formatValue(
                        (Double) f1.stringToValue(String.valueOf(Decoder.smartParseDouble(digiti[0]))),
                        f1
                    )
                );
                Formatter f2 = idManager.getActiveParameterBuilder(activeParameters.get(1)).getFormatter();
                double value2 =
                    (Double) f2.stringToValue(Tools.formatValue(
                        (Double) f2.stringToValue(String.valueOf(Decoder.smartParseDouble(digiti[1]))),
                        f2
                    )
                );
                
                // Fitness is computed before the couple exists and the state after, so
                // getCoupleState sees the couple with its fitness already set.
                Couple couple = new Couple(value1, value2, coupleQualifier.getFitness(value1, value2));
                couple.setCoupleState(coupleQualifier.getCoupleState(couple));
                couples.add(couple);
            } catch (Exception e) {
                // Ignored
            }
        }
    }
    
    public Couple[] getCouples() {
        // Returns a new array, so a caller's array is not changed by a later populate.
        return couples.toArray(new Couple[couples.size()]);
    }

    /**
     * Formatters for columns 1 and 2 are fetched from the manager on each call, matched by header
     * text; the fitness column uses DECIMAL_FORMATTER_000 and column 0 gets null.
     */
    public Formatter getFormatterFor(String headerName) {
        InteractionDiagramManager idManager = variant.getInteractionDiagramManager();
        Sequence<ParameterSignature> activeParameters = idManager.getActiveParameters();

        if (headerName.equals(headers[1])) {
            return idManager.getActiveParameterBuilder(activeParameters.getFirst()).getFormatter();
        }
        if (headerName.equals(headers[2])) {
            return idManager.getActiveParameterBuilder(activeParameters.get(1)).getFormatter();
        }
        if (headerName.equals(headers[3])) {
            return GUIFactory.DECIMAL_FORMATTER_000;
        }

        return null;
    }

    public String[] getTooltips() {
        return tooltips;
    }

    public int getRowCount() {
        return couples.size();
    }

    public int getColumnCount() {
        return headers.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return headers[columnIndex];
        }
        return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        }
        return null;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Row number derived from the index: the first couple shows 1.
                return rowIndex + 1;
            }
            if (columnIndex == 1) {
                return couples.get(rowIndex).getValue1();
            }
            if (columnIndex == 2) {
                return couples.get(rowIndex).getValue2();
            }
            if (columnIndex == 3) {
                return couples.get(rowIndex).getFitness();
            }
        }
        return null;
    }

    public String getStringForRow(int rowIndex) {
        // Always the empty string; rows have no text form in this table.
        String ret = "";
        return ret;
    }

    private static String getClipboardContent() {
        try {
            // Catching Throwable means populate never fails here: it gets "" and ends with no
            // rows.
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Throwable t) {
            // Clipboard unavailable or not text
            return "";
        }
    }

    // ----- ----- ----- ----- ----- INNER CLASSES ----- ----- ----- ----- -----

    public class Couple {
        /**
         * Coordinates and fitness are fixed at construction; only the state changes later, and it
         * stays UNKNOWN until a qualifier or other caller sets it.
         */
        private final double value1;
        private final double value2;
        private final double fitness;
        private CoupleState coupleState;

        /**
         * Private, so only code in this file creates couples, and populate is where it does.
         */
        private Couple(double value1, double value2, double fitness) {
            this.value1 = value1;
            this.value2 = value2;
            this.fitness = fitness;
            coupleState = CoupleState.UNKNOWN;
        }

        public double getValue1() {
            return value1;
        }

        public double getValue2() {
            return value2;
        }

        public double getFitness() {
            return fitness;
        }

        public CoupleState getCoupleState() {
            return coupleState;
        }

        public void setCoupleState(CoupleState coupleState) {
            this.coupleState = coupleState;
        }
    }

    /**
     * populate calls getFitness once per parsed line and then getCoupleState with the new couple;
     * both receive values already rounded by the parameter formatters.
     */
    public interface CoupleQualifier {
        double getFitness(double value1, double value2);
        CoupleState getCoupleState(Couple couple);
    }

    /**
     * CLEARED_OK shares the darker green of OK and CLEARED_INVALID shares the red of INVALID, so a
     * cleared state looks the same as its uncleared one.
     */
    public static enum CoupleState {
        UNKNOWN {
            public Color getRowColor() {
                return UNKNOWN_COLOR;
            }
        }, // default state
        OK {
            public Color getRowColor() {
                return OK_COLOR;
            }
        },
        INVALID {
            public Color getRowColor() {
                return INVALID_COLOR;
            }
        },
        QUESTIONABLE {
            public Color getRowColor() {
                return QUESTIONABLE_COLOR;
            }
        },
        CLEARED_OK {
            public Color getRowColor() {
                return OK_COLOR;
            }
        },
        CLEARED_INVALID {
            public Color getRowColor() {
                return INVALID_COLOR;
            }
        };

        /**
         * Every constant overrides this, so a new constant must supply its own colour.
         */
        public abstract Color getRowColor();
    }
}
