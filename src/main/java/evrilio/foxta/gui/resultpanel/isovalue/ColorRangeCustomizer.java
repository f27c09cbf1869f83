/*
 * Shows a dialog where the user edits the lower and upper bounds of the colour gradient for one
 * isovalue key of a panel. Both spinners start from the key's current colour range and use the
 * panel's formatter for that key. Each spinner's listener pushes its own value back just past the
 * other spinner's value, so lower stays strictly below upper. OK marks the dialog as validated and
 * disposes it, and the reset button reloads the panel's default range. The caller reads
 * isValidated and the two bounds once the dialog is closed.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;

public class ColorRangeCustomizer<P extends AbstractIsovaluePanel, K extends IsovalueKey> extends LoggedDialog {
    private final GUIFactory.PJSpinner lowerBoundSpinner, upperBoundSpinner;
    private final AbstractIsovaluePanel<P, K> isovaluePanel;
    private final K key;
    /**
     * Set only by the OK button; closing the window any other way leaves it false, which callers
     * can treat as a cancel.
     */
    private boolean validated;

    public ColorRangeCustomizer(JFrame owner, AbstractIsovaluePanel<P, K> isovaluePanel, K key) {
        super(owner, Resource.getLabel("modifier_bornes_degrade"), true);
        this.isovaluePanel = isovaluePanel;
        this.key = key;
        this.validated = false;
        JPanel contentPane = new JPanel(null);
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        setContentPane(contentPane);

        Color[] colors = isovaluePanel.getColors(key);

        JPanel lowerPane = new JPanel();
        JLabel lowerLabel = new JLabel(Resource.getLabel("borne_inferieure_degrade"));
        // The bound labels take the first and last colours of the key's gradient, so the colour
        // array must hold at least one entry.
        lowerLabel.setForeground(colors[0]);
        lowerPane.add(lowerLabel);
        this.lowerBoundSpinner = GUIFactory.createSpinnerNum(isovaluePanel.getIsovaluePack(key).getColorRange().getMin(), -1e100d, 1e100d, 1d, 30, isovaluePanel.getFormatter(key));
        this.lowerBoundSpinner.setPreferredSize(new Dimension(100, 20));
        this.lowerBoundSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Setting the value without notifying keeps this clamp from firing the listener
                // again. Example: with upper at 5 and lower typed as 7, lower becomes 5 - 1e-10.
                if ((double)lowerBoundSpinner.getValue() >= (double)upperBoundSpinner.getValue())
                    lowerBoundSpinner.setValueWithoutNotifyingChangeListeners((double)upperBoundSpinner.getValue() - 1e-10);
            }
        });
        lowerPane.add(this.lowerBoundSpinner);
        contentPane.add(lowerPane);

        JPanel upperPane = new JPanel();
        JLabel upperLabel = new JLabel(Resource.getLabel("borne_superieure_degrade"));
        upperLabel.setForeground(colors[colors.length - 1]);
        upperPane.add(upperLabel);
        this.upperBoundSpinner = GUIFactory.createSpinnerNum(isovaluePanel.getIsovaluePack(key).getColorRange().getMax(), -1e100d, 1e100d, 1d, 30, isovaluePanel.getFormatter(key));
        this.upperBoundSpinner.setPreferredSize(new Dimension(100, 20));
        this.upperBoundSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Mirror of the lower clamp: with lower at 3 and upper typed as 2, upper becomes 3
                // + 1e-10.
                if ((double)upperBoundSpinner.getValue() <= (double)lowerBoundSpinner.getValue())
                    upperBoundSpinner.setValueWithoutNotifyingChangeListeners((double)lowerBoundSpinner.getValue() + 1e-10);
            }
        });
        upperPane.add(this.upperBoundSpinner);
        contentPane.add(upperPane);

        JPanel buttonPane = new JPanel();
        JButton okButton = new JButton(Resource.getLabel("btn_ok"));
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                validated = true;
                dispose();
            }
        });
        buttonPane.add(okButton);
        JButton resetButton = new JButton(Resource.getLabel("reinitialiser_bornes_degrade"));
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Plain setValue is used here, so both new values still pass through the clamping
                // listeners, lower first.
                ColorRange colorRange = isovaluePanel.getDefaultColorRange(key);
                lowerBoundSpinner.setValue(colorRange.getMin());
                upperBoundSpinner.setValue(colorRange.getMax());
            }
        });
        buttonPane.add(resetButton);
        contentPane.add(buttonPane);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setSize(350, 150);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public boolean isValidated() {
        return validated;
    }

    public double getLowerBound() {
        // The spinner value is unboxed from Object, which relies on the spinner holding a Double.
        return (double)lowerBoundSpinner.getValue();
    }

    public double getUpperBound() {
        return (double)upperBoundSpinner.getValue();
    }
}
