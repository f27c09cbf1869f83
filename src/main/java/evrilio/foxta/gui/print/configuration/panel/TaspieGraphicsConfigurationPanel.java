/*
 * Configures printing of TASPIE graphics by adding a soil selector next to the inherited
 * data-panel choice; the selector is shown only while the chosen data panel is a
 * TaspieSoilAndPileDataPanel. Both combo boxes write into the shared print shot and repaint the
 * enclosing window. Choosing a soil-and-pile data panel also moves the soil combo to that panel's
 * soil index. The print shot's soil index equals the combo position minus one, so -1 stands for
 * the leading aucun_sol entry.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilAndPileDataPanel;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;

/**
 * Configuration panel for TASPIE graphics printing.
 */
public class TaspieGraphicsConfigurationPanel 
extends GraphicsConfigurationPanel<TaspieGraphicsPrintShot, TaspieVariant>
{
  ////////////
  // CONSTS //
  ////////////


  //////////////
  // ATTRIBUTES //
  //////////////
  /**
   * Combo box of soil / nothing.
   */
  private final GUIFactory.PJComboBox<String> soilComboBox;
  /**
   * Panel part of the UI dealing with the soil index.
   */
  private final JPanel soilPanel;
  
  ///////////////
  // OPERATORS //
  ///////////////
  public TaspieGraphicsConfigurationPanel(TaspieGraphicsPrintShot aPrintShot)
  {
    super(aPrintShot);
    
    /** 
     * Reset panel data combo box.
     */
    panelDataComboBox.removeItemListener(panelDataComboBox.getItemListeners()[0]); 
    // The replacement listener stores the chosen data panel in the print shot and also shows or
    // hides the soil row and keeps it in step. It reads soilComboBox and soilPanel, which are
    // assigned later in this constructor, so it must not fire before construction ends.
    panelDataComboBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent anEvent)
      {
        if (anEvent.getStateChange() != ItemEvent.SELECTED)
          return;
        
        Class<DataPanel<TaspieVariant>> panelDataClass = panelDataComboBox.getSelectedItem2();
        DataPanel<TaspieVariant> panelData = getDataPanelInstanceFromClass(panelDataClass);
        printShot.setDataPanel(panelData);
        
        final boolean panelDataIsSoilAndPilePanelData = 
          panelData instanceof TaspieSoilAndPileDataPanel;
        soilPanel.setVisible(panelDataIsSoilAndPilePanelData);
        if (panelDataIsSoilAndPilePanelData)
        {
          TaspieSoilAndPileDataPanel soilAndPilePanelData = 
            (TaspieSoilAndPileDataPanel)panelData;
          // The combo position is the soil index plus one. Setting it here fires the soil
          // listener, which writes the index back into the print shot.
          final boolean comboBoxNotUpToDate = 
            soilAndPilePanelData.getSoilIndex() != soilComboBox.getSelectedIndex() - 1;
          if (comboBoxNotUpToDate)
            soilComboBox.setSelectedIndex(soilAndPilePanelData.getSoilIndex() + 1);
        }
                
        // Both refreshes run after the print shot holds the new data panel, so they see the
        // current choice.
        updateVisibilities();
        updateViewTypePanel();
        
        Window w = SwingUtilities.getWindowAncestor(TaspieGraphicsConfigurationPanel.this);
        w.repaint();
      }
    });
    
    JLabel lbl = new JLabel(Resource.getLabel("sol_selectionne"));
    SmartList<String> soils = new SmartList<String>();
    soils.add(Resource.getLabel("aucun_sol"));
    // Position 0 holds the aucun_sol entry, and layer i goes to position i + 1.
    for (int i = 0; i < aPrintShot.getVariant().getTerrain().getSoilLayerCount(); i++)
    {
      soils.add(aPrintShot.getVariant().getTerrain().getSoilLayerAt(i).getName());
    }
    soilComboBox = GUIFactory.createComboBox(
      soils.toArray(new String[soils.size()]));
    // With 3 layers the combo holds 4 entries: soil index -1 selects position 0, index 1 selects
    // position 2, and an out-of-range 7 is clamped to position 3, the last layer. With no layers,
    // every index falls to position 0.
    soilComboBox.setSelectedIndex(Math.min(aPrintShot.getSoilIndex() + 1, soils.size() - 1));
    soilComboBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent anEvent)
      {
        if (anEvent.getStateChange() != ItemEvent.SELECTED)
          return;
        
        printShot.setSoilIndex(soilComboBox.getSelectedIndex() - 1);
        
        Window w = SwingUtilities.getWindowAncestor(TaspieGraphicsConfigurationPanel.this);
        w.repaint();
      }
    });
    
    soilPanel = constructStandardPanel(lbl, soilComboBox);
    // The starting visibility uses the same rule as the data-panel listener, applied to the print
    // shot's current data panel.
    soilPanel.setVisible(aPrintShot.getDataPanel() instanceof TaspieSoilAndPileDataPanel);
    add(soilPanel);
  }
  protected void notifyViewTypeChanged(ViewType aViewType)
  {
  }
  
  //////////
  // MISC //
  //////////
}
