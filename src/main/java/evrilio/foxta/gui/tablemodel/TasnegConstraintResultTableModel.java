/*
 * Shows the constraint results from an E01Decoder as five numeric columns along the elevation. The
 * constructor reads the decoder once. It copies each type-1 result into three point lists and the
 * type-2 result at the same index into a fourth, with the type-1 z as x. Later queries read only
 * these lists, so the table does not follow later changes in the decoder. getRowCount and
 * getValueAt rely on the four lists having the same length, which the single loop ensures.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.E01Decoder;

/**
 * Tableau des contraintes.
 */
public class TasnegConstraintResultTableModel extends ReadOnlyDirectTableModel {
    /** La première liste de points. */
    private final List2<Point2D> sigma0Points = new SmartList<Point2D>();
    /** La deuxième liste de points. */
    private final List2<Point2D> sigmaMaxPoints = new SmartList<Point2D>();
    /** La 3e liste de points. */
    private final List2<Point2D> q1Points = new SmartList<Point2D>();
    /** La 4e liste de points. */
    private final List2<Point2D> q2Points = new SmartList<Point2D>();
    private static final String[] HEADERS = {
        Resource.getLabel("cote_tasneg_contrainte"),
        Resource.getLabel("sans_sans_tasneg_contrainte"),
        Resource.getLabel("sans_avec_tasneg_contrainte"),
        Resource.getLabel("avec_isole_tasneg_contrainte"),
        Resource.getLabel("avec_reseau_tasneg_contrainte")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_cote_tasneg_contrainte"),
        Resource.getLabel("tip_sans_sans_tasneg_contrainte"),
        Resource.getLabel("tip_sans_avec_tasneg_contrainte"),
        Resource.getLabel("tip_avec_isole_tasneg_contrainte"),
        Resource.getLabel("tip_avec_reseau_tasneg_contrainte")
    };

    /**
     * Construit un nouvel objet TableModel pour l'affichage des contraintes.
     *
     * @param decoder l'objet <code>E01Decoder</code> contenant les résultats.
     */
    public TasnegConstraintResultTableModel(final E01Decoder decoder) {
        // One pass over the type-1 count fills all four lists in step. It reads the type-2 result
        // at the same index, so the decoder needs at least as many type-2 constraints as type-1
        // ones, and any extra type-2 constraints are not shown. For type-2 only q is displayed;
        // its own z goes into the point but is never read back.
        for (int i = 0; i < decoder.getType1ConstraintsCount(); ++i) {
            E01Decoder.ConstraintResult result1 = decoder.getType1Constraint(i);
            sigma0Points.add(new Point2D.Double(result1.getZ(), result1.getSigma0()));
            sigmaMaxPoints.add(new Point2D.Double(result1.getZ(), result1.getSigmaMax()));
            q1Points.add(new Point2D.Double(result1.getZ(), result1.getQ()));

            E01Decoder.ConstraintResult result2 = decoder.getType2Constraint(i);
            q2Points.add(new Point2D.Double(result2.getZ(), result2.getQ()));
        }
    }

    /**
     * The elevation column uses DECIMAL_FORMATTER_00 and the four constraint columns use
     * SCIENTIFIC_FORMATTER_000E00; headers not in HEADERS get null.
     */
    public Formatter getFormatterFor(String header) {
        if (header.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * Gives one row per type-1 constraint, since every list holds that many points.
     */
    public int getRowCount() {
        return sigma0Points.size();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    /**
     * All five columns hold doubles, matching the boxed values from getValueAt.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        } else {
            return null;
        }
    }

    /**
     * Column 0 is the shared elevation, taken from the x of sigma0Points. Columns 1 to 4 are the y
     * of the four lists at the same row, so column 4 pairs the type-2 q with the type-1 elevation
     * of that index.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
            return null;
        } else {
            if (columnIndex == 0) {
                return sigma0Points.get(rowIndex).getX();
            } else if (columnIndex == 1) {
                return sigma0Points.get(rowIndex).getY();
            } else if (columnIndex == 2) {
                return sigmaMaxPoints.get(rowIndex).getY();
            } else if (columnIndex == 3) {
                return q1Points.get(rowIndex).getY();
            } else if (columnIndex == 4) {
                return q2Points.get(rowIndex).getY();
            } else {
                return null;
            }
        }
    }

    /**
     * Returns an empty string for every row.
     */
    public String getStringForRow(int row) {
        return "";
    }
}
