/*
 * Builds the print-configuration panel where one head-load case is chosen for the curve print
 * shot. The combo box is built by PiecoefResultPanel from the variant and the result panel's
 * decoder. It is restyled to drop the repeated label text and seeded from the print shot's current
 * item. After that, each new selection is stored in the print shot and the window is repainted.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartListCellRenderer;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.PiecoefCurvePrintShot;
import evrilio.foxta.gui.resultpanel.PiecoefHeadLoadMenuItem;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;

public class PiecoefCurveConfigurationPanel
    extends ResultConfigurationPanel<PiecoefCurvePrintShot, PiecoefVariant, PiecoefResultPanel>
{
	protected final GUIFactory.PJComboBox<PiecoefHeadLoadMenuItem> headLoadComboBox;

    public PiecoefCurveConfigurationPanel(PiecoefCurvePrintShot printShot)
    {
        super(printShot);

        JLabel label = new JLabel(Resource.getLabel("cas_charge_numero"));

        headLoadComboBox = PiecoefResultPanel.constructHeadLoadComboBox(
        	printShot.getVariant(),
            ((PiecoefResultPanel)MainFrame.getMainFrame().getResultPanel()).getDecoder(),
        	false
        );
        headLoadComboBox.setRenderer(
        	new SmartListCellRenderer<PiecoefHeadLoadMenuItem>(headLoadComboBox.getRenderer())
        	{
        		// The combo's item text starts with the same "cas_charge_numero" label that
        		// already stands beside it, so that prefix is cut off. If the text is shorter than
        		// the prefix, substring throws, the exception is swallowed, and the text is shown
        		// unchanged.
        		protected void getListCellComponent(
        			JList list, JLabel label, PiecoefHeadLoadMenuItem item, int index,
	                boolean isSelected, boolean cellHasFocus
        		)
        		{
        			try
        			{
        				label.setText(label.getText().substring(Resource.getLabel("cas_charge_numero").length()));
        			}
        			catch (Exception e)
        			{
        			}
        		}
        	}
        );
        // Assumes the head-load index equals the combo position; this is set before the listener
        // is added, so it fires nothing.
        headLoadComboBox.setSelectedIndex(printShot.getHeadLoadMenuItem().getHeadLoadIndex());
        headLoadComboBox.addItemListener(
        	new ItemListener()
        	{
	            public void itemStateChanged(ItemEvent e)
	            {
	            	// Only the SELECTED event is handled, so one change updates the print shot
	            	// once.
	            	if (e.getStateChange() != ItemEvent.SELECTED)
	            		return;
	                PiecoefCurveConfigurationPanel.this.printShot.setHeadLoadMenuItem(headLoadComboBox.getSelectedItem2());
	                SwingUtilities.getWindowAncestor(PiecoefCurveConfigurationPanel.this).repaint();
	            }
        	}
        );
        add(constructStandardPanel(label, headLoadComboBox));
    }
}
