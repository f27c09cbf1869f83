/*
 * Configures a drawing print shot for the plate module by reusing the generic graphics panel. It
 * swaps the data panel combo box listener for one that stores the chosen data panel in the shot,
 * refreshes the visible controls and the view type panel, and repaints the window.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import evrilio.common.Resource;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;

/**
 * panneau de configuration d'un dessin pour le module Tasplaq.
 * 
 */
public class TasplaqGraphicsConfigurationPanel extends
		GraphicsConfigurationPanel<TasplaqGraphicsPrintShot, TasplaqVariant> {

	/**
	 * constructeur.
	 * 
	 * @param shot
	 *            feuille a configurer
	 */
	public TasplaqGraphicsConfigurationPanel(
			TasplaqGraphicsPrintShot shot) {
		super(shot);

		// The first registered item listener is taken to be the one the superclass added; if no
		// listener is registered, this array access throws.
		panelDataComboBox.removeItemListener(panelDataComboBox.getItemListeners()[0]);
		panelDataComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED)
					return;
				// The combo box items are classes; getDataPanelInstanceFromClass turns the
				// selected class into the DataPanel instance that the shot keeps.
				DataPanel panel = getDataPanelInstanceFromClass((Class) panelDataComboBox.getSelectedItem2());
				((TasplaqGraphicsPrintShot)printShot).setDataPanel(panel);
				updateVisibilities();
				updateViewTypePanel();
				SwingUtilities.getWindowAncestor(TasplaqGraphicsConfigurationPanel.this)
				.repaint();
			}
		});

		new JLabel(Resource.getLabel("mode_visualisation"));
	}

	/**
	 * Left empty, so a change of view type makes this panel do nothing.
	 */
	@Override
	protected void notifyViewTypeChanged(ViewType newViewType) {
	}
}
