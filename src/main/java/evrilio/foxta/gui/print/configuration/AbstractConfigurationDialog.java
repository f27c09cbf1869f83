/*
 * Lets the user manage print shots of one class, taken from the main frame's shared print-shot
 * manager. A list of shots sits on the left, a configuration card for the selected shot on the
 * right, and add, OK and cancel buttons at the bottom. Subclasses supply how a new shot is created
 * and which page format to use. After each add or delete, the list model is rebuilt from the
 * manager and all cards are re-added, keyed by each shot's toString. OK requires at least one
 * enabled shot, then turns every enabled shot into a page for the PrintElement. In the list, a
 * right click opens a contextual menu, and a middle press shows a preview window that follows the
 * drag until release.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SmartCardLayout;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.PrintShot;

public abstract class AbstractConfigurationDialog extends LoggedDialog implements ConfigurationDialog {
    /**
     * Receives the pages built by doOk.
     */
    protected final PrintElement elementImpression;
    protected final JList printShotList;
    protected final JScrollPane printShotListScrollPane;
    protected final JPanel mainPanel;
    protected final JPanel configurationPanel;
    protected final SmartCardLayout cardLayout;
    protected final JButton addButton;
    /**
     * Passed to every PrintShotModel so the list shows only shots of this class.
     */
    protected final Class<? extends PrintShot<?>> printShotClass;

    /**
     * Name of the blank card shown when nothing is selected. updateSmartCardLayout re-adds this
     * card on every rebuild.
     */
    protected static final String EMPTY_CARD = "empty";

    /**
     * Popup for one shot. It shows itself at the mouse position from its own constructor, so
     * callers only create it.
     */
    private class PrintShotContextualMenu extends JPopupMenu {
        private final PrintShot<?> printShot;

        private PrintShotContextualMenu(final PrintShot<?> printShot) {
            // The menu title is the "cliche_de" label followed by the shot's creation time.
            super(Resource.getLabel("cliche_de") + " " + DateFormat.getTimeInstance().format(printShot
                    .getCreationDate()));
            this.printShot = printShot;
            final JMenuItem createPrintShotItem = new JMenuItem(Resource.getLabel("creer_cliche"));
            createPrintShotItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Creation goes through the add button, so it follows the same path as a
                    // normal add, including error logging and list refresh.
                    addButton.doClick();
                }
            });
            add(createPrintShotItem);

            addSeparator();

            final JMenuItem refreshItem = new JMenuItem(Resource.getLabel("redessine_cliche"));
            refreshItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PrintShotContextualMenu.this.printShot.updatePreviewImage();
                }
            });
            // Read-only shots cannot be redrawn, so the refresh entry is disabled for them.
            refreshItem.setEnabled(!printShot.isReadOnly());
            add(refreshItem);
            final JMenuItem deleteItem = new JMenuItem(Resource.getLabel("supprimer_cliche"));
            deleteItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The index is captured before removal so the selection can stay at the same
                    // position afterwards.
                    int index = printShotList.getSelectedIndex();
                    MainFrame.getMainFrame().getPrintShotManager().remove(PrintShotContextualMenu.this.printShot);
                    // If the list model reports no shots after removal, a new shot is created
                    // instead of leaving the dialog empty.
                    if (printShotList.getModel().getSize() == 0) {
                        addButton.doClick();
                    } else {
                        updateWindowsForPrintShots(false);
                        // Deleting the last entry moves the selection up by one. For example, with
                        // 3 shots and index 2 deleted, the size becomes 2 and the index becomes 1.
                        if (index == printShotList.getModel().getSize()) {
                            index--;
                        }
                        printShotList.setSelectedIndex(index);
                        printShotList.ensureIndexIsVisible(index);
                    }
                }
            });
            add(deleteItem);

            Point p;
            // getMousePosition can fail or return null. Both cases fall back to showing the menu
            // at the list's top-left corner.
            try {
                p = printShotList.getMousePosition();
            } catch (Exception e) {
                // if java return an bad location we ignore this exception
                // and display popup menu at top-left
                p = null;
            }

            if (p != null) {
                show(printShotList, p.x, p.y);
            } else {
                show(printShotList, 0, 0);
            }
        }
    }

    protected AbstractConfigurationDialog(final PrintElement elementImpression,
                                          final String title,
                                          Class<? extends PrintShot> printShotClass) {
        super(PrintWizard.getPrintWizard(), title, true);
        this.elementImpression = elementImpression;
        this.printShotClass = (Class<? extends PrintShot<?>>) printShotClass;
        setResizable(false);
        // The window's close button does nothing by itself. Only OK and cancel call dispose.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        mainPanel = new JPanel(new BorderLayout());
        setContentPane(mainPanel);

        // Shots that report themselves invalid are removed from the manager before any list model
        // is built, so they never appear in the list.
        for (PrintShot printShot : MainFrame.getMainFrame().getPrintShotManager().getPrintShots()) {
            if (!printShot.isValid()) {
                MainFrame.getMainFrame().getPrintShotManager().remove(printShot);
            }
        }

        final JPanel southPanel = new JPanel();
        addButton = new JButton(Resource.getLabel("ajouter_cliche"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                try {
                    // The new shot is added to the manager first. The list is then rebuilt and
                    // scrolled to its last entry.
                    MainFrame.getMainFrame().getPrintShotManager().add(createNewPrintShot());
                    updateWindowsForPrintShots(true);
                } catch (Throwable t) {
                    // A failure while creating or adding a shot is logged instead of propagated,
                    // and the dialog stays as it was.
                    Common.getLogger().error(t, AbstractConfigurationDialog.this, new Runnable[]{});
                }
            }
        });
        final JButton OKButton = new JButton(Resource.getLabel("ok_bouton"));
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    // Counts enabled shots across the whole model, not only the selected one.
                    int enabledItemCount = 0;
                    for (int i = 0; i < printShotList.getModel().getSize(); i++) {
                        PrintShot<?> printShot = (PrintShot<?>) printShotList.getModel().getElementAt(i);
                        if (printShot.isEnabled()) {
                            ++enabledItemCount;
                        }
                    }
                    if (enabledItemCount <= 0) {
                        JOptionPane.showMessageDialog(AbstractConfigurationDialog.this,
                                Resource.getLabel("il_faut_une_page"),
                                Resource.getLabel("attention"),
                                JOptionPane.INFORMATION_MESSAGE);
                        // With no enabled shot, the user is warned and the dialog stays open.
                        return;
                    }
                    doOk();
                } catch (Throwable t) {
                    Common.getLogger().error(t, PrintWizard.getPrintWizard(), new Runnable[]{});
                    // If doOk fails, the error is logged and the method returns before dispose, so
                    // the dialog stays open.
                    return;
                }
                dispose();
            }
        });
        final JButton cancelButton = new JButton(Resource.getLabel("annuler_bouton"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        southPanel.add(addButton);
        southPanel.add(Box.createHorizontalStrut(260));
        southPanel.add(OKButton);
        southPanel.add(cancelButton);
        southPanel.add(Box.createHorizontalStrut(100));
        southPanel.setPreferredSize(new Dimension(1000, 30));
        mainPanel.add(southPanel, BorderLayout.SOUTH);

        final JPanel printShotsInterfacePanel = new JPanel(new BorderLayout());
        mainPanel.add(printShotsInterfacePanel, BorderLayout.CENTER);

        // The model lists only shots of printShotClass.
        final PrintShotModel printShotsModel = new PrintShotModel(this.printShotClass);
        printShotList = new JList(printShotsModel);
        try {
            // If the renderer cannot be built, the error is logged and the list keeps its current
            // renderer.
            printShotList.setCellRenderer(new PrintShotRenderer(AbstractConfigurationDialog.this));
        } catch (Throwable t) {
            Common.getLogger().error(t, this, new Runnable[]{});
        }
        printShotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        printShotList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (printShotList.getSelectedIndex() > -1) {
                    printShotList.ensureIndexIsVisible(printShotList.getSelectedIndex());
                }
                if (printShotList.getSelectedValue() != null) {
                    // The card is looked up by the shot's toString, the same key
                    // updateSmartCardLayout used when adding it. Two shots with equal strings
                    // would share one card name.
                    cardLayout.show(configurationPanel, ((PrintShot<?>) printShotList.getSelectedValue()).toString());
                } else {
                    cardLayout.show(configurationPanel, EMPTY_CARD);
                }
            }
        });

        // One adapter is registered as both mouse listener and motion listener. Press, drag and
        // release therefore share the preview window and the start point, and lockObject guards
        // both.
        final MouseAdapter myMouseListener = new MouseAdapter() {

            private final Object lockObject = new Object();
            private PrintShotPreviewWindow printShotPreviewWindow;
            private Point initialDragPoint;

            public void mouseClicked(final MouseEvent evt) {
                // A right click acts on the current selection, which mousePressed has just moved
                // to the clicked row.
                if (SwingUtilities.isRightMouseButton(evt)) {
                    if (printShotList.getSelectedIndex() > -1) {
                        new PrintShotContextualMenu((PrintShot<?>) printShotList.getSelectedValue());
                    }
                }
            }

            public void mousePressed(final MouseEvent evt) {
                synchronized (lockObject) {
                    // locationToIndex returns the nearest cell, even below the last row. It
                    // returns -1 only when the list is empty.
                    final int index = printShotList.locationToIndex(evt.getPoint());
                    if (index > -1) {
                        printShotList.setSelectedIndex(index);
                        printShotList.ensureIndexIsVisible(index);
                    }
                    // A middle press on a list with a selection opens a preview of that shot's
                    // image at the pressed screen point, and remembers that point for dragging.
                    if (SwingUtilities.isMiddleMouseButton(evt) && printShotList.getSelectedIndex() > -1) {
                        initialDragPoint = evt.getLocationOnScreen();
                        System.out
                                .println("middleMouseButton pressed at " + evt.getLocationOnScreen() + " on screen");
                        printShotPreviewWindow = new PrintShotPreviewWindow(((PrintShot<?>) printShotList
                                .getSelectedValue()).getPreviewImage(), evt.getLocationOnScreen());
                        System.out.println("PrintShotPreviewWindow visible ? " + printShotPreviewWindow.isVisible() +
                                " position=" + printShotPreviewWindow.getBounds());
                    }
                }
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
                synchronized (lockObject) {
                    if (printShotPreviewWindow != null) {
                        final Point offset = evt.getLocationOnScreen();
                        // The offset is measured from the press point. Pressing at (100, 200) and
                        // dragging to (130, 180) gives an offset of (30, -20).
                        final Point dragOffset = new Point(offset.x - initialDragPoint.x, offset.y - initialDragPoint.y);
                        System.out.println("PrintShotPreviewWindow dragged to offset " + dragOffset);

                        printShotPreviewWindow.setOffset(dragOffset);
                    }
                }
            }

            public synchronized void mouseReleased(final MouseEvent evt) {
                synchronized (lockObject) {
                    // Any button release clears the drag start and hides the preview window, if
                    // one is open.
                    initialDragPoint = null;

                    if (printShotPreviewWindow != null) {
                        System.out.println("middleMouseButton released at " + evt.getLocationOnScreen() + " on screen");

                        printShotPreviewWindow.setVisible(false);
                        System.out.println("PrintShotPreviewWindow visible ? " + printShotPreviewWindow.isVisible());
                        printShotPreviewWindow = null;
                    }
                }
            }
        };
        printShotList.addMouseListener(myMouseListener);
        printShotList.addMouseMotionListener(myMouseListener);
        printShotListScrollPane = new JScrollPane(printShotList);
        // One step of block scrolling moves the list by 1 unit.
        printShotListScrollPane.getVerticalScrollBar().setBlockIncrement(1);

        cardLayout = new SmartCardLayout();
        configurationPanel = new JPanel(cardLayout);
        printShotsInterfacePanel.add(configurationPanel, BorderLayout.CENTER);
        // The cards must exist before anything is selected, because the selection listener shows a
        // card by its name.
        updateSmartCardLayout();
        // The last shot is selected initially. An empty model yields index -1 here.
        printShotList.setSelectedIndex(printShotsModel.getSize() - 1);
        printShotList.ensureIndexIsVisible(printShotsModel.getSize() - 1);
        printShotListScrollPane.setPreferredSize(new Dimension(225, 1000));
        printShotsInterfacePanel.add(printShotListScrollPane, BorderLayout.WEST);

        // If there are no shots, one is created immediately through the add path, so the dialog
        // opens with a shot to configure.
        if (printShotsModel.getSize() == 0) {
            addButton.doClick();
        }

        setSize(new Dimension(800, 700));
        setLocationRelativeTo(PrintWizard.getPrintWizard());
    }

    /**
     * The model is rebuilt from the manager rather than edited in place. scrollToEnd is true after
     * an add, to select the newest entry, and false after a delete, where the caller picks the
     * index itself.
     */
    private void updateWindowsForPrintShots(final boolean scrollToEnd) {
        final PrintShotModel printShotsModel = new PrintShotModel(printShotClass);
        printShotList.setModel(printShotsModel);
        updateSmartCardLayout();
        if (scrollToEnd) {
            printShotList.setSelectedIndex(printShotsModel.getSize() - 1);
            printShotList.ensureIndexIsVisible(printShotsModel.getSize() - 1);
        }
        // Revalidation lets the scroll pane resize to the rebuilt list.
        printShotListScrollPane.revalidate();
    }

    public synchronized void updateSmartCardLayout() {
        // Every card is removed and rebuilt from the current model. The blank card is added first,
        // so EMPTY_CARD always exists.
        configurationPanel.removeAll();
        configurationPanel.add(new JPanel(), EMPTY_CARD);
        for (Iterator iterator = ((PrintShotModel) printShotList.getModel()).getList().iterator(); iterator.hasNext();) {
            final PrintShot printShot = (PrintShot) iterator.next();
            configurationPanel.add(printShot.getConfigurationPanel(), printShot.toString());
        }
    }

    /**
     * Changing the selection fires the selection listener, which shows that shot's card.
     */
    public void setSelectedIndex(final int nPage) {
        printShotList.setSelectedIndex(nPage);
    }

    /**
     * Each enabled shot becomes one CurvePage with the subclass's format. The page's blocks are
     * the pieces of the shot's preview image, each a PictureBlock titled with the shot's title.
     * Disabled shots are skipped. The resulting array replaces the element's pages, and the print
     * wizard then refreshes its pages.
     */
    protected void doOk() {
        List2 pages = (List2) new SmartList();
        for (int i = 0; i < printShotList.getModel().getSize(); i++) {
            PrintShot printShot = (PrintShot) printShotList.getModel().getElementAt(i);
            if (printShot.isEnabled()) {
                List2 blocs = (List2) new SmartList();
                for (final BufferedImage image : printShot.getPreviewImage().getDividedBufferedImages()) {
                    blocs.add(new PictureBlock(printShot.getTitle(), image));
                }
                pages.add(new CurvePage(printShot.getTitle(), blocs, getFormat()));
            }
        }
        elementImpression.setPages((Page[]) pages.toArray(new Page[pages.size()]));
        PrintWizard.getPrintWizard().updatePages();
    }

    /**
     * Page format that doOk gives to every page it builds.
     */
    protected abstract Format getFormat();

    /**
     * Supplies the shot that the add button passes to the manager.
     */
    protected abstract PrintShot<?> createNewPrintShot();
}
