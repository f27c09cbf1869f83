/*
 * Parses a text results file in four consecutive sections, all inside the constructor, into lists
 * of immutable row records: flèche rows, moment rows, tassement&réaction rows, then graphical grid
 * rows. The counts P and N, read from the first two lines, fix how many rows the first three
 * sections hold, and the Nx and Ny lines fix the size of the last. Moment rows are tied to the
 * variant's automatic 3D mesh by containing cell, and tassement&réaction rows by nearest node.
 * After each row the whiteboard's decoding text is updated, and the getters expose the lists and
 * counts once construction has finished.
 */
package evrilio.foxta.file;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.task.DecodeResultTask;

public class TasplaqSCIDecoder2 extends Decoder {
    private final List2<FlecheValue> flecheValues;
    private final List2<MomentValue> momentValues;
    private final List2<TassementReactionValue> tassementReactionValues;
    private final List2<GraphicalValue> graphicalValues;
    /**
     * Set to the first field of line one minus one; it bounds the outer flèche loop and, together
     * with n, sets the row counts of the moment and tassement&réaction sections.
     */
    private final int p;
    private final int n;
    /**
     * Grid sizes read as plain integers; nx * ny graphical rows follow them.
     */
    private final int nx;
    private final int ny;
    /**
     * Progress denominator and running row counter, both reset at the start of each section.
     */
    private int total = 1;
    private int count = 0;

    public TasplaqSCIDecoder2(InputStream file, TasplaqVariant variant, Whiteboard drawingBoard) throws IOException {
        flecheValues = new SmartList<>();
        momentValues = new SmartList<>();
        tassementReactionValues = new SmartList<>();
        graphicalValues = new SmartList<>();
        BufferedReader br = new BufferedReader(new InputStreamReader(file));

        String line = br.readLine();
        // Each field is either a number with an optional minus, at most one digit before the
        // point, at least one after, and a signed exponent (such as -0.125E+02 or .5E-01), or
        // Infinity, -Infinity or NaN; matches() needs the whole line to be exactly four such
        // fields, so leading or trailing blanks make it fail.
        Pattern pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
        Matcher matcher = pattern.matcher(line);
        if (matcher.matches()) {
            // Only the first field is used; a parsed value of 3 gives p = 2.
            p = smartParseInteger(matcher.group(1)) - 1;
        } else {
            // The reader is closed by hand before every throw because the constructor does not use
            // try-with-resources.
            br.close();
            throw new IOException("Error when reading P from the SCI file");
        }

        line = br.readLine();
        matcher = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)").matcher(line);
        if (matcher.matches()) {
            n = smartParseInteger(matcher.group(1)) - 1;
        } else {
            br.close();
            throw new IOException("Error when reading N from the SCI file");
        }

