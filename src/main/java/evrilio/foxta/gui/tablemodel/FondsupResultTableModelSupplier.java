/*
 * Builds the table models that display the six result sets of a foundation variant, each backed by
 * one decoder class taken from the variant's result manager. Each public getter asks the result
 * manager for a DecoderSet and hands StandardResultTableModel three things: a column list, a
 * function that fetches row i from the matching decoder, and that decoder's row count. An
 * IOException anywhere in this yields null instead of a model. The private column builders pick
 * the columns from the variant's regulatory framework, its dimensioning data origin or its EC85
 * check flag, so one result type can show different column sets. Numeric cells share the two
 * static French-locale formatters, and check columns turn booleans into "ok" or "not_valid" labels
 * through Resource.
 */
package evrilio.foxta.gui.tablemodel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondSupRes02Decoder;
import evrilio.foxta.file.FondSupRes03Decoder;
import evrilio.foxta.file.FondSupRes04Decoder;
import evrilio.foxta.file.FondSupRes05Decoder;
import evrilio.foxta.file.FondSupRes06Decoder;
import evrilio.foxta.gui.resultpanel.OptionalNumberFormatter;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultColumn;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * Holds only static members, and the private constructor prevents instances, so callers use the
 * getRes0xTableModel methods directly.
 */
public class FondsupResultTableModelSupplier {

