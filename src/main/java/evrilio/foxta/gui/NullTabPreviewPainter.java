/*
 * Answers every query of the lafwidget tabbed-pane preview framework so that no tab has a preview,
 * no overview dialog and no preview window, and draws nothing if asked to preview a tab.
 */
package evrilio.foxta.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.jvnet.lafwidget.tabbed.TabPreviewPainter;
import org.jvnet.lafwidget.utils.LafConstants;

/**
 * Tab preview painter for the substance L&F that disables the
 * miniature previews of the tab contents.
 */
public class NullTabPreviewPainter extends TabPreviewPainter {

    /**
     * Left empty, so any preview request paints nothing.
     */
    public void previewTab(JTabbedPane tabTabbedPane, int tabIndex, Graphics graphics, int x, int y, int width, int height) {
        
    }

    public boolean hasPreview(JTabbedPane tabbedPane, int tabIndex) {
        return false;
    }

    public boolean isSensitiveToEvents(JTabbedPane tabbedPane, int tabIndex) {
        return false;
    }

    /**
     * An empty rectangle and a null owner are returned because no preview or overview dialog is
     * reported.
     */
    public Rectangle getPreviewDialogScreenBounds(JTabbedPane tabbedPane) {
        return new Rectangle();
    }

    public JFrame getModalOwner(JTabbedPane tabbedPane) {
        return null;
    }

    public boolean hasOverviewDialog(JTabbedPane tabbedPane) {
        return false;
    }

    public boolean hasPreviewWindow(JTabbedPane tabbedPane, int tabIndex) {
        return false;
    }

    /**
     * These size and timing answers are still given although hasPreviewWindow and
     * toUpdatePeriodically both return false.
     */
    public Dimension getPreviewWindowDimension(JTabbedPane tabbedPane, int tabIndex) {
        return new Dimension(300, 200);
    }

    public int getPreviewWindowExtraDelay(JTabbedPane tabbedPane, int tabIndex) {
        return 0;
    }

    public boolean toUpdatePeriodically(JTabbedPane tabbedPane) {
        return false;
    }

    public int getUpdateCycle(JTabbedPane tabbedPane) {
        return 10000;
    }

    public LafConstants.TabOverviewKind getOverviewKind(JTabbedPane tabbedPane) {
        return LafConstants.TabOverviewKind.ROUND_CAROUSEL;
    }

    public boolean toDisposeOverviewOnFocusLoss() {
        return true;
    }

}
