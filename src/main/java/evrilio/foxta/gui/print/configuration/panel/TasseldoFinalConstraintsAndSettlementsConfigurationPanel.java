/*
 * Builds the settings panel for final constraint and settlement charts. It offers a multi-choice
 * list of calculation points and a combo box of chart content types. Both controls are preselected
 * from the print shot before their listeners are attached, so building the panel writes nothing
 * back. Each later user change replaces the matching value in the print shot and repaints the
 * enclosing window so the preview follows.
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
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.resultpanel.FinalConstraintsAndSettlementsType;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoFinalConstraintsAndSettlementsConfigurationPanel extends
    ResultConfigurationPanel<TasseldoFinalConstraintsAndSettlementsPrintShot, TasseldoVariant, TasseldoResultPanel>
    {
  //-------------------- PROTECTED -------------------------------------------

  protected final JList<String> calculationPointsList;
  /**
   * Its items come from the FinalConstraintsAndSettlementsType enum class rather than from the
   * variant.
   */
  protected final GUIFactory.PJComboBox<FinalConstraintsAndSettlementsType> finalConstraintsAndSettlementsTypeComboBox;

  public TasseldoFinalConstraintsAndSettlementsConfigurationPanel(final TasseldoFinalConstraintsAndSettlementsPrintShot printShot)
      {
    super(printShot);
    //-- Selection de points de calculs ---
    final JLabel lblPointsCalcul = new JLabel(Resource.getLabel("points_calcul2"));
    // construction d'une liste au format "1 (x;y;z)"
    final CalculationPointGroup calcPoints = (CalculationPointGroup) printShot.getVariant().calculationPointsProperty().get();
    // One label per calculation point, built in group order, so list indices match point indices
    // in the group.
    final String[] calculationPoints = new String[calcPoints.getCalculationPointCount()];
    Formatter informationFormatter = GUIFactory.DECIMAL_FORMATTER_00;
    for (int idx = 0; idx < calculationPoints.length; idx++) {
      CalculationPoint calcPoint = calcPoints.getCalculationPoint(idx);
      calculationPoints[idx] = (idx + 1) + " (" + informationFormatter.format(calcPoint.getX()) + ";" + informationFormatter.format(calcPoint.getY())
          + ";" + informationFormatter.format(calcPoint.getZ()) + ")";
    }
    calculationPointsList = new JList<String>(calculationPoints);
    // Multiple intervals allow any subset of points, including none or a non-contiguous set.
    calculationPointsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // This runs before the listener is attached, so restoring the stored indices does not call
    // setCalculationPointsIndices.
    calculationPointsList.setSelectedIndices(printShot.getCalculationPointsIndices());
    calculationPointsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt)
          {
        // The whole selection replaces the stored indices on each change, 0-based: picking labels
        // 1 and 3 stores {0, 2}, and clearing the list stores an empty array.
        printShot.setCalculationPointsIndices(calculationPointsList.getSelectedIndices());
        SwingUtilities.getWindowAncestor(TasseldoFinalConstraintsAndSettlementsConfigurationPanel.this).repaint();
          }
    });
    JPanel pnlPoints = constructStandardPanel(lblPointsCalcul, new JScrollPane(calculationPointsList));
    add(pnlPoints);
    pnlPoints.setPreferredSize(new Dimension(560, 450));
    //-- Type final choice ---
    final JLabel lblType = new JLabel(Resource.getLabel("contenu_graphiques"));
    finalConstraintsAndSettlementsTypeComboBox = GUIFactory.createComboBox(FinalConstraintsAndSettlementsType.class);
    // The current type is selected before the listener exists, so it is not written back to the
    // print shot.
    finalConstraintsAndSettlementsTypeComboBox.setSelectedItem2(printShot.getFinalConstraintsAndSettlementsType());

    finalConstraintsAndSettlementsTypeComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event)
          {
        // Only the SELECTED half of each change is handled, so the type is stored once per user
        // choice.
        if (event.getStateChange() == ItemEvent.SELECTED) {
          printShot.setFinalConstraintsAndSettlementsType(finalConstraintsAndSettlementsTypeComboBox.getSelectedItem2());
          SwingUtilities.getWindowAncestor(TasseldoFinalConstraintsAndSettlementsConfigurationPanel.this).repaint();
        }
          }
    });
    // The content-type panel is added after the points panel and so follows it in the layout.
    add(constructStandardPanel(lblType, finalConstraintsAndSettlementsTypeComboBox));
      }
}
