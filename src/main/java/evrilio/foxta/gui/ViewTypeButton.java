/*
 * Radio button that switches the graphical panel to one ViewType. When the view actually changes
 * while zoom lock is on, it clicks the lock button to release it first. It then sets the new view
 * type and, under the panel's lock, refreshes the show list, the paint panel (given the previous
 * view type), the coordinate system and the camera before revalidating and repainting.
 */
package evrilio.foxta.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

import evrilio.foxta.business.ViewType;

public class ViewTypeButton extends JRadioButton {
    private final GraphicalPanel graphicalPanel;
    private final ViewType viewType;

    public ViewTypeButton(GraphicalPanel graphicalPanel,ViewType viewType) {
        super(viewType.toString());
        this.graphicalPanel=graphicalPanel;
        this.viewType=viewType;
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (graphicalPanel.getViewType()!=viewType&&graphicalPanel.getZoomLockButton().isSelected()) graphicalPanel.getZoomLockButton().doClick();
                ViewType toReplay=graphicalPanel.getViewType();
                graphicalPanel.plainSetViewType(viewType);
                synchronized (graphicalPanel.getLockObject()) {
                    graphicalPanel.updateShowList();
                    graphicalPanel.updatePaintPanel(toReplay);
                    graphicalPanel.updateCoordinateSystemAndCenterCamera();
                    graphicalPanel.revalidate();
                    graphicalPanel.repaint();
                } // end sync
            }
        }); // end of addActionListener()
    } // end of constructor

    public ViewType getViewType() {
        return viewType;
    }
} // end of class
