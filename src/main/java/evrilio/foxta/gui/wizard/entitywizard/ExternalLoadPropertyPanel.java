/*
 * A form with two numeric spinners, density and Z elevation, that edits an external-load role.
 * initializePanel copies the values from an ExternalLoad into the spinners, and getOutput builds a
 * new StandardExternalLoad from whatever the spinners currently hold.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardExternalLoad;

public class ExternalLoadPropertyPanel extends AbstractContentPanel<Role> {

    private final GUIFactory.PJSpinner
            densitySpinner, 
            cotationSpinner;

    public ExternalLoadPropertyPanel() {
        super(new BorderLayout());

        // The grid reserves seven equal rows with 20 px gaps but only two are filled, so each
        // field takes one seventh of the height and the rest stays empty.
        JPanel centralPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        add(centralPanel);

        // PANEL DENSITE 
        JPanel densitePanel = new JPanel(new GridLayout(1, 2, 10, 0));
        centralPanel.add(densitePanel);

        densitePanel.add(new JLabel(Resource.getLabel("densite_kpa_tooltip")));
        densitySpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e100, 1d, 80, GUIFactory.DECIMAL_FORMATTER_00);
        densitePanel.add(densitySpinner);

        // PANEL COTE(Z)
        JPanel cotationPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        centralPanel.add(cotationPanel);

        cotationPanel.add(new JLabel(Resource.getLabel("cote_m_tasplaq_tooltip")));
        cotationSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e100, 1d, 80, GUIFactory.DECIMAL_FORMATTER_00);
        cotationPanel.add(cotationSpinner);
    }

    @Override
    public Role getOutput() {
        // A fresh object is returned each time; the role passed to initializePanel is not
        // modified.
        StandardExternalLoad o = new StandardExternalLoad();
        // getValue returns Object, and the cast unboxes it, so the spinner model must hold a
        // Double or this throws ClassCastException.
        o.densityProperty().set((double)densitySpinner.getValue());
        o.zProperty().set((double)cotationSpinner.getValue());
        return o;
    }

    @Override
    public void initializePanel(Role m) {
        // A null or non-ExternalLoad role leaves the spinners untouched. Because the provider
        // reuses one panel instance, they keep the values from the previous edit.
        if(m instanceof ExternalLoad) {
            densitySpinner.setValue(((ExternalLoad) m).densityProperty().get());
            cotationSpinner.setValue(((ExternalLoad) m).zProperty().get());
        }
    }
}
