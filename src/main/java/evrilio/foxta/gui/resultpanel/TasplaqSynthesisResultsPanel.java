/*
 * Builds the Tasplaq synthesis window of global result tables. Eight table models are built over
 * decoders taken from the DecoderSet, and each one's synthesis model is shown in an XTable inside
 * a titled scroll pane. A panel joins a 4-row grid only when its adapter has rows; two of them
 * also need at least one non-zero value in their tested cells. An export button hands all eight
 * tables to TableExportWizard, and the grid sits under the button bar.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES04Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES07Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.TasplaqRES022TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES02TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES03TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES04TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES05TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES071TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES073TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES08TableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panneau contenant la fenêtre de résultats en composantes globales du module Tasplaq.
 *
 */
public class TasplaqSynthesisResultsPanel extends JPanel{
    /**
     * The decoderSet must hold decoders for the RES02, RES03, RES04, RES05, RES07 and RES08
     * classes, since each getDecoder result is cast to that class.
     */
    public TasplaqSynthesisResultsPanel(JButton closeButton, DecoderSet decoderSet){
        
        // models
        TasplaqRES02TableModel res02TableAdapter = new TasplaqRES02TableModel((RES02Decoder)decoderSet.getDecoder(RES02Decoder.class));         
        // Reads the same RES02Decoder instance as the previous model, building a second table over
        // it.
        TasplaqRES022TableModel res022TableAdapter = new TasplaqRES022TableModel((RES02Decoder)decoderSet.getDecoder(RES02Decoder.class)); 
        TasplaqRES03TableModel res03TableAdapter = new TasplaqRES03TableModel((RES03Decoder)decoderSet.getDecoder(RES03Decoder.class)); 
        TasplaqRES04TableModel res04TableAdapter = new TasplaqRES04TableModel((RES04Decoder)decoderSet.getDecoder(RES04Decoder.class)); 
        TasplaqRES05TableModel res05TableAdapter = new TasplaqRES05TableModel((RES05Decoder)decoderSet.getDecoder(RES05Decoder.class)); 
        TasplaqRES071TableModel res071TableAdapter = new TasplaqRES071TableModel((RES07Decoder)decoderSet.getDecoder(RES07Decoder.class));
        // Shares its RES07Decoder with the RES071 model above.
        TasplaqRES073TableModel res073TableAdapter = new TasplaqRES073TableModel((RES07Decoder)decoderSet.getDecoder(RES07Decoder.class));
        TasplaqRES08TableModel res08TableAdapter = new TasplaqRES08TableModel((RES08Decoder)decoderSet.getDecoder(RES08Decoder.class));
        
        // width and height for the tables
        int wResultatTable = 500;
        // Height per table. The grid's preferred height at the end is 4 × 104 = 416 pixels.
        int hResultatTable = 104;
        
        // With rows fixed at 4, GridLayout derives the column count from how many panels are
        // added: 8 give 2 columns, 5 give ceil(5/4) = 2, and 3 give 1.
        JPanel resultatGlobePanel = new JPanel(new GridLayout(4,2,10,10));
        
        JPanel res02Panel = new JPanel(new BorderLayout());
        res02Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("res02")));
        // The table shows the adapter's synthesis model, while the visibility test below uses the
        // adapter's own row count.
        final XTable res02GlobalTable = new XTable(res02TableAdapter.getSynthesis()); // see below
        // Double cells are drawn by a ColumnedFormattedRenderer built from the table's direct
        // model.
        res02GlobalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(res02GlobalTable.getDirectTableModel()));
        res02Panel.add(GUIFactory.createWheelFastScrollPane(res02GlobalTable), BorderLayout.CENTER);
    res02Panel.setMaximumSize(new Dimension(wResultatTable,hResultatTable));
        // Panels fill the grid row by row in the order they are added here. With all eight
        // present, res02 and res08 share the first row.
        if (res02TableAdapter.getRowCount()>0) resultatGlobePanel.add(res02Panel);
        
        JPanel res08Panel = new JPanel(new BorderLayout());
        res08Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("res08")));
        final XTable res08GlobalTable = new XTable(res08TableAdapter.getSynthesis()); // see below
        res08GlobalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(res08GlobalTable.getDirectTableModel()));
        res08Panel.add(GUIFactory.createWheelFastScrollPane(res08GlobalTable), BorderLayout.CENTER);
        res08Panel.setMaximumSize(new Dimension(wResultatTable,hResultatTable));
        if (res08TableAdapter.getRowCount()>0) resultatGlobePanel.add(res08Panel);
        
        JPanel res03Panel = new JPanel(new BorderLayout());
        res03Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("res03")));
        final XTable res03GlobalTable = new XTable(res03TableAdapter.getSynthesis()); // see below
        res03GlobalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(res03GlobalTable.getDirectTableModel()));
        res03Panel.add(GUIFactory.createWheelFastScrollPane(res03GlobalTable), BorderLayout.CENTER);
        res03Panel.setMaximumSize(new Dimension(wResultatTable,hResultatTable));
        if (res03TableAdapter.getRowCount()>0) resultatGlobePanel.add(res03Panel);
        
        JPanel res04Panel = new JPanel(new BorderLayout());
        res04Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("res04")));
        final XTable res04GlobalTable = new XTable(res04TableAdapter.getSynthesis()); // see below
        res04GlobalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(res04GlobalTable.getDirectTableModel()));
        res04Panel.add(GUIFactory.createWheelFastScrollPane(res04GlobalTable), BorderLayout.CENTER);
        res04Panel.setMaximumSize(new Dimension(wResultatTable,hResultatTable));
        if (res04TableAdapter.getRowCount()>0) resultatGlobePanel.add(res04Panel);
        
        JPanel res022Panel = new JPanel(new BorderLayout());
        res022Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("res022")));
        final XTable res022GlobalTable = new XTable(res022TableAdapter.getSynthesis()); // see below
        res022GlobalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(res022GlobalTable.getDirectTableModel()));
        res022Panel.add(GUIFactory.createWheelFastScrollPane(res022GlobalTable), BorderLayout.CENTER);
        res022Panel.setPreferredSize(new Dimension(wResultatTable,hResultatTable));
        if (res022TableAdapter.getRowCount()>0) resultatGlobePanel.add(res022Panel);
        
        JPanel res05Panel = new JPanel(new BorderLayout());
        res05Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("res05")));
        // The cast to ReadOnlyDirectTableModel is what lets getValueAt feed the zero test below.
        ReadOnlyDirectTableModel res05Adapter = (ReadOnlyDirectTableModel)res05TableAdapter.getSynthesis();
        
        // we remove the table if the values are all equal to 0
        boolean res05Table0=true;
        // Reads column 1 of rows 0 and 1 before any row-count check, so the synthesis must have at
        // least two rows holding Double values. For example, 0 and 0 keep res05Table0 true and
        // hide the panel, while 0 and 1.5 show it.
        if (  ((Double)res05Adapter.getValueAt(0,1)).doubleValue() != 0d
            || ((Double)res05Adapter.getValueAt(1,1)).doubleValue() != 0d
        )
            res05Table0 = false;
            
        final XTable res05GlobalTable = new XTable(res05Adapter); // see below
        res05GlobalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(res05GlobalTable.getDirectTableModel()));
        res05Panel.add(GUIFactory.createWheelFastScrollPane(res05GlobalTable), BorderLayout.CENTER);
        res05Panel.setPreferredSize(new Dimension(wResultatTable,hResultatTable));
        // Shown only when the adapter has rows and at least one tested value is non-zero.
        if (res05TableAdapter.getRowCount()>0 && !res05Table0)resultatGlobePanel.add(res05Panel);
        
        JPanel res071Panel = new JPanel(new BorderLayout());
        res071Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("res071")));
        ReadOnlyDirectTableModel res071Adapter = (ReadOnlyDirectTableModel)res071TableAdapter.getSynthesis();
        // we remove the table if the values are all equal to 0
        int nbCol = res071Adapter.getColumnCount();
        // True only when rows 0 and 1 are zero in every column from 1 to 4. Any single non-zero
        // cell makes the panel visible.
        boolean res071Table0 =  (
            ((Double)res071Adapter.getValueAt(0,1)).doubleValue() == 0d 
         && ((Double)res071Adapter.getValueAt(1,1)).doubleValue() == 0d
         && ((Double)res071Adapter.getValueAt(0,2)).doubleValue() == 0d 
         && ((Double)res071Adapter.getValueAt(1,2)).doubleValue() == 0d
         && ((Double)res071Adapter.getValueAt(0,3)).doubleValue() == 0d 
         && ((Double)res071Adapter.getValueAt(1,3)).doubleValue() == 0d
         && ((Double)res071Adapter.getValueAt(0,4)).doubleValue() == 0d 
         && ((Double)res071Adapter.getValueAt(1,4)).doubleValue() == 0d);
         // With exactly six columns, both cells of column 5 must also be zero. With any other
         // count, columns past 4 are not tested.
         if (nbCol == 6)
            res071Table0 = res071Table0 && ((Double)res071Adapter.getValueAt(0,5)).doubleValue() == 0d 
         && ((Double)res071Adapter.getValueAt(1,5)).doubleValue() == 0d;

        final XTable res071GlobalTable = new XTable(res071Adapter); // see below
        res071GlobalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(res071GlobalTable.getDirectTableModel()));
        res071Panel.add(GUIFactory.createWheelFastScrollPane(res071GlobalTable), BorderLayout.CENTER);
        res071Panel.setPreferredSize(new Dimension(wResultatTable,hResultatTable));
        // Same rule as the res05 panel: needs rows and at least one non-zero tested cell.
        if (res071TableAdapter.getRowCount()>0 && !res071Table0)resultatGlobePanel.add(res071Panel);
        
        JPanel res073Panel = new JPanel(new BorderLayout());
        res073Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("res073")));
        final XTable res073GlobalTable = new XTable(res073TableAdapter.getSynthesis()); // see below
        res073GlobalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(res073GlobalTable.getDirectTableModel()));
        res073Panel.add(GUIFactory.createWheelFastScrollPane(res073GlobalTable), BorderLayout.CENTER);
        res073Panel.setPreferredSize(new Dimension(wResultatTable,hResultatTable));
        if (res073TableAdapter.getRowCount()>0)resultatGlobePanel.add(res073Panel);
        
        //////////////////////////////////////////
        // Buttons panel initialization
        final JButton exportationButton = GUIFactory.createButton("exporter");
        // Exports all eight tables, including any whose panel was left out of the grid.
        exportationButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                new TableExportWizard("resultats_tasplaq", false, 
                                        new JComponent[]{
                                        res02GlobalTable,
                                        res08GlobalTable,
                                        res03GlobalTable,
                                        res04GlobalTable,
                                        res022GlobalTable,
                                        res05GlobalTable,
                                        res071GlobalTable,
                                        res073GlobalTable
                                        });
            }
        });
        
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel,BoxLayout.LINE_AXIS));
        // The glue takes the free space on the left, pushing export and close to the right edge.
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(exportationButton);
        buttonsPanel.add(Box.createHorizontalStrut(5));
        buttonsPanel.add(closeButton);
        buttonsPanel.add(Box.createHorizontalStrut(5));
        //////////////////////////////////////////
        
        setLayout(new BorderLayout(5,5));
        add(buttonsPanel, BorderLayout.NORTH);
        
        // L'ensemble des tableaux résultats est placé
        // dans un JPanel, qui lui-même est placé dans 
        // ce panneau
        JPanel resultatGlobePaneletPanel = new JPanel(new BorderLayout(5,5));
        // The preferred size is 500 × 416. Placing the grid NORTH in the wrapper keeps that height
        // instead of stretching it over the centre area.
        resultatGlobePanel.setPreferredSize(new Dimension(wResultatTable,hResultatTable*4));
        resultatGlobePaneletPanel.add(resultatGlobePanel, BorderLayout.NORTH);
        add(resultatGlobePaneletPanel, BorderLayout.CENTER);
    }
}
