/*
 * Print configuration panel for a SEMIPROF result curve that lets the user choose which head-load
 * case is printed. The combo box is built from the print shot's variant and from the decoder set
 * of the main frame's result panel, which must therefore be a SemiprofResultPanel. Entries are
 * shown without their shared label prefix, and each new selection goes into the print shot before
 * the window repaints.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartListCellRenderer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.SemiprofCurvePrintShot;
import evrilio.foxta.gui.resultpanel.SemiprofHeadLoadMenuItem;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;

public class SemiprofCurveConfigurationPanel
extends ResultConfigurationPanel<SemiprofCurvePrintShot, SemiprofVariant, SemiprofResultPanel>
{
  ////////////
  // CONSTS //
  ////////////

  //////////////
  // ATTRIBUTES //
  //////////////
  protected final GUIFactory.PJComboBox<SemiprofHeadLoadMenuItem> headLoadComboBox;
  
  ///////////////
  // OPERATORS //
  ///////////////
  public SemiprofCurveConfigurationPanel(SemiprofCurvePrintShot aPrintShot)
  {
    super(aPrintShot);

    JLabel lbl = new JLabel(Resource.getLabel("cas_charge_numero"));
    headLoadComboBox = SemiprofResultPanel.constructHeadLoadComboBox(aPrintShot.getVariant(), ((SemiprofResultPanel)MainFrame.getMainFrame().getResultPanel()).getDecoderSet());
    headLoadComboBox.setRenderer(new SmartListCellRenderer<SemiprofHeadLoadMenuItem>(headLoadComboBox.getRenderer())
    {
      protected void getListCellComponent(
          JList aJList, 
          JLabel aJLabel, 
          SemiprofHeadLoadMenuItem aHeadLoadMenuItem, 
          int anIndex, 
          boolean anIsSelected, 
          boolean anIsCellHasFocus)
      {
        // Cut the "cas_charge_numero" label prefix
        try
        {
          // The text is expected to start with the localized prefix: a 12-character prefix
          // followed by " 3" leaves " 3". If the text is null or shorter than the prefix, the
          // exception is swallowed and the full text stays.
          String initialText = aJLabel.getText();
          int lg = Resource.getLabel("cas_charge_numero").length();
          String newText = initialText.substring(lg);
          aJLabel.setText(newText);
        }
        catch (Exception anE)
        {       
          // Just displays the initial text.
        }
      }
    });
    // Head-load indexes start at 1 while combo positions start at 0, so index 1 selects the first
    // entry; this runs before the listener is attached, so nothing is written back.
    headLoadComboBox.setSelectedIndex(aPrintShot.getHeadLoadMenuItem().getHeadLoadIndex()-1);
    headLoadComboBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent anEvent)
      {
        // The combo also fires DESELECTED for the previous item, so only SELECTED is handled and
        // each change updates the print shot once.
        if (anEvent.getStateChange() != ItemEvent.SELECTED)
          return;

        printShot.setHeadLoadMenuItem(headLoadComboBox.getSelectedItem2());

        Window w = SwingUtilities.getWindowAncestor(SemiprofCurveConfigurationPanel.this);
        w.repaint();
      }
    });    
    add(constructStandardPanel(lbl, headLoadComboBox));
  }
  
  //////////
  // MISC //
  //////////
}
