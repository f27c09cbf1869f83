/*
 * Shows the raw result tables of a plate calculation in tabs, one tab for each table model, all
 * built once in the constructor from the decoders of the result files. The RES02 and RES07
 * decoders each feed two models: res02 and res022 come from RES02, and res071 and res073 come from
 * RES07. A model without rows gets no tab and is left out of the export list, so the exported
 * tables are exactly the tabbed ones, in the order they were added.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES04Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES06Decoder;
import evrilio.foxta.file.RES07Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.TasplaqRES01TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES022TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES02TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES03TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES04TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES05TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES06TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES071TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES073TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES08TableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panneau des tableaux bruts de résultats du module Tasplaq : un onglet par fichier de résultats
 * non vide, avec tous ses enregistrements.
 */
public class TasplaqTableResultsPanel extends JPanel
{
	/**
	 * @param closeButton button that leaves the panel, placed with the export button
	 * @param decoderSet decoders of the result files
	 */
	public TasplaqTableResultsPanel(JButton closeButton, DecoderSet decoderSet)
	{
		super(new BorderLayout(5, 5));

		final JTabbedPane tabbedPane = new JTabbedPane();
		// Holds the tables that got a tab, in tab order. The export listener reads this list when
		// the button is clicked.
		final List2<JComponent> tables = new SmartList<>();
		addTable(tabbedPane, tables, "res01", new TasplaqRES01TableModel(decoderSet.getDecoder(RES01Decoder.class)));
		addTable(tabbedPane, tables, "res02", new TasplaqRES02TableModel(decoderSet.getDecoder(RES02Decoder.class)));
		addTable(tabbedPane, tables, "res022", new TasplaqRES022TableModel(decoderSet.getDecoder(RES02Decoder.class)));
		addTable(tabbedPane, tables, "res03", new TasplaqRES03TableModel(decoderSet.getDecoder(RES03Decoder.class)));
		addTable(tabbedPane, tables, "res04", new TasplaqRES04TableModel(decoderSet.getDecoder(RES04Decoder.class)));
		addTable(tabbedPane, tables, "res05", new TasplaqRES05TableModel(decoderSet.getDecoder(RES05Decoder.class)));
		addTable(tabbedPane, tables, "res06", new TasplaqRES06TableModel(decoderSet.getDecoder(RES06Decoder.class)));
		addTable(tabbedPane, tables, "res071", new TasplaqRES071TableModel(decoderSet.getDecoder(RES07Decoder.class)));
		addTable(tabbedPane, tables, "res073", new TasplaqRES073TableModel(decoderSet.getDecoder(RES07Decoder.class)));
		addTable(tabbedPane, tables, "res08", new TasplaqRES08TableModel(decoderSet.getDecoder(RES08Decoder.class)));

		// Only the tables shown, those with rows, are exported.
		final JButton exportationButton = GUIFactory.createButton("exporter");
		exportationButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The list is copied to an array on every click. It is already complete by then,
				// because addTable is only called in the constructor.
				new TableExportWizard("resultats_tasplaq", false, tables.toArray(new JComponent[tables.size()]));
			}
		});

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
		buttonsPanel.add(Box.createHorizontalGlue());
		buttonsPanel.add(exportationButton);
		buttonsPanel.add(Box.createHorizontalStrut(5));
		// The caller's close button goes after the export button. This panel adds no listener to
		// it, so the caller's own listener decides what leaving does.
		buttonsPanel.add(closeButton);
		buttonsPanel.add(Box.createHorizontalStrut(5));

		add(buttonsPanel, BorderLayout.NORTH);
		add(tabbedPane, BorderLayout.CENTER);
	}

	/**
	 * Adds a tab showing the table of the model, titled by the label of labelKey, when the model
	 * has rows.
	 */
	private static void addTable(JTabbedPane tabbedPane, List2<JComponent> tables, String labelKey, DirectTableModel model)
	{
		// An empty model gets neither a tab nor an export entry. For example, a RES05 table with
		// zero rows makes one tab fewer and one exported table fewer.
		if (model.getRowCount() == 0)
		{
			return;
		}
		XTable table = new XTable(model);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		// The tab shows the table inside a fast wheel-scrolling scroll pane. The list keeps the
		// XTable itself, and that table is what the export wizard receives.
		tabbedPane.addTab(Resource.getLabel(labelKey), GUIFactory.createWheelFastScrollPane(table));
		tables.add(table);
	}
}
