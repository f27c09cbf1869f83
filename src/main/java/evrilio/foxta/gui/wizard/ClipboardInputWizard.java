/*
 * Lets the user paste tab-separated numbers from the system clipboard into the table of an
 * existing editor. The constructor parses the clipboard text into a numeric preview grid. It adds
 * one combo box per pasted column to choose a destination column or none, and two combo boxes to
 * choose the first and last pasted row. Labels show live counts of rows and columns to import and
 * of rows to create. Pressing import appends any missing rows, copies each chosen cell with event
 * delivery neutralized, then restores events, notifies each listener once and refreshes the editor
 * and main frame. Item 0 of every destination combo box means "skip", and the renderer, the counts
 * and the import loop all rely on that.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJLabel;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;

/**
 * Builds its whole content and calls setVisible at the end of its constructor, so callers only
 * construct it; without usable clipboard text it still opens, with disabled row selectors and a
 * disabled import button.
 */
public class ClipboardInputWizard extends LoggedDialog {

    /**
     * Converter for destination columns that cannot take a number directly, i.e. neither Double
     * nor Integer past the first column; constructDestinationColumns uses the first one whose
     * class matches.
     */
    public interface AdditionalColumn<T> {

        /**
         * Compared with equals against the destination model's column class, so a subclass does
         * not match.
         */
        public Class<T> getDestinationColumnClass();

        /**
         * Receives String.valueOf of the parsed double, e.g. "3.0" for a pasted 3, plus the
         * destination column index; if it throws, the import leaves that cell unchanged.
         */
        public T getValueForInputString( String inputString, int columnIndex );

    }
    /**
     * Destination editor: its model receives the values, and its row count decides how many rows
     * must be created.
     */
    private final AdvancedTableEditor advancedTableEditor;
    private final JButton importButton;
    private final JButton cancelButton;
    /**
     * Preview of the parsed clipboard; null when the clipboard could not be read or parsed, and
     * later code checks for that.
     */
    private final XTable table;
    private final JPanel tablePanel;
    /**
     * One combo box per pasted column, in the same order; item 0 skips the column, any other item
     * carries the destination column index. Empty array when there is no preview.
     */
    private final GUIFactory.PJComboBox<DestinationColumn> comboBoxes[];
    /**
     * Selected index equals the 0-based row of the pasted grid; together with lastLineComboBox it
     * bounds the imported range inclusively.
     */
    private final GUIFactory.PJComboBox<String> firstLineComboBox;
    private final GUIFactory.PJComboBox<String> lastLineComboBox;
    private final PJLabel rowsCountToCreateLabel;
    /**
     * True when the destination model is a PassiveDirectTableModel; the row selectors then keep
     * the range within the destination's row count, so no rows get created.
     */
    private final boolean noAddMode;
    private final AdditionalColumn<?> additionalColumns[];

    /**
     * Its index -1 names no real column; it is added first to every choice list, which makes
     * selected index 0 mean skip.
     */
    private static final DestinationColumn NO_IMPORT_FOR_THIS_COLUMN = new DestinationColumn( Resource.getLabel( "pas_import" ), -1 );
    /**
     * Colours preview cells black when they will be imported and light gray otherwise; registered
     * for Double.class, the class every ClipboardTableModel column reports.
     */
    @SuppressWarnings( "serial" )
    private class AutomaticGrayColumnedFormattedRenderer extends ColumnedFormattedRenderer {

        private AutomaticGrayColumnedFormattedRenderer( XTable table ) {
            super( table.getDirectTableModel() );
        }

