/*
 * Stacks added components top to bottom at their preferred heights by nesting BorderLayout panels.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class VerticalStackPanel extends JPanel {
    
    JPanel lastPanel;

    public VerticalStackPanel() {
        super();
        this.setLayout(new BorderLayout());
        lastPanel = this;
    }
    
    /**
     * Each call puts the component at NORTH of a new panel placed in the CENTER of the previous
     * panel; the deepest panel takes the leftover height.
     */
    @Override
    public Component add(Component component) {
        JPanel jp = new JPanel(new BorderLayout());
        jp.add(component, BorderLayout.NORTH);
        lastPanel.add(jp, BorderLayout.CENTER);
        lastPanel = jp;
        return component;
    }
}
