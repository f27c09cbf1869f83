/*
 * Reads a whitespace-separated numeric text stream in three sections: one header row of 10 values,
 * one header row of 3 values, then data rows of 15 values. Each line is matched against the
 * current section's pattern. A line that does not match moves the decoder to the next section's
 * pattern, and a line that fits neither pattern fails with an IOException. Header rows are kept
 * whole, and the getters read only the first row of each header. Data rows are split column by
 * column into the z, qs, qp, QS, QP lists and one list per combination. All reading happens in the
 * constructor; afterwards the getters only copy or unbox the stored values.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class FondprofSCIDecoder extends Decoder {
    /**
     * These codes are compared by get(String). CODE_TOTAL matches neither branch there, so it
     * yields null.
     */
    public static final String CODE_PREMIERE_LIGNE = "CODE_PREMIERE_LIGNE";
    public static final String CODE_DEUXIEME_LIGNE = "CODE_DEUXIEME_LIGNE";
    public static final String CODE_TOTAL = "CODE_TOTAL";

    /**
     * There is one pattern per section, indexed like TAB_NB_GROUPES. Each capture group accepts an
     * optional sign, digits with '.' or ',' as separator, an optional exponent, signed Infinity,
     * NaN, #VALUE! or a run of asterisks. Neighbouring groups must be separated by whitespace, and
     * whitespace is allowed around the whole line. The third entry is rebuilt by the constructor.
     */
    private static final String[] TAB_LIGNES = {
        "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*",
        "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*",
        "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*" // remplacé dans le constructeur
    };

    /**
     * Each entry is the number of capture groups of the pattern at the same index in TAB_LIGNES,
     * and sets the size of the array built for each matched row. The array is static, so the
     * constructor's write of 15 into index 2 applies to every instance.
     */
    private static final int[] TAB_NB_GROUPES = {10, 3, 10};



    /**
     * Every line matched at depth 0 is appended here. The getters use only the first row.
     */
    private final List2<Double[]> _tabPremiereLigne;
    private final List2<Double[]> _tabDeuxiemeLigne;
    /**
     * These lists hold one entry per data row, in file order, so index k in each list refers to
     * the same row.
     */
    private final List2<Double> _z;
    private final List2<Double> _qs;
    private final List2<Double> _qp;
    private final List2<Double> _QS;
    private final List2<Double> _QP;
    /**
     * Holds one list per combination, nbCombi in all, and each is filled from data columns 5
     * onward.
     */
    private final List2<Double>[] _Qus;
    private final int _nbCombis;


    public FondprofSCIDecoder(InputStream input, int nbCombi) throws IOException {

        BufferedReader reader;

        _nbCombis = nbCombi;

        // 5 colonnes fixes + 10 colonnes de combinaisons
        TAB_NB_GROUPES[2] = 15;
        // Five fixed groups are built here, and the loop below appends ten more, giving 15 capture
        // groups to match TAB_NB_GROUPES[2].
        TAB_LIGNES[2] = "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
        for (int i = 0; i < 10; ++i)
            TAB_LIGNES[2] = TAB_LIGNES[2] + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
        TAB_LIGNES[2] = TAB_LIGNES[2] + "\\s*";


        _tabPremiereLigne = new SmartList<Double[]>(1);
        _tabDeuxiemeLigne = new SmartList<Double[]>(1);
        _z = new SmartList<Double>();
        _qs = new SmartList<Double>();
        _qp = new SmartList<Double>();
        _QS = new SmartList<Double>();
        _QP = new SmartList<Double>();
        // Java cannot create a generic array directly, so a raw List2 array is created and then
        // filled with one list per slot.
        _Qus = new List2[nbCombi];
        for (int i = 0; i < nbCombi; ++i)
            _Qus[i] = new SmartList<Double>();


        reader = new BufferedReader(new InputStreamReader(input));
        // The depth is 0 for the first header, 1 for the second header and 2 for data rows. It
        // only increases, so the sections must appear in that order.
        int profondeur = 0;
        Pattern pattern = Pattern.compile(TAB_LIGNES[profondeur]);

        for (String ligne = reader.readLine(); ligne != null; ligne = reader.readLine()) {

            Matcher matcher = pattern.matcher(ligne);
            // Only the next pattern is tried. For example, a 3-value line met at depth 0 fails the
            // 10-group pattern, matches the 3-group one and sets the depth to 1. A 15-value line
            // met at depth 0 fails both and raises the IOException.
            if (!matcher.matches()) {  // on essaie la ligne suivante
                pattern = Pattern.compile(TAB_LIGNES[++profondeur]);
                matcher = pattern.matcher(ligne);
                if (!matcher.matches()) // dans ce cas, ce n'est pas normal
                    throw new IOException("Problem with line : " + ligne);
            }

            // The array is sized from the current section's group count, so header rows are always
            // 10 or 3 long.
            Double[] data = new Double[TAB_NB_GROUPES[profondeur]];

            if (profondeur < 2) {
                // Depth 0 rows go to the first header table and depth 1 rows to the second.
                List2<Double[]> table = (profondeur == 0) ? _tabPremiereLigne : _tabDeuxiemeLigne;
                for (int i = 0; i < TAB_NB_GROUPES[profondeur]; i++)
                    data[i] = smartParseDouble(matcher.group(i+1));

                table.add(data);
            } else {
                // ici on recopie les valeurs du matcher dans le tableau de donnée
                for (int i = 0; i < TAB_NB_GROUPES[profondeur]; i++)
                    data[i] = smartParseDouble(matcher.group(i+1));

                // Data rows are not stored whole; addData spreads them into the column lists.
                addData(data);
            }
        }

        reader.close();

        // si les tableaux sont vides ou si le première ligne ou la deuxième ligne n'a pas la bonne taille
        if (_tabPremiereLigne.isEmpty() || _tabDeuxiemeLigne.isEmpty()
            || (_tabPremiereLigne.getFirst()).length != 10 || (_tabDeuxiemeLigne.getFirst()).length != 3)
                throw new IOException("Missing data. One of the arrays has a wrong dimension : \n" +
                " - 1ère ligne       : " + _tabPremiereLigne.size() + "/10\n"+
                " - 2ème ligne       : " + _tabDeuxiemeLigne.size() + "/3\n");
    }


    /**
     * Columns 0 to 4 go to the fixed lists, and column 5+i goes to combination i. With 15 parsed
     * values, nbCombi must not exceed 10.
     */
    private void addData(Double[] data) {
        _z.add(data[0]);
        _qs.add(data[1]);
        _qp.add(data[2]);
        _QS.add(data[3]);
        _QP.add(data[4]);
        for (int i = 0; i < _nbCombis; ++i)
            _Qus[i].add(data[5+i]);
    }

    /**
     * The first-header getters truncate through intValue; for example, a stored 3.7 gives 3 and
     * -2.9 gives -2.
     */
    public int getIge() {
        return _tabPremiereLigne.getFirst()[0].intValue();
    }

    public int getNga() {
        return _tabPremiereLigne.getFirst()[1].intValue();
    }

    public int getNc() {
        return _tabPremiereLigne.getFirst()[2].intValue();
    }

    public int getIc() {
        return _tabPremiereLigne.getFirst()[3].intValue();
    }

    public int getNpas() {
        return _tabPremiereLigne.getFirst()[4].intValue();
    }

    /**
     * The value is returned as a double, so any fractional part of the step is kept. For example,
     * 0.5 gives 0.5.
     */
    public double getPas() {
        return _tabPremiereLigne.getFirst()[5].doubleValue();
    }

    public int getQopt() {
        return _tabPremiereLigne.getFirst()[6].intValue();
    }

    public int getLopt() {
        return _tabPremiereLigne.getFirst()[7].intValue();
    }

    public int getZopt() {
        return _tabPremiereLigne.getFirst()[8].intValue();
    }

    public int getIm() {
        return _tabPremiereLigne.getFirst()[9].intValue();
    }

    /**
     * These three getters read the second header row, truncating in the same way.
     */
    public int getP() {
        return _tabDeuxiemeLigne.getFirst()[0].intValue();
    }

    public int getS() {
        return _tabDeuxiemeLigne.getFirst()[1].intValue();
    }

    public int getTeta() {
        return _tabDeuxiemeLigne.getFirst()[2].intValue();
    }

    /**
     * Each call builds a new array from the column list's current contents.
     */
    public double[] getZ() {
        Double[] table = _z.toArray(new Double[_z.size()]);
        return unboxDoubleArray(table);
    }

    public double[] getQs() {
        Double[] table = _qs.toArray(new Double[_qs.size()]);
        return unboxDoubleArray(table);
    }

    public double[] getQp() {
        Double[] table = _qp.toArray(new Double[_qp.size()]);
        return unboxDoubleArray(table);
    }

    public double[] getQSnonPonderee() {
        Double[] table = _QS.toArray(new Double[_QS.size()]);
        return unboxDoubleArray(table);
    }

    public double[] getQPnonPonderee() {
        Double[] table = _QP.toArray(new Double[_QP.size()]);
        return unboxDoubleArray(table);
    }

    /**
     * combiNumber is zero-based. Values outside 0 to nbCombi-1 return null rather than throwing.
     */
    public double[] getQu(int combiNumber) {
        if (combiNumber < 0 || combiNumber >= _Qus.length)
            return null;

        Double[] table = _Qus[combiNumber].toArray(new Double[_Qus[combiNumber].size()]);
        return unboxDoubleArray(table);
    }

    /**
     * Returns null for every argument.
     */
    public List2<Integer> get(int i) {
        return null;
    }

    /**
     * Only the first header row is returned, even when several lines matched at depth 0.
     */
    public double[] getPremiereLigne() {
        Double[] array = _tabPremiereLigne.getFirst();
        return unboxDoubleArray(array);
    }

    public double[] getDeuxiemeLigne() {
        Double[] array = _tabDeuxiemeLigne.getFirst();
        return unboxDoubleArray(array);
    }

    /**
     * The stored list itself is returned, not a copy, so changes through it affect what the
     * getters read.
     */
    public List2<Double[]> get(String what) {
        if (CODE_PREMIERE_LIGNE.equals(what))
            return _tabPremiereLigne;
        else if (CODE_DEUXIEME_LIGNE.equals(what))
            return _tabDeuxiemeLigne;
        return null;
    }
}
