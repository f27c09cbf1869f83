/*
 * Builds the settings panel for a consolidation settlement chart. It offers a single-choice list
 * of calculation points and a combo box of soil layers whose last entry stands for the whole
 * terrain. Both controls are filled from the print shot's variant and preselected from the print
 * shot's current values before any listener is attached, so building the panel writes nothing
 * back. After that, each user change is stored straight into the print shot and the enclosing
 * window is repainted so the preview follows. A null soil layer in the print shot means all
 * layers.
 */
package evrilio.foxta.gui.print.configuration.panel;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * Configuration panel for print shots presenting a consolidation settlement chart over time (TasseldoConsolidationSettlementPrintShot).
 * It allows to select :
 * <ul>
 *     <li>the calculation point for which <i>z</i> is varying in the chart</li>
 *     <li>the soil layer for which we want a chart, or the whole terrain profil</li>
 * </ul>
 * 
 * @see evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot
 *
 */
public class TasseldoConsolidationSettlementConfigurationPanel extends
    ResultConfigurationPanel<TasseldoConsolidationSettlementPrintShot, TasseldoVariant, TasseldoResultPanel>
    {
  //-------------------- PROTECTED -------------------------------------------

  protected final JList calculationPointsList;
  /**
   * Entries are the layer names in terrain order plus one trailing all-layers label, so any index
   * below the layer count is also the terrain's layer index.
   */
  protected final GUIFactory.PJComboBox<String> selectedSoilLayerComboBox;

  public TasseldoConsolidationSettlementConfigurationPanel(final TasseldoConsolidationSettlementPrintShot printShot)
      {
    super(printShot);
    //-- Selection de points de calculs ---
    final JLabel lblPointsCalcul = new JLabel(Resource.getLabel("points_calcul2"));
    // construction d'une liste au format "1 (x;y;z)"
    final CalculationPointGroup calcPoints = (CalculationPointGroup) printShot.getVariant().calculationPointsProperty().get();
    // One label per calculation point, built in group order, so a list index is the point's index
    // in the group.
    final String[] calculationPoints = new String[calcPoints.getCalculationPointCount()];
    Formatter informationFormatter = GUIFactory.DECIMAL_FORMATTER_00;
    for (int idx = 0; idx < calculationPoints.length; idx++) {
      CalculationPoint calcPoint = calcPoints.getCalculationPoint(idx);
      // The shown number is 1-based while the stored index is 0-based: the point at index 2 is
      // labelled "3 (...)".
      calculationPoints[idx] = (idx + 1) + " (" + informationFormatter.format(calcPoint.getX()) + ";"
          + informationFormatter.format(calcPoint.getY()) + ";" + informationFormatter.format(calcPoint.getZ()) + ")";
    }
    calculationPointsList = new JList(calculationPoints);
    calculationPointsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // This runs before the listener below is added, so the preselection does not call
    // setCalculationPointIndex.
    calculationPointsList.setSelectedIndex(printShot.getCalculationPointIndex());
    calculationPointsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt)
          {
        // With single selection the one selected index is stored, or -1 from JList when the
        // selection is cleared.
        printShot.setCalculationPointIndex(calculationPointsList.getSelectedIndex());
        SwingUtilities.getWindowAncestor(TasseldoConsolidationSettlementConfigurationPanel.this).repaint();
          }
    });
    JPanel pnlPoints = constructStandardPanel(lblPointsCalcul, new JScrollPane(calculationPointsList));
    add(pnlPoints);
    // The preferred size is set after adding; the layout picks it up at the next validation.
    pnlPoints.setPreferredSize(new Dimension(560, 450));
    //-- Soil layer choice, last entry stands for all layers ---
    final JLabel lblType = new JLabel(Resource.getLabel("pour_la_couche"));
    // The array is one longer than the layer count to hold the all-layers entry: with 3 layers it
    // has length 4, indices 0 to 2 holding names and index 3 the all-layers label.
    final String[] selectedSoilLayer = new String[((Terrain) printShot.getVariant().terrainProperty().get()).getSoilLayerCount() + 1];
    for (int i = 0; i < ((Terrain) printShot.getVariant().terrainProperty().get()).getSoilLayerCount(); i += 1) {
      selectedSoilLayer[i] = ((Terrain) printShot.getVariant().terrainProperty().get()).getSoilLayerAt(i).getName();
    }
    selectedSoilLayer[selectedSoilLayer.length - 1] = Resource.getLabel("toutes_couches");
    selectedSoilLayerComboBox = GUIFactory.createComboBox(selectedSoilLayer);
    if (printShot.getSelectedSoilLayer() == null) {
      // A null layer in the print shot maps to the trailing all-layers entry.
      selectedSoilLayerComboBox.setSelectedItem2(selectedSoilLayer[selectedSoilLayer.length - 1]);
    }
    else {
      // Otherwise the layer's terrain index picks the matching entry, because entries follow
      // terrain order.
      selectedSoilLayerComboBox.setSelectedIndex(((Terrain) printShot.getVariant().terrainProperty().get()).getIndexOf(printShot.getSelectedSoilLayer()));
    }
    selectedSoilLayerComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event)
          {
        // A selection change fires a DESELECTED event for the old item and a SELECTED event for
        // the new one, so filtering on SELECTED handles each change once.
        if (event.getStateChange() == ItemEvent.SELECTED) {
          // The last index maps back to null; with 3 layers, index 3 gives null and index 1 gives
          // terrain layer 1.
          if (selectedSoilLayerComboBox.getSelectedIndex() == selectedSoilLayerComboBox.getItemCount() - 1) {
            printShot.setSelectedSoilLayer(null);
          } else {
            printShot.setSelectedSoilLayer(((Terrain) printShot.getVariant().terrainProperty().get()).getSoilLayerAt(selectedSoilLayerComboBox.getSelectedIndex()));
          }
          SwingUtilities.getWindowAncestor(TasseldoConsolidationSettlementConfigurationPanel.this).repaint();
        }
          }
    });
    add(constructStandardPanel(lblType, selectedSoilLayerComboBox));
      }
}
