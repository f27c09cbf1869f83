/*
 * Shows a dialog for editing the ground-level proximity values of an array of GLProximityable
 * objects in a table, with a checkbox that switches the variant's proximity flag. The checkbox
 * writes the flag to the variant at once and enables or disables the table and its buttons to
 * match. Reset, after confirmation, sets ternat1 of every object to the terrain's reference
 * cotation and ternat2 to 0, changing the array elements in place, then repaints the table. The
 * dialog has no cancel step: closing only disposes it, and changes already made stay.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import evrilio.common.Resource;
import evrilio.foxta.business.GLProximityable;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.GLProximityableTableModel;

public class GLProximityableWizard extends Wizard
{
	private final GroupieVariant variant;

	private final JCheckBox enabledCheckBox;

	private final JPanel mainPanel;

	private final XTable table;
	private final ARMIEButtonsPanel buttons;
	
	/**
	 * The same array is given to the table model and changed by reset, so both work on the same
	 * objects.
	 */
	private final GLProximityable glProximityables[];

	/**
	 * Passing -1 selects the first row.
	 */
	public GLProximityableWizard(final GroupieVariant variant, final GLProximityable[] glProximityables)
	{
		this(variant,glProximityables,-1);
	}
	
	/**
	 * A selectedRow of -1 or lower selects row 0. A row inside the array selects that row. A row
	 * past the end selects nothing: with 3 objects, 5 leaves no selection.
	 */
	public GLProximityableWizard(final GroupieVariant variant, final GLProximityable[] glProximityables, final int selectedRow)
	{
		super(Resource.getLabel("assistant_proximite_tn"));
		this.variant = variant;
		this.glProximityables = glProximityables;
		
		//
		// UI : Variables
		//
		mainPanel = new JPanel(new BorderLayout());

		this.setContentPane(mainPanel);

		enabledCheckBox = new JCheckBox(Resource.getLabel("proximite_tn_activee"), variant.isGLProximityEnabled());
		enabledCheckBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The flag is stored on the variant as soon as the box is clicked, not when the dialog
		// closes. table and buttons are assigned later in the constructor but are set before any
		// click can happen.
		enabledCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent event)
			{
				GLProximityableWizard.this.variant.setGLProximityEnabled(enabledCheckBox.isSelected());

				table.setEnabled(enabledCheckBox.isSelected());
				buttons.setEnabled(enabledCheckBox.isSelected());
			}
		});
		mainPanel.add(enabledCheckBox, BorderLayout.NORTH);

		GLProximityableTableModel model = new GLProximityableTableModel(glProximityables);
		table = new XTable(model);
		// The table and the buttons start enabled only if the variant's proximity flag is already
		// on.
		table.setEnabled(enabledCheckBox.isSelected());
		if(selectedRow > -1) {
			if(selectedRow < glProximityables.length) table.getSelectionModel().setSelectionInterval(selectedRow,selectedRow);
		}
		else {
			table.getSelectionModel().setSelectionInterval(0,0);
		}
		table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		
		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

		final JPanel buttonsPanel = new JPanel(new BorderLayout());
		buttons = new ARMIEButtonsPanel(0,false,true,false,false);
		buttons.setEnabled(enabledCheckBox.isSelected());
		buttons.setTable(table, Resource.getLabel("table2"));
		// Opens the advanced table editor on this same table, owned by the main frame.
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener()
		{
			public void actionPerformed(final ActionEvent event)
			{
				new AdvancedTableEditor(MainFrame.getMainFrame(), table, null);
			}
		});
		buttonsPanel.add(buttons, BorderLayout.EAST);

		tablePanel.add(buttonsPanel, BorderLayout.SOUTH);

		mainPanel.add(tablePanel, BorderLayout.CENTER);

		//
		// Button panel
		//
		final JPanel footerPanel = new JPanel();
		mainPanel.add(footerPanel, BorderLayout.SOUTH);

		final JButton resetButton = new JButton(Resource.getLabel("reinitialiser_valeurs"));
		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent event)
			{
				// Any answer other than Yes, including closing the confirm dialog, leaves the
				// values untouched.
				if (JOptionPane.showConfirmDialog(GLProximityableWizard.this,Resource.getLabel("reinitialiser_sur"), Resource.getLabel("confirmation"),JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;

				// Every object is reset, not just the selected rows.
				for(GLProximityable p: glProximityables) {
					p.setTernat1(GLProximityableWizard.this.variant.getTerrain().getReferenceCotation());
					p.setTernat2(0);
				}
				
				table.repaint();
				table.revalidate();
			}
		});
		footerPanel.add(resetButton);

		final JButton closeButton = new JButton(Resource.getLabel("fermer"));
		closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent event)
			{
				// Changes have already been applied to the objects and the variant, so closing
				// needs only to dispose the dialog.
				dispose();
			}
		});
		footerPanel.add(closeButton);

		//
		// Draw
		//
		this.setSize(700, 480);
		this.setLocationRelativeTo(MainFrame.getMainFrame());
		this.setResizable(false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setVisible(true);
	}
}
