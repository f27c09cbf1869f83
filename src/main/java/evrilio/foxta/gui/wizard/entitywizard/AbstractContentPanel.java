/*
 * Base for the wizard's editing panels: a subclass fills its widgets from a model of type T, then
 * builds a T back from them, inside an empty margin.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class AbstractContentPanel<T> extends JPanel
{

    protected AbstractContentPanel(LayoutManager layout)
    {
        super(layout);
        setBorder(BorderFactory.createEmptyBorder(30, 30, 20, 30));
    }

    public abstract void initializePanel(T model);
    
    public abstract T getOutput();

}
