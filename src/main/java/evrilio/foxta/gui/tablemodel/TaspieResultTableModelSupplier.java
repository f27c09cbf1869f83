/*
 * Builds the result tables for the four Taspie result kinds. Each public factory asks the
 * variant's result manager for its decoder set and pairs a list of column definitions with a row
 * lookup that fetches the decoded result at a given index. It hands both, with the result count,
 * to StandardResultTableModel. The private column builders define each table's layout, one entry
 * per column holding a header key, a getter on the decoded result, a formatter and the column's
 * value class. The class keeps no state beyond one static formatter and is used only through
 * static methods.
 */
package evrilio.foxta.gui.tablemodel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TaspieRes01Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.gui.resultpanel.OptionalNumberFormatter;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultColumn;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

public class TaspieResultTableModelSupplier {
    /**
     * Two-decimal pattern built with French symbols, so the decimal separator is a comma: 2.5 is
     * rendered as 2,50. The DecimalFormat is wrapped in an OptionalNumberFormatter.
     */
    private static OptionalNumberFormatter OPTIONAL_DECIMAL_FORMATTER_00 =
            new OptionalNumberFormatter(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.FRENCH)));

    /**
     * Private so the class cannot be instantiated; all access goes through the static factories.
     */
    private TaspieResultTableModelSupplier() {
    }

    /**
     * The returned model reads rows on demand. Each time a row is requested, the lambda looks up
     * the TaspieRes01Decoder in the captured decoder set and decodes that index. The row count, by
     * contrast, is read only once, here, when the model is built.
     */
    public static StandardResultTableModel<TaspieRes01Decoder.Result> getRes01TableModel(TaspieVariant variant) {
        try {
            // Both arguments are passed as null. An IOException raised anywhere in this block,
            // including while the model is being built, ends in the catch below.
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            return new StandardResultTableModel<>(getRes01Columns(variant),
                    integer -> decoders.getDecoder(TaspieRes01Decoder.class).getResult(integer),
                    decoders.getDecoder(TaspieRes01Decoder.class).getResultCount());
        } catch (IOException e) {
            // Failure comes back as a null model rather than as an exception, so callers must
            // check the result before putting it in a table.
            return null;
        }
    }

    /**
     * Same pattern as getRes01TableModel, using TaspieRes02Decoder results and the getRes02Columns
     * layout; it also returns null on IOException.
     */
    public static StandardResultTableModel<TaspieRes02Decoder.Result> getRes02TableModel(TaspieVariant variant) {
        try {
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            return new StandardResultTableModel<>(getRes02Columns(variant),
                    integer -> decoders.getDecoder(TaspieRes02Decoder.class).getResult(integer),
                    decoders.getDecoder(TaspieRes02Decoder.class).getResultCount());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same pattern as getRes01TableModel, using TaspieRes03Decoder results and the getRes03Columns
     * layout; it also returns null on IOException.
     */
    public static StandardResultTableModel<TaspieRes03Decoder.Result> getRes03TableModel(TaspieVariant variant) {
        try {
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            return new StandardResultTableModel<>(getRes03Columns(variant),
                    integer -> decoders.getDecoder(TaspieRes03Decoder.class).getResult(integer),
                    decoders.getDecoder(TaspieRes03Decoder.class).getResultCount());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same pattern as getRes01TableModel, using TaspieRes04Decoder results and the getRes04Columns
     * layout. The row count is again captured once, at construction.
     */
    public static StandardResultTableModel<TaspieRes04Decoder.Result> getRes04TableModel(TaspieVariant variant) {
        try {
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            return new StandardResultTableModel<>(getRes04Columns(variant),
                    integer -> decoders.getDecoder(TaspieRes04Decoder.class).getResult(integer),
                    decoders.getDecoder(TaspieRes04Decoder.class).getResultCount());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Layout of the first result kind, eleven columns: the element index, then h and xl with the
     * three-decimal formatter, then eight columns in scientific notation.
     */
    private static List2<StandardResultColumn> getRes01Columns(TaspieVariant variant) {
        List2<StandardResultColumn> list = new SmartList<>();
        // The index column alone uses the constructor that takes a second key, here a tooltip key.
        // It is typed Integer with the integer formatter, while every other column in these
        // layouts is typed Double.
        list.add(new StandardResultColumn<>("numero", "numero_element_tooltip",
                TaspieRes01Decoder.Result::getElementIndex, GUIFactory.INTEGER_FORMATTER, Integer.class));
        list.add(new StandardResultColumn<>("h_m_header", TaspieRes01Decoder.Result::getH,
                GUIFactory.DECIMAL_FORMATTER_000, Double.class));
        list.add(new StandardResultColumn<>("xl_m_header", TaspieRes01Decoder.Result::getXl,
                GUIFactory.DECIMAL_FORMATTER_000, Double.class));
        list.add(new StandardResultColumn<>("ea_kN_header", TaspieRes01Decoder.Result::getEa,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("ppieu_m_header", TaspieRes01Decoder.Result::getPpieu,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("spieu_m2_header", TaspieRes01Decoder.Result::getSpieu,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("esol_kPa_header", TaspieRes01Decoder.Result::getEsol,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("tmin_kPa_header", TaspieRes01Decoder.Result::getTmin,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("tmax_kPa_header", TaspieRes01Decoder.Result::getTmax,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("txtmin_kPa_header", TaspieRes01Decoder.Result::getTxtmin,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("txtmax_kPa_header", TaspieRes01Decoder.Result::getTxtmax,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        return list;
    }

    /**
     * Layout of the second result kind, twelve columns: the index, then zn and xn with three
     * decimals, then nine scientific columns from yp through the two stress increments.
     */
    private static List2<StandardResultColumn> getRes02Columns(TaspieVariant variant) {
        List2<StandardResultColumn> list = new SmartList<>();
        list.add(new StandardResultColumn<>("numero", "numero_element_tooltip",
                TaspieRes02Decoder.Result::getElementIndex, GUIFactory.INTEGER_FORMATTER, Integer.class));
        list.add(new StandardResultColumn<>("zn_m_header", TaspieRes02Decoder.Result::getZn,
                GUIFactory.DECIMAL_FORMATTER_000, Double.class));
        list.add(new StandardResultColumn<>("xn_m_header", TaspieRes02Decoder.Result::getXn,
                GUIFactory.DECIMAL_FORMATTER_000, Double.class));
        list.add(new StandardResultColumn<>("yp_m_header", TaspieRes02Decoder.Result::getYp,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("ys_m_header", TaspieRes02Decoder.Result::getYs,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("tmob_kPa_header", TaspieRes02Decoder.Result::getTmob,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        // Header keys and getters are paired here explicitly, not by name: the tmax2 and tmin2
        // keys read getTmax and getTmin of this result type.
        list.add(new StandardResultColumn<>("tmax2_kPa_header", TaspieRes02Decoder.Result::getTmax,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("tmin2_kPa_header", TaspieRes02Decoder.Result::getTmin,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("np_kN_header", TaspieRes02Decoder.Result::getNp,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("ns_kN_header", TaspieRes02Decoder.Result::getNs,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("deltasigmap_kPa_header", TaspieRes02Decoder.Result::getDsp,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("deltasigmas_kPa_header", TaspieRes02Decoder.Result::getDss,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        return list;
    }

    /**
     * Layout of the third result kind, twelve columns: the index, then zn and xn with three
     * decimals, then nine scientific columns. It reuses the zn, xn, tmob, tmax2 and tmin2 header
     * keys of the second layout, but reads them from TaspieRes03Decoder results.
     */
    private static List2<StandardResultColumn> getRes03Columns(TaspieVariant variant) {
        List2<StandardResultColumn> list = new SmartList<>();
        list.add(new StandardResultColumn<>("numero", "numero_element_tooltip",
                TaspieRes03Decoder.Result::getElementIndex, GUIFactory.INTEGER_FORMATTER, Integer.class));
        list.add(new StandardResultColumn<>("zn_m_header", TaspieRes03Decoder.Result::getZn,
                GUIFactory.DECIMAL_FORMATTER_000, Double.class));
        list.add(new StandardResultColumn<>("xn_m_header", TaspieRes03Decoder.Result::getXn,
                GUIFactory.DECIMAL_FORMATTER_000, Double.class));
        list.add(new StandardResultColumn<>("sigma0_kPa_header", TaspieRes03Decoder.Result::getSigma0,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("sigmas_kPa_header", TaspieRes03Decoder.Result::getSigmaS,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("sigmamax_kPa_header", TaspieRes03Decoder.Result::getSigmaMax,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("tmob_kPa_header", TaspieRes03Decoder.Result::getTmob,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("tmax2_kPa_header", TaspieRes03Decoder.Result::getTmax,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("tmin2_kPa_header", TaspieRes03Decoder.Result::getTmin,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("np2_kN_header", TaspieRes03Decoder.Result::getNp,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("ntotal_kN_header", TaspieRes03Decoder.Result::getNtotal,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("ntotalp0_kPa_header", TaspieRes03Decoder.Result::getNtotalP0,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        return list;
    }

    /**
     * Layout of the fourth result kind, five columns: the index followed by four scientific
     * columns, with no three-decimal column.
     */
    private static List2<StandardResultColumn> getRes04Columns(TaspieVariant variant) {
        List2<StandardResultColumn> list = new SmartList<>();
        list.add(new StandardResultColumn<>("numero", "numero_element_tooltip",
                TaspieRes04Decoder.Result::getElementIndex, GUIFactory.INTEGER_FORMATTER, Integer.class));
        // The stete key reads getYtete and the qtete key reads getQtotal. Key and getter names
        // differ, so renaming either side needs the other checked.
        list.add(new StandardResultColumn<>("stete_m_header", TaspieRes04Decoder.Result::getYtete,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("qtete_kN_header", TaspieRes04Decoder.Result::getQtotal,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("qp_kN_header", TaspieRes04Decoder.Result::getQp,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        list.add(new StandardResultColumn<>("qs_kN_header", TaspieRes04Decoder.Result::getQs,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
        return list;
    }

}
