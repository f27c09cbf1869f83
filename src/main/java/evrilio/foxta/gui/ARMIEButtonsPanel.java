/*
 * A Swing panel holding up to six icon buttons (import, add, delete, delete all, modify, export)
 * laid out in a single row or column. The constructor decides which buttons appear and sizes the
 * grid to their number; callers then attach listeners per button or to all of them. setTable links
 * the panel to an XTable: it rebinds the export button to open an export wizard for that table and
 * enables the modify button only when the table's model is not read-only, a rule setEnabled keeps
 * as well. Tooltips can be swapped for a common one and later restored.
 */
package evrilio.foxta.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import evrilio.common.GUIFactory;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.wizard.TableExportWizard;

/** ajouter/modifier/supprimer/importer/exporter */
public class ARMIEButtonsPanel extends JPanel{
	/**
	 * The declaration order matters: setTemporarilyCommonTooltip stores saved tooltips at each
	 * constant's index in values().
	 */
	public static enum ARMIEButton{
		ADD_ROW, DELETE_ROW, MODIFY_TABLE, DELETE_ALL_ROWS, IMPORT_DATA, EXPORT_DATA
	}

	public static final int ALIGNEMENT_HORIZONTAL = 0, ALIGNEMENT_VERTICAL = 1;

	public final JButton addButton;
	public final JButton deleteButton;
	public final JButton modifyButton;
	public final JButton deleteAllButton;
	public final JButton importButton;
	public final JButton exportButton;

	/**
	 * Last table passed to setTable; stays null until then, which keeps the modify button
	 * disabled.
	 */
	private XTable table;

	public ARMIEButtonsPanel(final int alignement){
		// Delegates to the three-flag constructor, which ends up in the five-argument one with
		// action buttons shown and normal size.
		this(alignement, false, true);
	}

	public ARMIEButtonsPanel(final int alignement, final boolean withImporter){
		// Always builds a normal-size panel with importer and exporter and without the four action
		// buttons.
		this(alignement, true, true, false, false);
	}

	public ARMIEButtonsPanel(final int alignement, final boolean withImporter, final boolean withExporter){
		this(alignement, withImporter, withExporter, false);
	}

	public ARMIEButtonsPanel(final int alignement, final boolean withImporter, final boolean withExporter, final boolean withButtonModifier){
		// Goes on to the main constructor with action buttons shown, normal size.
		this(alignement, withImporter, withExporter, true, false);
	}

	public ARMIEButtonsPanel(final int alignement, final boolean withImporter, final boolean withExporter, final boolean withActionButton, final boolean compactStyle){
		final int iconWidth = (compactStyle? 16 : 24);
		final Dimension buttonDimension = GUIConstants.DIM_30_30;
		addButton = GUIFactory.createButton(null, Images.AJOUTER.getIcon(iconWidth), "tip_btn_ajouter", buttonDimension);
		deleteButton = GUIFactory.createButton(null, Images.SUPPRIMER.getIcon(iconWidth), "tip_btn_supprimer", buttonDimension);
		modifyButton = GUIFactory.createButton(null, Images.MODIFIER.getIcon(iconWidth), "tip_modifier", buttonDimension);
		deleteAllButton = GUIFactory.createButton(null, Images.TOUT_SUPPRIMER.getIcon(iconWidth), "tip_btn_tout_supprimer", buttonDimension);
		importButton = GUIFactory.createButton(null, Images.IMPORTER.getIcon(iconWidth), "tip_btn_importer", buttonDimension);
		exportButton = GUIFactory.createButton(null, Images.VERS_EXCEL.getIcon(iconWidth), "tip_btn_exporter", buttonDimension);
		// Modify starts disabled; setTable or setEnabled turns it on only for a modifiable table.
		modifyButton.setEnabled(false);

		// The count must equal the buttons added below. With importer, exporter and action
		// buttons: 5 + 1 - 0 = 6. With importer and exporter but no action buttons: 5 + 1 - 4 = 2,
		// then the next line adds the modify button for 3 (import, modify, export).
		int buttonCount = (withImporter ? 5 : 4) + (withExporter ? 1 : 0) - (withActionButton ? 0 : 4);
		if(!withActionButton && withExporter) buttonCount++; // bouton modifier ajoute avec l'exportation
		// Cell size in pixels per button, so six normal buttons in a row take 180 by 30.
		final int buttonSize = (compactStyle ? 23 : 30); // avec bordure gauche
		if(alignement == ALIGNEMENT_HORIZONTAL){
			setLayout(new GridLayout(1, buttonCount));
			setPreferredSize(new Dimension(buttonCount * buttonSize, buttonSize));
			setMaximumSize(new Dimension(buttonCount * buttonSize, buttonSize));
		}else{
			setLayout(new GridLayout(buttonCount, 1));
			setPreferredSize(new Dimension(buttonSize, buttonCount * buttonSize));
			setMaximumSize(new Dimension(buttonSize, buttonCount * buttonSize));
		}

		// Add order sets the on-screen order: import first, export last.
		if(withImporter) add(importButton);
		if(withActionButton){
			add(addButton);
			add(deleteButton);
			add(deleteAllButton);
			add(modifyButton);
		}
		if(withExporter){
			if(!withActionButton) add(modifyButton);
			add(exportButton);
		}

		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	}

