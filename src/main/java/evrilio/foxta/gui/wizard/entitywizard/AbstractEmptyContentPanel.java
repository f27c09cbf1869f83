/*
 * Panel base that shows only a centered gray "no property" message, for models with nothing to
 * edit; concrete subclasses still have to supply getOutput.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.Role;

public abstract class AbstractEmptyContentPanel<T> extends AbstractContentPanel<T>
{
    public AbstractEmptyContentPanel(LayoutManager layout)
    {
        super(layout);
        JLabel noPropertyLabel = new JLabel();
        noPropertyLabel.setForeground(Color.GRAY);
        noPropertyLabel.setText(Resource.getLabel("pas_de_propriete"));
        noPropertyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        noPropertyLabel.setVerticalAlignment(SwingConstants.CENTER);
        // The BorderLayout.CENTER constraint centers the label only when the layout passed to the
        // constructor is a BorderLayout.
        add(noPropertyLabel, BorderLayout.CENTER);
    }
    
    public void initializePanel(Role model)
    {
        // no need to do anything, the panel is empty
    }
}