    /**
     * Shared by every two-decimal column built here. The pattern "0.00" with French symbols uses a
     * comma and no grouping, so 1234.5 prints as "1234,50" and 3.14159 as "3,14". The field is
     * static but not final, so reassigning it would change every column built after that point.
     */
    private static OptionalNumberFormatter OPTIONAL_DECIMAL_FORMATTER_00 = new OptionalNumberFormatter(
            new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.FRENCH)));

    /**
     * Used only by the stiffness columns of the fifth result set. The pattern keeps three mantissa
     * decimals and at least two exponent digits, so 25000 prints as "2,500E04" and 0.0015 as
     * "1,500E-03".
     */
    private static OptionalNumberFormatter OPTIONAL_SCIENTIFIC_FORMATTER_000E00 = new OptionalNumberFormatter(
            new DecimalFormat("0.000E00", new DecimalFormatSymbols(Locale.FRENCH)));

    private FondsupResultTableModelSupplier() {}

    /**
     * Returns null rather than throwing when reading the decoders fails, so callers must check for
     * null before using the model. The row count is read once here, while the row function looks
     * the decoder up again in the DecoderSet each time a row is requested.
     */
    public static StandardResultTableModel<FondSupRes01Decoder.Result> getRes01TableModel(FondsupVariant variant) {
        StandardResultTableModel<FondSupRes01Decoder.Result> tableModel = null;
        try {
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            // Arguments are evaluated left to right, so getRes01Columns runs before the decoder is
            // asked for its count and does not depend on it.
            tableModel = new StandardResultTableModel<FondSupRes01Decoder.Result>(getRes01Columns(variant),
                    i -> decoders.getDecoder(FondSupRes01Decoder.class).getResult(i),
                    decoders.getDecoder(FondSupRes01Decoder.class).getResultCount());
        } catch (IOException e) {
            // The failure is swallowed here, and callers get the same null that every other getter
            // in this class returns on a failed read.
            return null;
        }
        return tableModel;
    }

    /**
     * Follows the same pattern as the first getter, reading FondSupRes02Decoder. Its column list
     * can be empty (see getRes02Columns), in which case the model still gets the decoder's row
     * count but has no columns.
     */
    public static StandardResultTableModel<evrilio.foxta.file.FondSupRes02Decoder.Result> getRes02TableModel(
            FondsupVariant variant) {
        try {
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            return new StandardResultTableModel<evrilio.foxta.file.FondSupRes02Decoder.Result>(getRes02Columns(variant),
                    i -> decoders.getDecoder(FondSupRes02Decoder.class).getResult(i),
                    decoders.getDecoder(FondSupRes02Decoder.class).getResultCount());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Follows the same pattern with FondSupRes03Decoder. The columns come from getRes03Columns,
     * whose set depends on both the framework and the data origin.
     */
    public static StandardResultTableModel<evrilio.foxta.file.FondSupRes03Decoder.Result> getRes03TableModel(
            FondsupVariant variant) {
        try {
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            return new StandardResultTableModel<evrilio.foxta.file.FondSupRes03Decoder.Result>(getRes03Columns(variant),
                    i -> decoders.getDecoder(FondSupRes03Decoder.class).getResult(i),
                    decoders.getDecoder(FondSupRes03Decoder.class).getResultCount());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Follows the same pattern with FondSupRes04Decoder. The columns come from getRes04Columns.
     */
    public static StandardResultTableModel<evrilio.foxta.file.FondSupRes04Decoder.Result> getRes04TableModel(
            FondsupVariant variant) {
        try {
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            return new StandardResultTableModel<evrilio.foxta.file.FondSupRes04Decoder.Result>(getRes04Columns(variant),
                    i -> decoders.getDecoder(FondSupRes04Decoder.class).getResult(i),
                    decoders.getDecoder(FondSupRes04Decoder.class).getResultCount());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Unlike the other getters, the columns here do not depend on the variant, which is used only
     * to reach the decoders.
     */
    public static StandardResultTableModel<evrilio.foxta.file.FondSupRes05Decoder.Result> getRes05TableModel(
            FondsupVariant variant) {
        try {
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            return new StandardResultTableModel<evrilio.foxta.file.FondSupRes05Decoder.Result>(getRes05Columns(),
                    i -> decoders.getDecoder(FondSupRes05Decoder.class).getResult(i),
                    decoders.getDecoder(FondSupRes05Decoder.class).getResultCount());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * When the variant's EC85 check is off, getRes06Columns returns an empty list, yet the decoder
     * is still read and its row count is still used.
     */
    public static StandardResultTableModel<evrilio.foxta.file.FondSupRes06Decoder.Result> getRes06TableModel(
            FondsupVariant variant) {
        try {
            DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
            return new StandardResultTableModel<evrilio.foxta.file.FondSupRes06Decoder.Result>(getRes06Columns(variant),
                    i -> decoders.getDecoder(FondSupRes06Decoder.class).getResult(i),
                    decoders.getDecoder(FondSupRes06Decoder.class).getResultCount());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Always starts with the case number column. F62 then adds four columns, giving five in all.
     * Any other framework adds a combination label, seven numeric columns and three check labels,
     * giving twelve in all.
     */
    private static List2<StandardResultColumn> getRes01Columns(FondsupVariant variant) {
        List2<StandardResultColumn> result = new SmartList<StandardResultColumn>();
        // Case numbers use the shared integer formatter and the Integer column class, unlike the
        // Double columns that follow.
        result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("num_case_header", r -> r.getElementIndex(),
                GUIFactory.INTEGER_FORMATTER, Integer.class));
        if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("qref_kpa_header", r -> r.getQref(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("qelu_kpa_header", r -> r.getQelu(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("qels_kpa_header", r -> r.getQels(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("settlement_cm_header", r -> r.getSettlement(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
        } else {
            // The decoded combination must be non-null, because this column and the rhd,
            // glissement and settlement columns all dereference it when a cell is evaluated.
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("combinaison_header",
                    r -> r.getCombinaison().toString(), null, String.class));
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("vd_kN_header", r -> r.getVd(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("hd_kN_header", r -> r.getHd(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("r0_kN_header", r -> r.getR0(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("seffstot_ratio_header", r -> r.getsEffsTotRatio(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("rvd_kN_header", r -> r.getRvd(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            // Horizontal resistance is shown only for combinations whose code is above 2. For
            // example, code 3 shows getRhd(), while code 2 or lower gives a null cell value.
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("rhd_kN_header",
                    r -> r.getCombinaison().getCode() > 2 ? r.getRhd() : null,
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            // The boolean check is turned into a localized label each time the cell is evaluated,
            // so the column holds strings and passes no number formatter.
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("portance_header",
                    r -> r.isPortanceOk() ? Resource.getLabel("ok")
                            : Resource.getLabel("not_valid"),
                    null, String.class));
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("excentrement_header",
                    r -> r.isExcentrementOk() ? Resource.getLabel("ok")
                            : Resource.getLabel("not_valid"),
                    null, String.class));
            // Uses the same code > 2 rule as the rhd column, but shows a dash instead of null when
            // the check does not apply. So code 2 displays "-", while code 3 displays the ok or
            // not_valid label.
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("glissement_header",
                    r -> r.getCombinaison().getCode() > 2
                            ? (r.isGlissementOk() ? Resource.getLabel("ok")
                                    : Resource.getLabel("not_valid"))
                            : "-",
                    null, String.class));
            // Settlement is filled only when the combination is ELS_QUASI_PERMANENTES, compared by
            // identity. For every other combination the cell value is null.
            result.add(new StandardResultColumn<Object, FondSupRes01Decoder.Result>("settlement_cm_header",
                    r -> r.getCombinaison() == Combination.ELS_QUASI_PERMANENTES
                            ? r.getSettlement()
                            : null,
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
        }
        return result;
    }

    /**
     * Returns an empty list when the data comes from shearing properties, so such variants get a
     * table without columns. Any other origin gets three location columns followed by two
     * origin-specific columns, five in all.
     */
    private static List2<StandardResultColumn> getRes02Columns(FondsupVariant variant) {
        List2<StandardResultColumn> result = new SmartList<StandardResultColumn>();
        if (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES) {
            // Decoded layer numbers are treated as one-based, so layer number 1 reads
            // getSoilLayerAt(0). The terrain is read through the captured variant each time a cell
            // is evaluated, not once when the column is built.
            result.add(new StandardResultColumn<Object, FondSupRes02Decoder.Result>("couche_header", r -> variant.getTerrain()
                    .getSoilLayerAt(r.getNumCouche() - 1).getName(), null, String.class));
            result.add(new StandardResultColumn<Object, FondSupRes02Decoder.Result>("point_calcul", r -> r.getSubdivision(),
                    GUIFactory.INTEGER_FORMATTER, Integer.class));
            result.add(new StandardResultColumn<Object, FondSupRes02Decoder.Result>("zpoint_m_header", r -> r.getZbase(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            // Any origin other than PRESSUREMETER that gets this far, meaning any origin except
            // shearing properties, gets the qc and sigv0 columns instead.
            if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
                result.add(new StandardResultColumn<Object, FondSupRes02Decoder.Result>("plstar_kpa_header", r -> r.getPlStar(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes02Decoder.Result>("em_kpa_header", r -> r.getEm(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            } else {
                result.add(new StandardResultColumn<Object, FondSupRes02Decoder.Result>("qc_kpa_header", r -> r.getQc(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes02Decoder.Result>("sigv0_kpa_header", r -> r.getSigv0(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            }
        }
        return result;
    }

    /**
     * The case number column always comes first. F62 adds four columns whatever the origin, five
     * in all. Other frameworks add the combination label, then either seven columns for
     * pressuremeter or penetrometer data (nine in all) or fourteen columns for any other origin
     * (sixteen in all).
     */
    private static List2<StandardResultColumn> getRes03Columns(FondsupVariant variant) {
        List2<StandardResultColumn> result = new SmartList<StandardResultColumn>();
        result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("num_case_header", r -> r.getElementIndex(),
                GUIFactory.INTEGER_FORMATTER, Integer.class));
        // The framework is tested before the origin, so an F62 variant never shows the combination
        // column, even with penetrometer data.
        if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
            result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("ideltabeta_header", r -> r.getIdeltabeta(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("kp_header", r -> r.getKp(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("ple_kpa_header", r -> r.getPle(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("seff_m2_header", r -> r.getSeff(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
        } else {
            result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("combinaison_header",
                    r -> r.getCombinaison().toString(), null, String.class));
            // The pressuremeter and penetrometer branches differ only in their second and third
            // columns: kp and ple here, kc and qce below. Both end with the same qnet, seff,
            // fglobal and rvd columns.
            if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("ideltabeta_header", r -> r.getIdeltabeta(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("kp_header", r -> r.getKp(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("ple_kpa_header", r -> r.getPle(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("qnet_kpa_header", r -> r.getQnet(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("seff_m2_header", r -> r.getSeff(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("fglobal_header", r -> r.getFglobal(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("rvd_kn_header", r -> r.getRvd(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("ideltabeta_header", r -> r.getIdeltabeta(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("kc_header", r -> r.getKc(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("qce_kpa_header", r -> r.getQce(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("qnet_kpa_header", r -> r.getQnet(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("seff_m2_header", r -> r.getSeff(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("fglobal_header", r -> r.getFglobal(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("rvd_kn_header", r -> r.getRvd(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            } else {
                // Reached for every origin other than pressuremeter and penetrometer, including
                // shearing properties. It shows the nine columns nq through igam, then q0, then
                // the four columns shared with the other two branches.
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("nq_header", r -> r.getNq(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("sq_header", r -> r.getSq(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("iq_header", r -> r.getIq(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("nc_header", r -> r.getNc(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("sc_header", r -> r.getSc(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("ic_header", r -> r.getIc(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("ngam_header", r -> r.getNgam(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("sgam_header", r -> r.getSgam(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("igam_header", r -> r.getIgam(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                // This set labels getQ0 with the after-works header key, while getRes04Columns
                // labels its own getQ0 with the before-works key.
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("q0_base_apres_travaux_kpa_header", r -> r.getQ0(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("qnet_kpa_header", r -> r.getQnet(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("seff_m2_header", r -> r.getSeff(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("fglobal_header", r -> r.getFglobal(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
                result.add(new StandardResultColumn<Object, FondSupRes03Decoder.Result>("rvd_kn_header", r -> r.getRvd(),
                        OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            }
        }
        return result;
    }

    /**
     * The case number comes first, then one of three sets chosen in order: ten columns when the
     * origin is PRESSUREMETER or the framework is F62 (eleven in all), five for penetrometer data
     * (six in all), and four otherwise (five in all).
     */
    private static List2<StandardResultColumn> getRes04Columns(FondsupVariant variant) {
        List2<StandardResultColumn> result = new SmartList<StandardResultColumn>();
        result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("num_case_header", r -> r.getElementIndex(),
                GUIFactory.INTEGER_FORMATTER, Integer.class));
        // Because of the OR, F62 overrides the origin: an F62 variant with penetrometer data takes
        // this branch, not the penetrometer one.
        if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER
                || variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("lambdac_header", r -> r.getLambdac(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("lambdad_header", r -> r.getLambdad(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("alpha_header", r -> r.getAlpha(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("ec_kpa_header", r -> r.getEc(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("ed_kpa_header", r -> r.getEd(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            // The q0, qref and stot columns appear in all three branches in that relative order.
            // Only this branch places the sc and sd columns between qref and stot.
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("q0_avant_travaux_kpa_header", r -> r.getQ0(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("qref_kpa_header", r -> r.getQref(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("sc_cm_header", r -> r.getSc(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("sd_cm_header", r -> r.getSd(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("stot_cm_header", r -> r.getStot(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
        } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("izp1_header", r -> r.getIzp1(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("izp2_header", r -> r.getIzp2(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("q0_avant_travaux_kpa_header", r -> r.getQ0(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("qref_kpa_header", r -> r.getQref(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("stot_cm_header", r -> r.getStot(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
        } else {
            // This is the only branch that shows cf. It is reached when the origin is neither
            // pressuremeter nor penetrometer and the framework is not F62.
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("cf_header", r -> r.getCf(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("q0_avant_travaux_kpa_header", r -> r.getQ0(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("qref_kpa_header", r -> r.getQref(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes04Decoder.Result>("stot_cm_header", r -> r.getStot(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
        }
        return result;
    }

    /**
     * Builds a fixed set of six columns: a text row header taken from each result, then five
     * stiffness values in scientific notation. It takes no variant because no column depends on
     * it.
     */
    private static List2<StandardResultColumn> getRes05Columns() {
        List2<StandardResultColumn> result = new SmartList<StandardResultColumn>();
        // The row header comes from the result itself as a string and passes no number formatter.
        result.add(new StandardResultColumn<Object, FondSupRes05Decoder.Result>("type_raideur_header", r -> r.getRowHeader(),
                null, String.class));
        result.add(new StandardResultColumn<Object, FondSupRes05Decoder.Result>("kv_kN_per_m_header", r -> r.getKv(),
                OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
        result.add(new StandardResultColumn<Object, FondSupRes05Decoder.Result>("khb_kN_per_m_header", r -> r.getKhb(),
                OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
        result.add(new StandardResultColumn<Object, FondSupRes05Decoder.Result>("khl_kN_per_m_header", r -> r.getKhl(),
                OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
        result.add(new StandardResultColumn<Object, FondSupRes05Decoder.Result>("kmb_kNm_per_rad_header", r -> r.getKmb(),
                OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
        result.add(new StandardResultColumn<Object, FondSupRes05Decoder.Result>("kml_kNm_per_rad_header", r -> r.getKml(),
                OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
        return result;
    }

    /**
     * Returns an empty list when getEC85Check() is false. Otherwise it returns eight columns: the
     * case number, six two-decimal values and a localized verification label.
     */
    private static List2<StandardResultColumn> getRes06Columns(FondsupVariant variant) {
        List2<StandardResultColumn> result = new SmartList<StandardResultColumn>();
        if (variant.getEC85Check()) {
            result.add(new StandardResultColumn<Object, FondSupRes06Decoder.Result>("num_case_header", r -> r.getElementIndex(),
                    GUIFactory.INTEGER_FORMATTER, Integer.class));
            result.add(new StandardResultColumn<Object, FondSupRes06Decoder.Result>("vmax_kn_header", r -> r.getNmax(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes06Decoder.Result>("fbarre_header", r -> r.getFbarre(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes06Decoder.Result>("vbarre_header", r -> r.getNbarre(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes06Decoder.Result>("hbarre_header", r -> r.getHbarre(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes06Decoder.Result>("mbarre_header", r -> r.getMbarre(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            result.add(new StandardResultColumn<Object, FondSupRes06Decoder.Result>("gcritere_header", r -> r.getGcritere(),
                    OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
            // Uses the same ok or not_valid label pattern as the check columns of the first result
            // set, evaluated each time a cell is read.
            result.add(new StandardResultColumn<Object, FondSupRes06Decoder.Result>("verification_header", r -> r.isCheckOk()
                    ? Resource.getLabel("ok") : Resource.getLabel("not_valid"), null, String.class));
        }
        return result;
    }
}