        // Progress text is base + count/total, formatted with DECIMAL_FORMATTER_0; with n = 10 and
        // p = 2, total = (int)(9.9*10*2) = 198, and after the 180 flèche rows the value is 1 +
        // 180/198 ≈ 1.91 before formatting.
        int base = 1;
        total = (int) ((9.9 * n) * p);
        // Exactly 9 rows are read per (mt, i) pair, so p*n*9 rows in all; mt and i are stored
        // 1-based as the FlecheValue's i and j.
        for (int mt = 1; mt <= p; mt++) {
            for (int i = 1; i <= n; i++) {
                for (int k = 1; k <= 9; k++) {
                    line = br.readLine();
                    // A six-field row keeps fields 1 to 3 as x, y, w and field 6 as ras; fields 4
                    // and 5 are matched but not stored.
                    matcher = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)").matcher(line);
                    if (matcher.matches()) {
                        flecheValues.add(new FlecheValue(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)),
                                smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(6)), mt, i));
                        count++;
                    } else {
                        // A five-field row is also accepted, with ras set to 0; a row of any other
                        // shape aborts the whole decode.
                        matcher = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)").matcher(line);
                        if (matcher.matches()) {
                            flecheValues.add(new FlecheValue(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)),
                                    smartParseDouble(matcher.group(3)), 0, mt, i));
                            count++;
                        } else {
                            br.close();
                            throw new IOException("Error when reading \"flèche\" values from SCI file");
                        }
                    }
                    drawingBoard.setVariableText(DecodeResultTask.DECODING_KEY,
                            Tools.formatValue(count /(double) total + base, GUIFactory.DECIMAL_FORMATTER_0) + "%");
                }
            }
        }

        count = 0;
        // Moment section: base 24 and total (int)(9.8*n*p), so with n = 10 and p = 2 that is 196
        // for 80 rows.
        base = 24;
        total = (int) ((9.8 * n) * p);
        // The mesh is generated from the variant so that file coordinates can be mapped to mesh
        // cells here and to mesh nodes in the next section; the cast throws ClassCastException if
        // it is another mesh type.
        Automatic3DMesh mesh = (Automatic3DMesh) variant.generateAutomaticMesh();
        // 4*n*p rows of seven fields: x, y, then mx, my, h, ei, nu in that order.
        for (int k1 = 1; k1 <= 4 * n * p; k1++) {
            line = br.readLine();
            matcher = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)").matcher(line);
            if (!matcher.matches()) {
                br.close();
                throw new IOException("Error when reading \"moment\" values from SCI file");
            }
            double px = smartParseDouble(matcher.group(1));
            double py = smartParseDouble(matcher.group(2));
            // Both stay 0 when no mesh cell contains the point, for example a coordinate outside
            // the mesh or NaN.
            int indexI = 0, indexJ = 0;
            // Each cell [x(mt), x(mt+1)] × [y(i), y(i+1)] is tested with inclusive bounds; break
            // leaves only the inner loop, so the scan goes on over later columns, and px lying
            // exactly on node x(2) matches columns mt = 1 and mt = 2 and keeps indexI = 3.
            for (int mt = 0; mt < mesh.getXNodeCount() - 1; mt++) {
                for (int i = 0; i < mesh.getYNodeCount() - 1; i++) {
                    if (mesh.getNodeX(mt) <= px && mesh.getNodeX(mt + 1) >= px && mesh.getNodeY(i) <= py && mesh.getNodeY(i + 1) >= py) {
                        // Stored indices are 1-based, so cell mt = 0, i = 0 becomes (1, 1).
                        indexI = mt + 1;
                        indexJ = i + 1;
                        break;
                    }
                }
            }
            momentValues.add(new MomentValue(px, py, smartParseDouble(matcher.group(3)),
                    smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)),
                    smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7)),
                    indexI, indexJ));
            count++;
            drawingBoard.setVariableText(DecodeResultTask.DECODING_KEY,
                    Tools.formatValue(count / (double) total + base, GUIFactory.DECIMAL_FORMATTER_0) + "%");
        }

        count = 0;
        base = 35;
        // Tassement&réaction section: base 35 and total (int)(9.1*(n+1)*(p+1)), with one row per
        // node of an (n+1) by (p+1) grid; n = 10 and p = 2 give total 300 for 33 rows.
        total = (int) ((9.1 * (n + 1)) * (p + 1));
        for (int k1 = 1; k1 <= (n + 1) * (p + 1); k1++) {
            line = br.readLine();
            // Four fields: x, y, s, r.
            matcher = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)").matcher(line);
            if (!matcher.matches()) {
                br.close();
                throw new IOException("Error when reading \"tassement&réaction\" values from SCI file");
            }
            double px = smartParseDouble(matcher.group(1));
            double py = smartParseDouble(matcher.group(2));
            // Nearest-node search over every mesh node by Euclidean distance; the strict < keeps
            // the first node met among equal distances, that is the lowest mt and then the lowest
            // i.
            double min = Double.MAX_VALUE;
            // They stay -1 if no distance falls below Double.MAX_VALUE, as when the mesh has no
            // nodes or px or py is NaN, since every comparison with NaN is false.
            int minI = -1, minJ = -1;
            for (int mt = 0; mt < mesh.getXNodeCount(); mt++) {
                for (int i = 0; i < mesh.getYNodeCount(); i++) {
                    double d = new Point2D.Double(mesh.getNodeX(mt), mesh.getNodeY(i)).distance(px, py);
                    if (d < min) {
                        min = d;
                        minI = mt + 1;
                        minJ = i + 1;
                    }
                }
            }
            int[] ij = new int[] {minI, minJ};
            tassementReactionValues.add(new TassementReactionValue(px, py, smartParseDouble(matcher.group(3)),
                    smartParseDouble(matcher.group(4)), ij[0], ij[1]));
            count++;
            drawingBoard.setVariableText(DecodeResultTask.DECODING_KEY,
                    Tools.formatValue(count / (double) total + base, GUIFactory.DECIMAL_FORMATTER_0) + "%");
        }

        // Graphical section header: two lines, each holding one unsigned integer, optionally
        // padded with whitespace; Integer.parseInt throws NumberFormatException if the digits
        // overflow int.
        count = 0;
        base = 38;
        line = br.readLine();
        matcher = Pattern.compile("\\s*(\\d+)\\s*").matcher(line);
        if (matcher.matches()) {
            nx = Integer.parseInt(matcher.group(1));
        }
        else {
            br.close();
            throw new IOException("Error when reading Nx from the SCI file");
        }

        line = br.readLine();
        matcher = Pattern.compile("\\s*(\\d+)\\s*").matcher(line);
        if (matcher.matches()) {
            ny = Integer.parseInt(matcher.group(1));
        }
        else {
            br.close();
            throw new IOException("Error when reading Ny from the SCI file");
        }

        base = 39;
        // base 39 and total (int)(2.5*nx*ny); nx = 20 and ny = 10 give total 500 for 200 rows.
        total = (int) (2.5 * nx * ny);
        for (int i = 1; i <= nx * ny; i++) {
            line = br.readLine();
            // Eight fields map in order to x, y, w, mx, my, s, r, ras.
            matcher = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)").matcher(line);
            if (matcher.matches()) {
                graphicalValues.add(new GraphicalValue(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)),
                        smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)),
                        smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)),
                        smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8))));
                count++;
            } else {
                // The seven-field fallback stores ras as 0.
                matcher = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)").matcher(line);
                if (matcher.matches()) {
                    graphicalValues.add(new GraphicalValue(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)),
                            smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)),
                            smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)),
                            smartParseDouble(matcher.group(7)), 0));
                    count++;
                } else {
                    br.close();
                    throw new IOException("Error when reading graphical values from SCI file");
                }
            }
            drawingBoard.setVariableText(DecodeResultTask.DECODING_KEY, Tools.formatValue(count /(double) total + base, GUIFactory.DECIMAL_FORMATTER_0) + "%");
        }
        br.close();
        // Set last, so the text ends at 100% whatever value the final section's formula reached.
        drawingBoard.setVariableText(DecodeResultTask.DECODING_KEY, "100%");
    }

    /**
     * All decoding happens in the constructor, so these can be called at any time afterwards; each
     * list is handed out through cloneList rather than as the field itself.
     */
    public List2<FlecheValue> getFlecheValues() {
        return flecheValues.cloneList();
    }

    public List2<MomentValue> getMomentValues() {
        return momentValues.cloneList();
    }

    public List2<TassementReactionValue> getTassementReactionValues() {
        return tassementReactionValues.cloneList();
    }

    public List2<GraphicalValue> getGraphicalValues() {
        return graphicalValues.cloneList();
    }

    /**
     * Returns the stored value, so getN and getP are one less than the numbers parsed from the
     * first two lines.
     */
    public int getN() {
        return n;
    }

    public int getNx() {
        return nx;
    }

    public int getNy() {
        return ny;
    }

    public int getP() {
        return p;
    }

    /**
     * Marker type shared by the four row classes; it declares no methods.
     */
    public interface ResultValue {
    }

    /**
     * One flèche row; i and j are the 1-based mt and i loop counters of the flèche section, not
     * mesh indices, and ras is 0 for five-field rows.
     */
    public static class FlecheValue implements ResultValue {
        private final double x;
        private final double y;
        private final double w;
        private final double ras;
        private final int i;
        private final int j;

        /**
         * Private, so only code inside TasplaqSCIDecoder2 can create instances.
         */
        private FlecheValue(double x, double y, double w, double ras, int i, int j) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.ras = ras;
            this.i = i;
            this.j = j;
        }

        public int getI() {
            return i;
        }

        public int getJ() {
            return j;
        }

        public double getW() {
            return w;
        }

        public double getRas() {
            return ras;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    /**
     * One moment row; i and j give the 1-based mesh cell that contained x, y, or are 0 and 0 when
     * no cell did.
     */
    public static class MomentValue implements ResultValue {
        private final double x;
        private final double y;
        private final double mx;
        private final double my;
        private final double h;
        private final double ei;
        private final double nu;
        private final int i;
        private final int j;

        private MomentValue(double x, double y, double mx, double my, double h, double ei, double nu, int i, int j) {
            this.x = x;
            this.y = y;
            this.mx = mx;
            this.my = my;
            this.h = h;
            this.ei = ei;
            this.nu = nu;
            this.i = i;
            this.j = j;
        }

        public double getEi() {
            return ei;
        }

        public double getH() {
            return h;
        }

        public int getI() {
            return i;
        }

        public int getJ() {
            return j;
        }

        public double getMx() {
            return mx;
        }

        public double getMy() {
            return my;
        }

        public double getNu() {
            return nu;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    /**
     * One tassement&réaction row; i and j give the 1-based nearest mesh node, or are -1 and -1
     * when none was found.
     */
    public static class TassementReactionValue implements ResultValue {
        private final double x;
        private final double y;
        private final double s;
        private final double r;
        private final int i;
        private final int j;

        private TassementReactionValue(double x, double y, double s, double r, int i, int j) {
            this.x = x;
            this.y = y;
            this.s = s;
            this.r = r;
            this.i = i;
            this.j = j;
        }

        public int getI() { return i; }

        public int getJ() {
            return j;
        }

        public double getR() {
            return r;
        }

        public double getS() {
            return s;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    /**
     * One graphical grid row; it carries no mesh indices, and ras is 0 for seven-field rows.
     */
    public static class GraphicalValue implements ResultValue {
        private final double x;
        private final double y;
        private final double w;
        private final double mx;
        private final double my;
        private final double s;
        private final double r;
        private final double ras;

        private GraphicalValue(double x, double y, double w, double mx, double my, double s, double r, double ras) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.mx = mx;
            this.my = my;
            this.s = s;
            this.r = r;
            this.ras = ras;
        }

        public double getMx() {
            return mx;
        }

        public double getMy() {
            return my;
        }

        public double getR() {
            return r;
        }

        public double getS() {
            return s;
        }

        public double getW() {
            return w;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getRas() {
            return ras;
        }
    }
}