	public void setTooltips(final String addTip, final String delTip){
		addButton.setToolTipText(addTip);
		deleteButton.setToolTipText(delTip);
	}

	// tooltips originales sauvegardees pendant l'affichage de la tooltip commune
	private String[] temporaryTooltips;

	/** ajoute une tooltip temporairement a tous les boutons (sauf exporter), null restaure les originales */
	public synchronized void setTemporarilyCommonTooltip(final String commonTooltip){
		// A non-null tooltip saves the originals and applies the common one only on the first
		// call; further non-null calls while saved change nothing. A null call restores the saved
		// tooltips and clears the store, and a null call with nothing saved returns here.
		if(commonTooltip == null && temporaryTooltips == null) return; // rien a restaurer

		if(temporaryTooltips == null){ // copie les tooltip une seule fois
			final ARMIEButton[] buttons = ARMIEButton.values();
			temporaryTooltips = new String[buttons.length];

			for(int i=0; i < buttons.length; i++){
				if(buttons[i] == ARMIEButton.EXPORT_DATA) continue; // sauf exporter

				final JButton b = getButton(buttons[i]);
				temporaryTooltips[i] = b.getToolTipText();
				b.setToolTipText(commonTooltip);
			}
		}else if(commonTooltip == null){ // reinstaure les tooltip originales
			final ARMIEButton[] buttons = ARMIEButton.values();
			for(int i=0; i < buttons.length; i++){
				if(buttons[i] == ARMIEButton.EXPORT_DATA) continue; // sauf exporter
				getButton(buttons[i]).setToolTipText(temporaryTooltips[i]);
			}

			temporaryTooltips = null;
		}
	}

	/** elements necessaires a l'exportation */
	public void setTable(final XTable t, final String n){
		// Removes the export listener of a previous table so one click opens only one wizard;
		// other listeners on the export button are kept.
		for(final ActionListener l : exportButton.getActionListeners()){
			if(l instanceof ExportActionListener) exportButton.removeActionListener(l); // supprime l'ancien controleur d'exportation
		}
		exportButton.addActionListener(new ExportActionListener(t, n));

		table = t; // permet de savoir si la table selectionnee est modifiable
		// Modify follows the add button's enabled state as well as the new table's modifiability.
		modifyButton.setEnabled(addButton.isEnabled() && isTableModifiable());
	}

	private boolean isTableModifiable(){
		if(table == null) return false;

		// Any model other than ReadOnlyDirectTableModel counts as modifiable.
		return !(table.getDirectTableModel() instanceof ReadOnlyDirectTableModel);
	}

	@Override
	public void setEnabled(final boolean b){
		for(final ARMIEButton button : ARMIEButton.values()){
			// Enabling the panel never enables modify unless the current table is modifiable;
			// disabling always disables it.
			if(button == ARMIEButton.MODIFY_TABLE) getButton(button).setEnabled(b && isTableModifiable()); // le bouton modifier depend aussi de la table, qui doit etre modifiable
			else getButton(button).setEnabled(b);
		}
	}

	/** @param actionListener null permis */
	public void setActionListener(final ActionListener actionListener){
		for(final ARMIEButton button : ARMIEButton.values()){
			// Adds the listener to all six buttons, export included; calling again adds another
			// listener instead of replacing the first.
			getButton(button).addActionListener(actionListener);
		}
	}

	public void setFocusListener(final FocusListener focusListener){
		for(final ARMIEButton button : ARMIEButton.values()){
			getButton(button).addFocusListener(focusListener);
		}
	}

	public void addActionListener(final ARMIEButton b, final ActionListener l){
		final JButton butArrive = getButton(b);
		// Only a null enum value reaches this case, since getButton maps every constant; the call
		// is then ignored.
		if(butArrive == null) return;

		butArrive.addActionListener(l);
	}

	public void removeActionListener(final ARMIEButton b, final ActionListener l){
		final JButton butArrive = getButton(b);
		if(butArrive == null) return;

		butArrive.removeActionListener(l);
	}

	public JButton getButton(final ARMIEButton b){
		if(b == ARMIEButton.ADD_ROW) return addButton;
		else if(b == ARMIEButton.DELETE_ALL_ROWS) return deleteAllButton;
		else if(b == ARMIEButton.DELETE_ROW) return deleteButton;
		else if(b == ARMIEButton.EXPORT_DATA) return exportButton;
		else if(b == ARMIEButton.IMPORT_DATA) return importButton;
		else if(b == ARMIEButton.MODIFY_TABLE) return modifyButton;

		// Reached only for a null argument.
		return null;
	}

	private class ExportActionListener implements ActionListener{
		private final XTable table;
		private final String name;

		private ExportActionListener(final XTable t, final String n){
			table = t;
			name = n;
		}

		@Override
		public void actionPerformed(final ActionEvent e){
			// Opens the export wizard for the table and name captured when setTable was called.
			if(e.getSource() == exportButton) new TableExportWizard(name, false, new JComponent[]{table});
		}
	}
}
