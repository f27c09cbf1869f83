/*
 * Shows the view settings for survey-definition mode and swaps between two sub-panels by view
 * type. For the top view it offers a choice of natural terrain or one soil layer, plus an isovalue
 * check box shown only for non-linear interpolation. For the X or Y front views it offers a slider
 * that places the section along that axis. The slider position is a fraction mapped onto the
 * surveys' coordinate range, widened by a tenth of its span on each side, and the listener reads
 * the view type stored by updateViewType. Changes either notify the parent data panel's input
 * panel or move the section presenter and repaint the graphical panel.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.StratigraphyFrontLevelPresenter;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

public class TasseldoSurveyDefinitionModeViewConfigurationPanel extends JPanel {
    
    private final DataPanel<TasseldoVariant> parentDataPanel;
    private final JPanel topViewPanel, frontViewPanel;
    private final GUIFactory.PJComboBox<String> displayedSoilLayerComboBox;
    private final JCheckBox isovaluesCheckBox;
    private final JLabel valueTitleLabel, currentValueLabel;
    private final JSlider valueSlider;
    /**
     * Last view type passed to updateViewType, starting as the top view; the slider listener reads
     * it to choose between the X and Y coordinate.
     */
    private ViewType lastViewType;

    public TasseldoSurveyDefinitionModeViewConfigurationPanel(DataPanel<TasseldoVariant> parentDataPanel) {
        super();
        this.parentDataPanel = parentDataPanel;
        
        // top view panel
        setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("configuration_vue")));
        setPreferredSize(new Dimension(2000, 60));
        topViewPanel = new JPanel();
        add(topViewPanel);
        topViewPanel.add(new JLabel(Resource.getLabel("representation_graphique_pour")));
        // Index 0 is the natural terrain and index i + 1 is soil layer i, so a terrain with 3
        // layers gives 4 entries.
        final String[] displayedSoilLayerComboBoxValues = new String[parentDataPanel.getVariant().terrainProperty().get().getSoilLayerCount() + 1];
        displayedSoilLayerComboBoxValues[0] = Resource.getLabel("terrain_naturel");
        for (int i = 0; i < parentDataPanel.getVariant().terrainProperty().get().getSoilLayerCount(); i++) {
            displayedSoilLayerComboBoxValues[i + 1] = Resource.getLabel("couche") + " [" + (i + 1) + "]";
        }
        displayedSoilLayerComboBox = GUIFactory.createComboBox(displayedSoilLayerComboBoxValues);
        displayedSoilLayerComboBox.setSelectedIndex(0);
        displayedSoilLayerComboBox.addItemListener(e -> {
            parentDataPanel.notifyInputPanel();
        });
        topViewPanel.add(displayedSoilLayerComboBox);
        topViewPanel.add(Box.createHorizontalStrut(30));
        isovaluesCheckBox = new JCheckBox(Resource.getLabel("affichage_isovaleurs"));
        // Visible only while the variant uses non-linear interpolation;
        // updateIsovalueCheckBoxVisibleState applies later changes.
        isovaluesCheckBox.setVisible(parentDataPanel.getVariant().interpolationMethodProperty().get() == InterpolationMethod.NON_LINEAR);
        isovaluesCheckBox.addActionListener(e -> {
            parentDataPanel.notifyInputPanel();
        });
        topViewPanel.add(isovaluesCheckBox);
        
        // front view panel
        frontViewPanel = new JPanel(new BorderLayout());
        // Value 5000 in 0..10000 with an extent of 1, so the slider starts mid-range and its value
        // can reach at most 9999.
        this.valueSlider = new JSlider(new DefaultBoundedRangeModel(5000, 1, 0, 10000));
        valueSlider.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        valueSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Moves one StratigraphyFrontLevelPresenter found among the displayed objects to
                // the new fraction. If none is displayed, only the repaint and the label update
                // happen.
                final StratigraphyFrontLevelPresenter cnp = MainFrame.getMainFrame().getGraphicalPanel().
                        getFoxtaObjectVisibilities().stream()
                        .map(FoxtaObjectVisibility::getFoxtaObject)
                        .filter(fo -> fo instanceof StratigraphyFrontLevelPresenter)
                        .map(fo -> (StratigraphyFrontLevelPresenter) fo)
                        .findAny().orElse(null);
                if (cnp != null) {
                    cnp.setAbsoluteLocation(getValueSliderAbsoluteLocation());
                }
                MainFrame.getMainFrame().getGraphicalPanel().repaint();
                Function<Survey, DoubleProperty> min = Survey::xProperty;
                Function<Survey, DoubleProperty> max = Survey::yProperty;
                // For the X front view the surveys' x values give the range; for any other view
                // their y values do. With no surveys the range falls back to 0 to 1.
                final double minCoord = parentDataPanel.getVariant().surveysProperty().stream().
                        map(lastViewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? min : max)
                        .mapToDouble(ReadOnlyDoubleProperty::get)
                        .min().orElse(Double.valueOf(0.00000));
                final double maxCoord = parentDataPanel.getVariant().surveysProperty().stream().
                        map(lastViewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? min : max)
                        .mapToDouble(ReadOnlyDoubleProperty::get)
                        .max().orElse(Double.valueOf(1.00000));
                // Example: x values from 10 to 30 give d = 20 and base = 8, so the range is 8 to
                // 32 and slider value 5000 (fraction 0.5) shows 20 m.
                final double d = maxCoord - minCoord;
                final double base = minCoord - (d / 10.0);
                currentValueLabel.setText((lastViewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "X" : "Y")
                        + "="
                        + GUIFactory.DECIMAL_FORMATTER_00.format(base + getValueSliderAbsoluteLocation() * (maxCoord + (d / 10.0d) - base))
                        + " m");
            }
        });
        frontViewPanel.add(valueSlider, BorderLayout.CENTER);
        valueTitleLabel = new JLabel(Resource.getLabel("coordonnee_x_coupe"));
        valueTitleLabel.setHorizontalAlignment(JLabel.CENTER);
        valueTitleLabel.setPreferredSize(new Dimension(230, 24));
        frontViewPanel.add(valueTitleLabel, BorderLayout.WEST);
        currentValueLabel = new JLabel("");
        currentValueLabel.setHorizontalAlignment(JLabel.CENTER);
        currentValueLabel.setPreferredSize(new Dimension(100, 24));
        frontViewPanel.add(currentValueLabel, BorderLayout.EAST);
        lastViewType = ViewType.GLOBAL_TOP_REAL_VIEW;
    }

    /**
     * Clamped to the current layer count so a selection left from a terrain with more layers never
     * points past the last layer.
     */
    public int getDisplayedSoilLayerComboBoxSelectedIndex() {
        return Math.min(displayedSoilLayerComboBox.getSelectedIndex(), parentDataPanel.getVariant().terrainProperty().get().getSoilLayerCount());
    }

    public SoilLayer getDisplayedSoilLayerComboBoxSelectedItem() {
        final int index = getDisplayedSoilLayerComboBoxSelectedIndex();
        // Index 0 is the natural terrain and returns null; index n maps to soil layer n - 1.
        if (index == 0) {
            return null;
        } else {
            return parentDataPanel.getVariant().terrainProperty().get().getSoilLayerAt(index - 1);
        }
    }

    /**
     * Rebuilds the entries from the current layer count and keeps the selection. If the selection
     * now lies past the end, the last layer is chosen; for example, with layer 4 selected and 2
     * layers left, layer 2 is selected.
     */
    public void updateDisplayedSoilLayerComboBox() {
        final int selectedIndex = displayedSoilLayerComboBox.getSelectedIndex();
        final String[] displayedSoilLayerComboBoxValues = new String[parentDataPanel.getVariant().terrainProperty().get().getSoilLayerCount() + 1];
        displayedSoilLayerComboBoxValues[0] = Resource.getLabel("terrain_naturel");
        for (int i = 0; i < parentDataPanel.getVariant().terrainProperty().get().getSoilLayerCount(); i++) {
            displayedSoilLayerComboBoxValues[i + 1] = Resource.getLabel("couche") + " [" + (i + 1) + "]";
        }
        displayedSoilLayerComboBox.setNewValues(displayedSoilLayerComboBoxValues);
        if (selectedIndex > parentDataPanel.getVariant().terrainProperty().get().getSoilLayerCount()) {
            displayedSoilLayerComboBox.setSelectedIndex(parentDataPanel.getVariant().terrainProperty().get().getSoilLayerCount());
        } else {
            displayedSoilLayerComboBox.setSelectedIndex(selectedIndex);
        }
    }
    
    public boolean isIsovaluesCheckBoxSelected() {
        return isovaluesCheckBox.isSelected();
    }
    
    public double getValueSliderAbsoluteLocation() {
        // Fraction of the slider range, from 0 at the left end up to 0.9999 at the highest value
        // the model allows.
        return (double) valueSlider.getValue() / 10000.0;
    }
    
    public void updateIsovalueCheckBoxVisibleState() {
        isovaluesCheckBox.setVisible(parentDataPanel.getVariant().interpolationMethodProperty().get() == InterpolationMethod.NON_LINEAR);
    }

    /**
     * Call this whenever the view type changes so the slider listener uses the right axis. The
     * panel's content is cleared and replaced.
     */
    public void updateViewType(ViewType viewType) {
        lastViewType = viewType;
        this.removeAll();
        // The top view shows the layer selector and the check box; every other view type shows the
        // slider.
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
            this.setLayout(new FlowLayout());
            this.add(topViewPanel);
            this.updateIsovalueCheckBoxVisibleState();
        } else {
            this.setLayout(new BorderLayout());
            this.add(frontViewPanel, BorderLayout.CENTER);
            Function<Survey, DoubleProperty> min = Survey::xProperty;
            Function<Survey, DoubleProperty> max = Survey::yProperty;
            final double minCoord = parentDataPanel.getVariant().surveysProperty().stream().
                    map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? min : max)
                    .mapToDouble(ReadOnlyDoubleProperty::get)
                    .min().orElse(Double.valueOf(0.00000));
            final double maxCoord = parentDataPanel.getVariant().surveysProperty().stream().
                    map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? min : max)
                    .mapToDouble(ReadOnlyDoubleProperty::get)
                    .max().orElse(Double.valueOf(1.00000));
            // Same widened range as in the slider listener. The bounds go into the title label and
            // the current position goes into the value label.
            final double d = maxCoord - minCoord;
            final double base = minCoord - (d / 10.0);
            final double max2 = maxCoord + (d / 10.0);
            final double true2 = max2 - base;
            valueTitleLabel.setText(Resource.getLabel(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "coordonnee_x_coupe" : "coordonnee_y_coupe") + " [" + GUIFactory.DECIMAL_FORMATTER_00.format(base) + " ; " + GUIFactory.DECIMAL_FORMATTER_00.format(max2) + 
                    "] :");
            currentValueLabel.setText((viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "X" : "Y")
                    + "="
                    + GUIFactory.DECIMAL_FORMATTER_00.format(base + getValueSliderAbsoluteLocation() * true2)
                    + " m");
        }
        // Revalidates so the swapped-in child panel and the new layout manager take effect.
        this.revalidate();
    }
}
