/*
 * Builds the six read-only two-column tables shown as the synthesis of a pile calculation, filled
 * from one decoded result record. getExportableTableModels reads the efforts, stresses,
 * settlements, stiffnesses, bearing-check and geogrid values from the record and passes each to
 * getSyntheseRow. getSyntheseRow turns the value into a row of a localized label and a formatted
 * string. Each group of rows is wrapped in a SynthesisTable, which serves those rows unchanged and
 * uses the group title as the first column header. The variant is read only to check whether it is
 * in single-pile mode.
 */
package evrilio.foxta.gui.resultpanel;

import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_00;
import static evrilio.common.GUIFactory.SCIENTIFIC_FORMATTER_000E00;

import java.text.ParseException;
import java.util.List;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.datapanel.XTable;

public class TaspieResultSynthesis {

    /*
    * CODE QUI PERMET D'EXTRAIRE TOUTES LES TABLES DISPONIBLES DANS LE PANNEAU DES VALEURS DE SYNTHESE
    */
    static public XTable[] getExportableTableModels( TaspieRes06Decoder record06, TaspieVariant variant ) {

        // Slots are filled in a fixed order: 0 efforts, 1 stresses, 2 settlements, 3 stiffnesses,
        // 4 bearing check, 5 geogrid; callers depending on an index rely on this order.
        XTable[] tables = new XTable[6];
        List<String[]> synthesisRows;

        //--- Efforts ---
        synthesisRows = new SmartList<String[]>();
        // Each row key is looked up in Resource, so every key must exist there for its label to
        // resolve; rows appear in the table in the order they are added.
        synthesisRows.add( getSyntheseRow( "qtete_kn_synthese", record06.getEffortsQtete(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "eqpieu_synthese", record06.getEffortsEqpieu(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "ntete_kn_synthese", record06.getEffortsNtete(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "nmax_kn_synthese", record06.getEffortsNmax(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "qzmax_m_synthese", record06.getEffortsZmax(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "nbase_kn_synthese", record06.getEffortsNbase(), DECIMAL_FORMATTER_00 ) );
        tables[0] = new XTable( new SynthesisTable( Resource.getLabel( "bilan_des_efforts" ), synthesisRows ) );

        //--- Contraintes ---
        synthesisRows = new SmartList<String[]>();
        synthesisRows.add( getSyntheseRow( "smtete_kPa_synthese", record06.getContraintesSmtete(), SCIENTIFIC_FORMATTER_000E00 ) );
        synthesisRows.add( getSyntheseRow( "sptete_kPa_synthese", record06.getContraintesSptete(), SCIENTIFIC_FORMATTER_000E00 ) );
        // In single-pile mode this value is replaced by NaN, so getSyntheseRow shows "-" instead
        // of reading it from the record.
        synthesisRows.add( getSyntheseRow( "sstete_kPa_synthese", ( variant.getPileMode() == PileMode.SINGLE_PILE
                ? Double.NaN
                : record06.getContraintesSstete() ), SCIENTIFIC_FORMATTER_000E00 ) );
        synthesisRows.add( getSyntheseRow( "spmax_kPa_synthese", record06.getContraintesSpmax(), SCIENTIFIC_FORMATTER_000E00 ) );
        // Unlike its neighbours in this group, this row uses the decimal formatter rather than the
        // scientific one.
        synthesisRows.add( getSyntheseRow( "szmax_m_synthese", record06.getContraintesZmax(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "sbase_kPa", record06.getContraintesSbase(), SCIENTIFIC_FORMATTER_000E00 ) );
        tables[1] = new XTable( new SynthesisTable( Resource.getLabel( "bilan_des_contraintes" ), synthesisRows ) );

        //--- Tassements ---
        synthesisRows = new SmartList<String[]>();
        synthesisRows.add( getSyntheseRow( "yptete_m_synthese", record06.getTassementsYptete(), SCIENTIFIC_FORMATTER_000E00 ) );
        synthesisRows.add( getSyntheseRow( "ystete_m_synthese", record06.getTassementsYstete(), SCIENTIFIC_FORMATTER_000E00 ) );
        synthesisRows.add( getSyntheseRow( "ypbase_m_synthese", record06.getTassementsYpbase(), SCIENTIFIC_FORMATTER_000E00 ) );
        synthesisRows.add( getSyntheseRow( "ysbase_m_synthese", record06.getTassementsYsbase(), SCIENTIFIC_FORMATTER_000E00 ) );
        tables[2] = new XTable( new SynthesisTable( Resource.getLabel( "bilan_des_tassements" ), synthesisRows ) );

        //--- Raideurs ---
        synthesisRows = new SmartList<String[]>();
        synthesisRows.add( getSyntheseRow( "km_kN_m_synthese", record06.getRaideursKm(), SCIENTIFIC_FORMATTER_000E00 ) );
        synthesisRows.add( getSyntheseRow( "kp_kN_m_synthese", record06.getRaideursKp(), SCIENTIFIC_FORMATTER_000E00 ) );
        // As with the stress row above, a single pile gets NaN here, so the cell reads "-".
        synthesisRows.add( getSyntheseRow( "ksol_kPa_m_synthese", ( variant.getPileMode() == PileMode.SINGLE_PILE
                ? Double.NaN
                : record06.getRaideursKsol() ), SCIENTIFIC_FORMATTER_000E00 ) );
        tables[3] = new XTable( new SynthesisTable( Resource.getLabel( "raideurs_equivalentes" ), synthesisRows ) );

        //--- Portance ---
        synthesisRows = new SmartList<String[]>();
        synthesisRows.add( getSyntheseRow( "pNmax_kN_synthese", record06.getPortanceNmax(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "pZmax_m_synthese", record06.getPortanceZmax(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "ru_kN_synthese", record06.getPortanceRu(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "rcr_kN_synthese", record06.getPortanceRcr(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "fsult_synthese", record06.getPortanceFsult(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "fscr_synthese", record06.getPortanceFscr(), DECIMAL_FORMATTER_00 ) );
        tables[4] = new XTable( new SynthesisTable( Resource.getLabel( "verification_de_portance" ), synthesisRows ) );

        //--- Géogrille ---
        synthesisRows = new SmartList<String[]>();
        synthesisRows.add( getSyntheseRow( "dgr_m_synthese", record06.getGeogrilleDgr(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "ngr1_kN_synthese", record06.getGeogrilleNgr1(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "ngr2_kN_synthese", record06.getGeogrilleNgr2(), DECIMAL_FORMATTER_00 ) );
        synthesisRows.add( getSyntheseRow( "ngrm_kN_synthese", record06.getGeogrilleNgrm(), DECIMAL_FORMATTER_00 ) );
        tables[5] = new XTable( new SynthesisTable( Resource.getLabel( "sollicitations_dans_la_geogrille" ), synthesisRows ) );

        return tables;
    }

    /**
     * Returns {prettified label, value text}; NaN gives "-", a formatter failure gives "#ERR", and
     * any other value gives the formatter's output.
     */
    private static String[] getSyntheseRow( String key, double value, GUIFactory.SmartNumberFormatter formatter ) {

        // Kept as the result only when valueToString throws ParseException, since the catch block
        // does not assign a new value.
        String strValue = "#ERR";

        try {
            // NaN is tested before formatting, so the formatter is never given NaN.
            if ( Double.isNaN( value ) ) {
                strValue = "-";
            } else {
                strValue = formatter.valueToString( value );
            }
        } catch ( ParseException ex ) {
            //--- Le format correspond pour sûr au nombre ! ---
        }

        // Two elements per row, matching the column count of 2 that SynthesisTable reports.
        return new String[]{Tools.convertToPretty( Resource.getLabel( key ) ), strValue};
    }


    /**
     * Table model over a list of two-element String rows: column 0 holds labels and column 1 holds
     * values, every column reports String, and no formatter is supplied.
     */
    private static class SynthesisTable extends ReadOnlyDirectTableModel {

        private final String title;
        /**
         * Kept as the list passed in, with no copy made, so any later change to that list shows up
         * in the table.
         */
        private final List<String[]> rows;

        public SynthesisTable( String title, List<String[]> rows ) {
            this.title = title;
            this.rows = rows;
        }

        @Override public Object getValueAt( int rowIndex, int columnIndex ) {
            // Returns null for an out-of-range row or column instead of throwing.
            return isValidRowIndex( rowIndex ) && isValidColumnIndex( columnIndex ) ? rows.get( rowIndex )[columnIndex] : null;
        }

        @Override public Formatter getFormatterFor( String columnName ) {
            return null;
        }

        @Override public String[] getTooltips() {
            // Two null entries, one per column, so neither column has a tooltip.
            return new String[2];
        }

        @Override public int getRowCount() {
            return rows.size();
        }

        @Override public int getColumnCount() {
            return 2;
        }

        @Override public String getColumnName( int columnIndex ) {
            // The group title serves as the header of the label column; the value column has an
            // empty header.
            return ( columnIndex == 0 ? title : "" );
        }

        @Override public Class<?> getColumnClass( int columnIndex ) {
            return String.class;
        }

        @Override public String getStringForRow( int rowIndex ) {
            // Gives an empty string for every row.
            return "";
        }
    }
}
