/*
 * Builds the survey-definition editor for a Tasseldo variant. A survey table sits on top and a
 * soil-layer table sits below it. Each table is wrapped in a DataTable that adds a titled border,
 * cell renderers and editors, and add/delete/modify/delete-all buttons. An interpolation-method
 * combo box above the soil table writes its choice into the variant and starts a chain of
 * refreshes on the parent panel and the main graphical panel. Table edits and button actions
 * notify the parent input panel. Button actions also call refreshDisplay, which rebuilds the
 * soil-layer selector of the view configuration panel and resets column widths.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyModeSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;
import evrilio.property.ObjectProperty;

public class TasseldoSurveyDefinitionModePanel extends JPanel {

    /**
     * Variant whose surveys and soil layers the two tables edit and whose interpolation method the
     * combo box sets.
     */
    private final TasseldoVariant variant;

    private final DataTable soilTable;
    /**
     * Receives input notifications and supplies the view configuration panel that refreshDisplay
     * and the combo listener update.
     */
    private final TasseldoSoilDataPanel parent;
    private final javax.swing.JPanel bySurveyDefinitionConfigurationPanel;
    private final GUIFactory.PJComboBox<InterpolationMethod> interpolationMethodComboBox;

    public TasseldoSurveyDefinitionModePanel(final TasseldoVariant variant, final TasseldoSoilDataPanel parentTasseldoSoilDataPanel) {
        super(new BorderLayout());
        this.variant = variant;
        this.parent = parentTasseldoSoilDataPanel;

        final DataTable surveyTable = new DataTable(new TasseldoSurveyTableModel(variant), Resource.getLabel("definition_sondages"), Resource.getLabel("definition_sondages"));
        surveyTable.setPreferredSize(new Dimension(500, 300));
        add(surveyTable, BorderLayout.NORTH);

        soilTable = new DataTable(new TasseldoSurveyModeSoilTableModel(variant), Resource.getLabel("definition_cotes_couches_sondage"), Resource.getLabel("table_soil_base_level"));
        add(soilTable, BorderLayout.CENTER);
        // Auto-resize is off so columns keep their set widths and the scroll pane scrolls sideways
        // when the soil table is wider than the view.
        soilTable.getXTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        soilTable.getXTable().getColumn(0).setPreferredWidth(150);

        // Stacks configuration rows vertically; at the end of the constructor it is placed above
        // the soil table's scroll pane, inside its titled border.
        bySurveyDefinitionConfigurationPanel = new JPanel(null);
        bySurveyDefinitionConfigurationPanel.setLayout(new BoxLayout(bySurveyDefinitionConfigurationPanel, BoxLayout.Y_AXIS));
        final JPanel interpolationTypePanel = new JPanel();
        // The row is wrapped so it stays at the left edge at its preferred size.
        bySurveyDefinitionConfigurationPanel.add(encapsulate(interpolationTypePanel));
        interpolationTypePanel.add(new JLabel(Resource.getLabel("type_interpolation")));
        this.interpolationMethodComboBox = GUIFactory.createComboBox(InterpolationMethod.values());
        // Starts on the variant's stored method so the combo box shows the saved choice.
        interpolationMethodComboBox.setSelectedItem2(variant.interpolationMethodProperty().get());
        interpolationMethodComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                ((ObjectProperty<InterpolationMethod>) variant.interpolationMethodProperty()).set(interpolationMethodComboBox.getSelectedItem2());
                // The isovalue check box lives on the configuration panel of the current view. A
                // NullPointerException in this lookup is ignored so the refreshes below still run.
                try {
                    ((TasseldoSurveyDefinitionModeViewConfigurationPanel) parentTasseldoSoilDataPanel.
                            getConfigurationPanel(MainFrame.getMainFrame().getGraphicalPanel().getViewType())).updateIsovalueCheckBoxVisibleState();
                } catch (NullPointerException ex) {
                    // nop
                }
                // Then the main panel, the graphical view and the input panel are refreshed, in
                // that order.
                parentTasseldoSoilDataPanel.updateMainPanel();
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
                parentTasseldoSoilDataPanel.notifyInputPanel();
            }
        });
        interpolationTypePanel.add(interpolationMethodComboBox);
        soilTable.getTablePanel().add(bySurveyDefinitionConfigurationPanel, BorderLayout.NORTH);
    }

    /**
     * Wraps a panel in a left-aligned FlowLayout so that, inside the vertical BoxLayout, the inner
     * panel keeps its preferred size at the left while the wrapper takes the width.
     */
    private static JPanel encapsulate(final JPanel jp) {
        final JPanel res = new JPanel(new FlowLayout(FlowLayout.LEFT));
        res.add(jp);
        return res;
    }

    public InterpolationMethod getSelectedInterpolationMethod() {
        return interpolationMethodComboBox.getSelectedItem2();
    }

    /**
     * Needs the configuration panel for the current view to be a
     * TasseldoSurveyDefinitionModeViewConfigurationPanel, or the cast throws. Its layer selector
     * is rebuilt because adding or removing rows can change the layer count.
     */
    public void refreshDisplay() {
        ((TasseldoSurveyDefinitionModeViewConfigurationPanel) parent.
                getConfigurationPanel(MainFrame.getMainFrame().getGraphicalPanel().getViewType())).updateDisplayedSoilLayerComboBox();
        soilTable.revalidate();
        // Sets every column to a preferred and minimum width of 70, including the first column
        // that the constructor set to 150.
        for (int i = 0; i < soilTable.getXTable().getColumnCount(); i++) {
            soilTable.getXTable().getColumnExt(i).setPreferredWidth(70);
            soilTable.getXTable().getColumnExt(i).setMinWidth(70);
        }
    }

    public boolean isCorrectlyFilled() {
        return true;
    }

    /**
     * An inner, non-static class, so its listeners can reach parent and refreshDisplay of the
     * enclosing panel.
     */
    private class DataTable extends JPanel {

        private final DynamicXTable table;
        private final JScrollPane tableScrollPane;
        private final JPanel tablePanel;
        private final ARMIEButtonsPanel pnlAjoutSupp;

        private DynamicXTable getXTable() {
            return table;
        }

        private JPanel getTablePanel() {
            return tablePanel;
        }

        /**
         * The model must implement both DirectTableModel and DynamicDirectTableModel. title goes
         * on the titled border and columnTitle goes to the buttons panel.
         */
        private <T extends DirectTableModel & DynamicDirectTableModel> DataTable(final T tableModel, final String title, final String columnTitle) {
            super(new BorderLayout());
            table = new DynamicXTable(tableModel);

            tableScrollPane = new JScrollPane(table);
            tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

            tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(tableScrollPane, BorderLayout.CENTER);
            tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, title));

            // Renderers and editors are chosen by column class; Double cells are formatted through
            // the table model itself.
            table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
            table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
            table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
            table.setDefaultRenderer(Color.class, new ColorRenderer());
            table.setDefaultEditor(Integer.class, new SmartCellEditor());
            table.setDefaultEditor(String.class, new SmartCellEditor());
            table.setDefaultEditor(Double.class, new SmartCellEditor());
            table.setDefaultEditor(Color.class, new ColorEditor());

            final JPanel pnlSouth = new JPanel(new BorderLayout());
            pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
            pnlAjoutSupp.setTable(table, columnTitle);
            pnlAjoutSupp.exportButton.setEnabled(true);

            final JPanel pnlContainerAS = new JPanel(new BorderLayout());
            pnlContainerAS.add(pnlAjoutSupp, BorderLayout.EAST);

            tablePanel.add(pnlContainerAS, BorderLayout.SOUTH);

            // Every model change, including a single cell edit, tells the parent that input
            // changed.
            table.getModel().addTableModelListener((TableModelEvent e) -> {
                parent.notifyInputPanel();
            });

            // One listener serves all four buttons and tells them apart by the event source.
            pnlAjoutSupp.setActionListener((ActionEvent e) -> {
                final Object o = e.getSource();
                if (o == pnlAjoutSupp.addButton) {
                    table.getDirectTableModel().addDefaultRow();
                } else if (o == pnlAjoutSupp.deleteButton) {
                    // Delete needs a selected row. getSelectedRow returns -1 when nothing is
                    // selected, and then nothing is removed.
                    if (table.getSelectedRow() != -1) {
                        table.getDirectTableModel().removeRow(table.getSelectedRow());
                    }
                } else if (o == pnlAjoutSupp.modifyButton) {
                    new AdvancedTableEditor(MainFrame.getMainFrame(), table, parent);
                } else if (o == pnlAjoutSupp.deleteAllButton) {
                    table.getDirectTableModel().removeAllRows();
                }
                // Runs after every button, even when delete had no row to remove.
                parent.notifyInputPanel();
                refreshDisplay();
            });

            pnlSouth.add(tablePanel, BorderLayout.CENTER);

            add(pnlSouth, BorderLayout.CENTER);
        }
    }
}