        @Override
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
            JLabel renderer = (JLabel) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
            // Black needs both a row inside the selected first..last range and a column whose
            // combo box is past item 0; the null checks allow rendering before the combo boxes
            // exist.
            if ((row >= firstLineComboBox.getSelectedIndex() && row <= lastLineComboBox.getSelectedIndex()) && (comboBoxes == null || comboBoxes[column] == null || (comboBoxes[column].getSelectedIndex() != 0))) {
                renderer.setForeground( Color.BLACK );
            } else {
                renderer.setForeground( Color.LIGHT_GRAY );
            }
            return renderer;
        }
    }
    /**
     * Prints up to 14 decimals without trailing zeros, e.g. 2.50 as "2.5" and 3.0 as "3".
     */
    private static final Formatter DECIMAL_FORMATTER_0_ETC = new GUIFactory.SmartNumberFormatter( new DecimalFormat( "0.##############" ) );
    /**
     * 
     * @param advancedTableEditor tableau de destination de l'import
     * @param additionalColumns colonnes supplémentaires : pour une colonne du tableau dont la classe est celle donnée par getDestinationColumnClass(), la valeur
     * importée est obtenue par getValueForInputString().
     */
    @SuppressWarnings( "unchecked" )
    public ClipboardInputWizard( AdvancedTableEditor advancedTableEditor, AdditionalColumn<?>... additionalColumns ) {
        super( advancedTableEditor, Resource.getLabel( "assistant_importation_presse_papiers" ), true );
        this.advancedTableEditor = advancedTableEditor;
        this.additionalColumns = additionalColumns;
        noAddMode = advancedTableEditor.getTable().getModel() instanceof PassiveDirectTableModel;
        tablePanel = new JPanel(new BorderLayout());
        XTable tmpTable;
        try {
            // getData throws when the clipboard holds no text, and ClipboardTableModel throws on
            // text with only blank lines; both cases end in the catch below.
            ClipboardTableModel tableModel = new ClipboardTableModel( (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor ) );
            tmpTable = new XTable( tableModel );
            tmpTable.setDefaultRenderer( Double.class, new AutomaticGrayColumnedFormattedRenderer( tmpTable ) );
            JScrollPane scrollPane = new JScrollPane( tmpTable );
            scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
            tablePanel.add( scrollPane, BorderLayout.CENTER );
            tablePanel.setBorder( BorderFactory.createTitledBorder( MainFrame.STANDARD_LINE_BORDER, Resource.getLabel( "contenu_presse_papiers" ) ) );
        } catch (Exception e) {
            // Any failure leaves the dialog without a preview, and the border title says there is
            // nothing to import.
            tablePanel.setBorder( BorderFactory.createTitledBorder( MainFrame.STANDARD_LINE_BORDER, Resource.getLabel( "pas_donnees_a_importer" ) ) );
            tmpTable = null;
        }
        table = tmpTable;
        if (table != null) {
            comboBoxes = (PJComboBox<DestinationColumn>[]) new PJComboBox[table.getDirectTableModel().getColumnCount()];
            JPanel comboBoxPanel = new JPanel(new GridLayout(1, comboBoxes.length));
            for (int col = 0; col < comboBoxes.length; col++) {
                // Each combo box gets its own freshly built array of destination choices.
                comboBoxes[col] = GUIFactory.createComboBox( constructDestinationColumns( advancedTableEditor, additionalColumns ) );
                // Default mapping: the first pasted column takes the first real destination and
                // each later one takes the choice after its neighbour's. With choices [skip, A, B]
                // and four pasted columns this gives 1, 2, then 0 because 2 is the last item, then
                // 0 because the neighbour is 0; once one column is skipped, every later one is
                // too.
                if (col == 0) {
                    if (comboBoxes[col].getItemCount() == 1) // aucune colonne de destination possible
                    {
                        comboBoxes[col].setSelectedIndex( 0 );
                    } else {
                        comboBoxes[col].setSelectedIndex( 1 );                    // mets automatiquement la première colonne à importer éventuelle
                    }
                } else {
                    int indexP = comboBoxes[col - 1].getSelectedIndex();
                    if (indexP == comboBoxes[col].getItemCount() - 1) {
                        comboBoxes[col].setSelectedIndex( 0 );
                    } else {
                        if (indexP == 0) {
                            comboBoxes[col].setSelectedIndex( 0 );
                        } else {
                            comboBoxes[col].setSelectedIndex( indexP + 1 );
                        }
                    }
                }
                // Repaints so the gray and black preview follows the choice, and enables import
                // only while at least one column has a destination.
                comboBoxes[col].addItemListener( new ItemListener() {
                    @Override
                    public void itemStateChanged( ItemEvent e ) {
                        repaint();
                        boolean importOK = false;
                        for (PJComboBox<DestinationColumn> cb : comboBoxes) {
                            if (cb.getSelectedIndex() > 0) {
                                importOK = true;
                                break;
                            }
                        }
                        importButton.setEnabled( importOK );
                    }
                } );
                comboBoxPanel.add( comboBoxes[col] );
            }
            tablePanel.add( comboBoxPanel, BorderLayout.SOUTH );
        } else {
            comboBoxes = (PJComboBox<DestinationColumn>[]) new PJComboBox[0];
        }
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add( tablePanel, BorderLayout.CENTER );
        JPanel bottomPanel = new JPanel(new BorderLayout());
        // Three rows: the hint about black cells, the line selectors and the counts.
        JPanel optionPanel = new JPanel(new GridLayout(3, 1));
        optionPanel.setBorder( BorderFactory.createTitledBorder( MainFrame.STANDARD_LINE_BORDER, Resource.getLabel( "options" ) ) );
        optionPanel.setPreferredSize( new Dimension(1000, 110) );
        JPanel buttonPanel = new JPanel();
        bottomPanel.add( buttonPanel, BorderLayout.SOUTH );
        bottomPanel.add( optionPanel, BorderLayout.CENTER );
        importButton = new JButton(Resource.getLabel( "importer" ));
        // Same check as the combo box listener, applied to the initial selections.
        boolean importOK = false;
        if (table != null) {
            for (PJComboBox<DestinationColumn> cb : comboBoxes) {
                if (cb.getSelectedIndex() > 0) {
                    importOK = true;
                    break;
                }
            }
        }
        importButton.setEnabled( importOK );
        importButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                // Computed before any row is added, because it depends on the destination's
                // current row count.
                int newRowsCount = getRowsCountToCreate();
                ClipboardTableModel clipboardTableModel = (ClipboardTableModel) table.getDirectTableModel();
                DirectTableModel tableToModify = advancedTableEditor.getTable().getDirectTableModel();
                try {
                    Common.getLogger().info( "Pour info, un import va être effectué et les listeners suivants vont être neutralisés :" );
                    Common.getLogger().info( "{" );
                    // Logs only the listeners that will be silenced, i.e. those whose class lacks
                    // the NotNeutralizable annotation.
                    TableModelListener[] listeners = tableToModify.getTableModelListeners();
                    for (TableModelListener listener : listeners) {
                        if (!listener.getClass().isAnnotationPresent( DirectTableModel.NotNeutralizable.class )) {
                            Common.getLogger().info( "    " + listener.getClass() );
                        }
                    }
                    Common.getLogger().info( "}" );
                    // Events stay neutralized for the whole copy and are restored in finally even
                    // if the copy throws, so listeners see one refresh instead of one per cell.
                    tableToModify.setEventNeutralized( true );
                    // Rows are appended first so that pasted rows first..last land on destination
                    // rows 0..(last - first).
                    for (int f = 0; f < newRowsCount; f++) {
                        tableToModify.addDefaultRow();
                    }
                    for (int sourceColumnIndex = 0; sourceColumnIndex < clipboardTableModel.getColumnCount(); sourceColumnIndex++) {
                        if (comboBoxes[sourceColumnIndex].getSelectedIndex() > 0) {
                            for (int line = firstLineComboBox.getSelectedIndex(); line <= lastLineComboBox.getSelectedIndex(); line++) {
                                // Null for a destination written directly as a Double or Integer.
                                AdditionalColumn <?>ac = comboBoxes[sourceColumnIndex].getSelectedItem2().getAdditionalColumn();
                                if (ac == null) {
                                    try {
                                        tableToModify.setValueAt( clipboardTableModel.getValueAt( line, sourceColumnIndex ), line - firstLineComboBox.getSelectedIndex(), comboBoxes[sourceColumnIndex].getSelectedItem2().getIndex());
                                    } catch (Exception ex) { 
                                        /* We try without decimal wrap */
                                        tableToModify.setValueAt( ((Double) clipboardTableModel.getValueAt( line, sourceColumnIndex )).intValue(), line - firstLineComboBox.getSelectedIndex(), comboBoxes[sourceColumnIndex].getSelectedItem2().getIndex());
                                    }
                                } else {
                                    // A failed conversion leaves only that cell as it was; the
                                    // loop goes on with the next line.
                                    try {
                                        tableToModify.setValueAt( ac.getValueForInputString( String.valueOf( clipboardTableModel.getValueAt( line, sourceColumnIndex ) ), comboBoxes[sourceColumnIndex].getSelectedItem2().getIndex() ), line - firstLineComboBox.getSelectedIndex(), comboBoxes[sourceColumnIndex].getSelectedItem2().getIndex() );
                                    } catch (Exception ex) {
                                        // Value could not be converted: ignored.
                                    }
                                }
                            }
                        }
                    }
                }
                finally {
                    // Events are restored before the manual notification so that the listeners
                    // react to it.
                    tableToModify.setEventNeutralized( false );
                    for (TableModelListener l : tableToModify.getTableModelListeners()) {
                        // One event spanning row 0 to the row count, delivered directly to each
                        // listener, including those that were neutralized.
                        l.tableChanged( new TableModelEvent( tableToModify, 0, tableToModify.getRowCount() ) );
                    }
                    advancedTableEditor.updateList();
                    MainFrame.getMainFrame().updateGraphics();
                }
                // Reached only when the copy did not throw.
                ClipboardInputWizard.this.dispose();
            }
        } );
        cancelButton = new JButton(Resource.getLabel( "annuler" ));
        cancelButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                ClipboardInputWizard.this.dispose();
            }
        } );
        buttonPanel.add( importButton );
        buttonPanel.add( Box.createHorizontalStrut( 20 ) );
        buttonPanel.add( cancelButton );
        JPanel p = new JPanel();
        p.add( new JLabel( Resource.getLabel("cases_noires_seront_importees") ) );
        optionPanel.add( p );
        if (table != null) {
            // Choices are labelled from 1 while their indices stay 0-based, matching the preview
            // rows.
            firstLineComboBox = GUIFactory.createComboBox( createInSelectionRows( table.getRowCount() ) );
            firstLineComboBox.addItemListener( new ItemListener() {
                @Override
                public void itemStateChanged( ItemEvent e ) {
                    // Keeps first no greater than last by pulling last up.
                    if (firstLineComboBox.getSelectedIndex() > lastLineComboBox.getSelectedIndex()) {
                        lastLineComboBox.setSelectedIndex( firstLineComboBox.getSelectedIndex() );
                    }
                    // Pulls last back by the surplus without firing its listener, so the range
                    // needs no new rows. Example: 3 destination rows, last at 4, first moved to 0:
                    // 5 rows would need 2 more, so last becomes 2.
                    if (noAddMode) {
                        lastLineComboBox.setSelectedIndexWithoutNotifyingItemListeners( lastLineComboBox.getSelectedIndex() - getRowsCountToCreate() );
                    }
                    repaint();
                }
            
            } );
            lastLineComboBox = GUIFactory.createComboBox( createInSelectionRows( table.getRowCount() ) );
            lastLineComboBox.setSelectedIndex( Math.min( table.getRowCount(), advancedTableEditor.getTable().getRowCount() ) - 1 );
            lastLineComboBox.addItemListener( new ItemListener() {
                @Override
                public void itemStateChanged( ItemEvent e ) {
                    // Keeps first no greater than last by pulling first down.
                    if (lastLineComboBox.getSelectedIndex() < firstLineComboBox.getSelectedIndex()) {
                        firstLineComboBox.setSelectedIndex( lastLineComboBox.getSelectedIndex() );
                    }
                    // Pushes first forward by the surplus without firing its listener. Example: 3
                    // destination rows, first at 0, last moved to 4: first becomes 2, giving range
                    // 2..4.
                    if (noAddMode) {
                        firstLineComboBox.setSelectedIndexWithoutNotifyingItemListeners( firstLineComboBox.getSelectedIndex() + getRowsCountToCreate() );
                    }
                    repaint();
                }
            } );
        } else {
            // Without a preview both selectors hold one blank item and stay disabled.
            firstLineComboBox = GUIFactory.createComboBox( new String[]{" "} );
            firstLineComboBox.setEnabled( false );
            lastLineComboBox = GUIFactory.createComboBox( new String[]{" "} );
            lastLineComboBox.setEnabled( false );
        }
        JPanel panelLines = new JPanel();
        panelLines.add( new JLabel( Resource.getLabel( "premiere_ligne_a_importer" ) ) );
        panelLines.add( firstLineComboBox );
        panelLines.add( Box.createHorizontalStrut( 50 ) );
        panelLines.add( new JLabel( Resource.getLabel( "derniere_ligne_a_importer" ) ) );
        panelLines.add( lastLineComboBox );
        optionPanel.add( panelLines );
        JPanel countsPanel = new JPanel();
        PJLabel rowsCountToImportLabel = new PJLabel(new ReadOnlyLabelModel() {
            @Override
            public String getText() {
                if (table == null) {
                    return Resource.getLabel( "nombre_lignes_a_importer" ) + " : " + 0;
                }
                // Inclusive count: first 2 and last 5 give 4 rows.
                return Resource.getLabel( "nombre_lignes_a_importer" ) + " : " + (1 + lastLineComboBox.getSelectedIndex() - firstLineComboBox.getSelectedIndex());
            }
        });
        rowsCountToImportLabel.setPreferredSize( new Dimension( 250, 20 ) );
        countsPanel.add( rowsCountToImportLabel );
        PJLabel columnsCountToImportLabel = new PJLabel(new ReadOnlyLabelModel() {
            @Override
            public String getText() {
                // Counts pasted columns whose combo box is past item 0.
                int nb = 0;
                if (comboBoxes != null) {
                    for (int f = 0; f < comboBoxes.length; f++) {
                        if (comboBoxes[f] != null && comboBoxes[f].getSelectedIndex() > 0) {
                            nb++;
                        }
                    }
                }
                return Resource.getLabel( "nombre_colonnes_a_importer" ) + " : " + nb;
            }
        });
        columnsCountToImportLabel.setPreferredSize( new Dimension( 250, 20 ) );
        countsPanel.add( columnsCountToImportLabel );
        rowsCountToCreateLabel = new PJLabel(new ReadOnlyLabelModel() {
            @Override
            public String getText() {
                // In no-add mode the value is shown as 0 in gray; otherwise it is red when rows
                // will be appended and black when none are. The colour is set only once the field
                // holds the label; before that only the text is returned.
                int newRowsCount = getRowsCountToCreate();
                if (rowsCountToCreateLabel != null) {
                    if (noAddMode) {
                        rowsCountToCreateLabel.setForeground( Color.LIGHT_GRAY );
                        newRowsCount = 0;
                    } else {
                        if (newRowsCount == 0) {
                            rowsCountToCreateLabel.setForeground( Color.BLACK );
                        } else {
                            rowsCountToCreateLabel.setForeground( Color.RED );
                        }
                    }
                }
                return Resource.getLabel( "nombre_lignes_a_creer" ) + " : " + newRowsCount;
            }
        });
        rowsCountToCreateLabel.setPreferredSize( new Dimension( 250, 20 ) );
        countsPanel.add( rowsCountToCreateLabel );
        optionPanel.add( countsPanel );
        contentPanel.add( bottomPanel, BorderLayout.SOUTH );
        setContentPane( contentPanel );
        setSize( 1000, 600 );
        setLocationRelativeTo( advancedTableEditor );
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
        setVisible( true );
    }

    /**
     * Rows the destination lacks for the selected range, floored at 0; since writing starts at
     * destination row 0, all existing rows count. Range 3..7 (5 rows) into 2 rows gives 3; into 8
     * rows gives 0.
     */
    private int getRowsCountToCreate() {
        return Math.max( 1 + lastLineComboBox.getSelectedIndex() - firstLineComboBox.getSelectedIndex() - advancedTableEditor.getTable().getRowCount(), 0 );
    }

    /**
     * One label per pasted row, numbered from 1 so that index f shows f + 1.
     */
    private static String[] createInSelectionRows( int maxRow ) {
        String[] t = new String[maxRow];
        for (int f = 0; f < t.length; f++) {
            t[f] = Resource.getLabel("ligne2") + " " + (f + 1);
        }
        return t;
    }

    /**
     * Item 0 is the skip entry, followed by destination columns in model order: Double columns and
     * Integer columns past column 0 are written directly, other columns go through the first
     * matching additional column, and columns matching neither are left out. Combo box indices
     * therefore differ from column indices, which is why each entry carries its column index.
     */
    private static DestinationColumn[] constructDestinationColumns( AdvancedTableEditor advancedTableEditor, AdditionalColumn<?> additionalColumns[] ) {
        List2<DestinationColumn> rc = new SmartList<>();
        rc.add( NO_IMPORT_FOR_THIS_COLUMN );
        DirectTableModel dtMod = advancedTableEditor.getTable().getDirectTableModel();
        for (int col = 0; col < dtMod.getColumnCount(); col++) {
            if (isColumnTypeImportible( dtMod.getColumnClass( col ), col )) {
                rc.add( new DestinationColumn( dtMod.getColumnName( col ), col ) );
            } else {
                for (AdditionalColumn <?>ac : additionalColumns) {
                    if (dtMod.getColumnClass( col ).equals( ac.getDestinationColumnClass() )) {
                        rc.add( new DestinationColumn( dtMod.getColumnName( col ), col, ac ) );
                        break;
                    }
                }
            }
        }
        return rc.toArray( new DestinationColumn[rc.size()] );
    }

    // Les colonnes Integer ne sont importables directement qu'à partir de la deuxième colonne
    private static boolean isColumnTypeImportible( Class<?> th, int col ) {
        return th.equals( Double.class ) || (col > 0 && th.equals( Integer.class ));
    } // Ajouter ici au besoin d'autres classes

    /**
     * Read-only grid of doubles parsed from the clipboard text, in which every row is as wide as
     * the longest line.
     */
    private static class ClipboardTableModel extends ReadOnlyDirectTableModel {

        private final double content[][];

        /**
         * Example: "1\t2\n\n3\t\t4" gives rows [1, 2, 0] and [3, 0, 4], with the blank line
         * dropped. String.split drops trailing empty strings, so "5\t\t" yields a single cell.
         */
        private ClipboardTableModel( String content ) {
            List2<String[]> resultListList = new SmartList<>();
            String lines[] = content.split( "\n" );
            int sizeLargestLine = 0;
            for (String line : lines) {
                if (!line.trim().isEmpty()) {
                    String elements[] = line.split( "\t" );
                    if (elements.length > sizeLargestLine) {
                        sizeLargestLine = elements.length;
                    }
                    resultListList.add( elements );
                }
            }
            // Text with no non-blank line gives no rows; the exception sends the wizard into its
            // no-data state, and it also guarantees at least one row.
            if (resultListList.isEmpty()) {
                throw new IllegalArgumentException( "invalid content" );
            }
            this.content = new double[resultListList.size()][];
            for (int row = 0; row < this.content.length; row++) {
                String currentLine[] = resultListList.get(row);
                double resultLine[] = new double[sizeLargestLine];
                for (int col = 0; col < currentLine.length; col++) {
                    if (currentLine[col] == null || currentLine[col].isEmpty()) {
                        resultLine[col] = 0;
                    } else {
                        double v = Decoder.smartParseDouble(currentLine[col]);
                        // NaN or infinite parse results are stored as 0, so the grid holds only
                        // finite values.
                        if (Double.isNaN(v) || Double.isInfinite(v)) {
                            resultLine[col] = 0;
                        } else {
                            resultLine[col] = v;
                        }
                    }
                }
                // Cells missing from short lines are 0.
                for (int col = currentLine.length; col < resultLine.length; col++) {
                    resultLine[col] = 0;
                }
                this.content[row] = resultLine;
            }
        }

        @Override
        public Formatter getFormatterFor( String columnName ) {
            return DECIMAL_FORMATTER_0_ETC;
        }

        @Override
        public String getStringForRow( int row ) {
            // Rows carry no label text.
            return "";
        }

        @Override
        public String[] getTooltips() {
            // One null tooltip per column.
            String rc[] = new String[getColumnCount()];
            for (int f = 0; f < rc.length; f++) {
                rc[f] = null;
            }
            return rc;
        }

        @Override
        public Class<?> getColumnClass( int columnIndex ) {
            // Every column reports Double, which routes each cell to the gray/black renderer and
            // makes the import's cast to Double valid.
            return Double.class;
        }

        @Override
        public int getColumnCount() {
            // Uses the first row's width, which all rows share.
            if (getRowCount() == 0) {
                return 0;
            }
            return content[0].length;
        }

        @Override
        public String getColumnName( int columnIndex ) {
            return Resource.getLabel( "colonne" ) + " " + (columnIndex + 1);
        }

        @Override
        public int getRowCount() {
            return content.length;
        }

        @Override
        public Object getValueAt( int rowIndex, int columnIndex ) {
            return getDoubleValueAt( rowIndex, columnIndex );
        }

        /**
         * Indices outside the grid read as 0 instead of throwing.
         */
        private double getDoubleValueAt( int rowIndex, int columnIndex ) {
            try {
                return content[rowIndex][columnIndex];
            } catch (ArrayIndexOutOfBoundsException e) {
                return 0;
            }
        }
    }

    /**
     * One destination choice: the column name shown through toString, the destination column index
     * (-1 for skip), and an optional converter that is null for a direct copy.
     */
    private static class DestinationColumn {

        private final String name;
        private final int index;
        private final AdditionalColumn<?> additionalColumn;

        private DestinationColumn( String name, int index ) {
            this.name = name;
            this.index = index;
            additionalColumn = null;
        }

        private DestinationColumn( String name, int index, AdditionalColumn<?> additionalColumn ) {
            this.name = name;
            this.index = index;
            this.additionalColumn = additionalColumn;
        }

        private int getIndex() {
            return index;
        }

        private String getName() {
            return name;
        }

        private AdditionalColumn<?> getAdditionalColumn() {
            return additionalColumn;
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
