/*
 * Menu bar for the group wizard with two buttons, each opening its own popup: the left popup picks
 * a point role panel, the right one a group geometry panel, and every choice is forwarded to the
 * wizard's setLeftContentPanel or setRightContentPanel. Popup listeners keep each button's
 * selected state in step with its popup and record when a popup last closed. The mouse listeners
 * use that time and the index of the last opened popup so that pressing the button of an open
 * popup closes it instead of reopening it. Icons are the wizard's entity icons scaled to 25 by 25
 * pixels.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardSoilFreeDisplacement;

public class GroupWizardMenu extends EntityWizardMenu {

    private final GroupEntityWizard groupEntityWizard;

    private final JButton roleButton;
    private final JButton groupPropertyButton;

    /**
     * Time in milliseconds when either popup last closed; set to construction time so the 100 ms
     * test starts from a defined value.
     */
    private long lastTimeBecomeInvisible;
    /**
     * Which popup was opened last: 0 none yet, 1 the role popup, 2 the geometry popup.
     */
    private int lastOpenedMenuIndex;

    private final JPopupMenu rolePopup;
    private final JPopupMenu groupPropertyPopup;

    private Icon getSmallIcon(Geometry geometry, Role role) {
        // The cast requires EntityIconUtilities.getIcon to return an ImageIcon, otherwise a
        // ClassCastException is thrown.
        Image image = ((ImageIcon) EntityIconUtilities.getIcon(geometry, role)).getImage();
        Image scaledImage = getScaledImage(image, 25, 25);

        return new ImageIcon(scaledImage);
    }

    private Image getScaledImage(Image srcImg, int w, int h) {
        // The image is stretched to exactly w by h without keeping its aspect ratio, so a 50 by 30
        // icon becomes 25 by 25; ARGB keeps transparent areas transparent.
        BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = resizedImg.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(srcImg, 0, 0, w, h, null);
        // Releases the graphics context; the drawn pixels stay in resizedImg.
        g2.dispose();

        return resizedImg;
    }


    public GroupWizardMenu(GroupEntityWizard groupEntityWizard) {
        super(new GridLayout(1, 2));
        this.groupEntityWizard = groupEntityWizard;

        lastTimeBecomeInvisible = System.currentTimeMillis();
        lastOpenedMenuIndex = 0;

        // ===== Left part of the menu =====
        roleButton = new JButton();
        roleButton.setMargin(new Insets(0, 0, 0, 0));
        // Falls back to a localized-load icon when the wizard reports no role.
        roleButton.setIcon(EntityIconUtilities.getIcon(
                new StandardPoint(),
                groupEntityWizard.getLeftPanelModel() != null ? groupEntityWizard.getLeftPanelModel() : new StandardLocalizedLoad()));
        add(roleButton);

        rolePopup = new JPopupMenu();
        rolePopup.addPopupMenuListener(new PopupMenuAdapter() {

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                // Both popups write this same timestamp, so the press test compares against
                // whichever popup closed last.
                lastTimeBecomeInvisible = System.currentTimeMillis();
                roleButton.setSelected(false);
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                roleButton.setSelected(true);
            }
        });

        createPunctualRoleMenu();

        // ===== Right part of the menu =====
        groupPropertyButton = new JButton();

        // This placeholder label stays until the wizard's first setRightMenuText call replaces it.
        groupPropertyButton.setText(Resource.getLabel("definir_geometrie"));

        groupPropertyButton.setMargin(new Insets(0, 0, 0, 0));
        // Only a left line is drawn, separating the two halves of the menu.
        groupPropertyButton.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
        add(groupPropertyButton);

        groupPropertyPopup = new JPopupMenu();
        groupPropertyPopup.addPopupMenuListener(new PopupMenuAdapter() {

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                groupPropertyButton.setSelected(false);
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                groupPropertyButton.setSelected(true);
            }
        });

        setGroupPropertyMenu();

        setPreferredSize(new Dimension(800, 40));
        InitializeListeners();
    }

    private void InitializeListeners() {
        roleButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent event) {
                // Pressing the button of the open popup first hides it, which stamps
                // lastTimeBecomeInvisible; if the press then arrives within 100 ms with index 1,
                // nothing reopens and the click acts as a toggle. Example: popup hides at t, press
                // handled at t+5, 5 is not over 100 so it stays closed; a press 300 ms later
                // reopens it.
                if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100) {
                    lastOpenedMenuIndex = 1;
                    // Shows the popup just below the button, aligned with its left edge.
                    rolePopup.show(roleButton, 0, roleButton.getHeight());
                }
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                if (isPopupMenuOpened() && !rolePopup.isVisible()) {
                    lastOpenedMenuIndex = 1;
                    rolePopup.show(roleButton, 0, roleButton.getHeight());
                }
            }
        });

        groupPropertyButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent event) {
                if (lastOpenedMenuIndex != 2 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100) {
                    lastOpenedMenuIndex = 2;
                    groupPropertyPopup.show(groupPropertyButton, 0, groupPropertyButton.getHeight());
                }
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                // Moving the pointer onto this button while the role popup is open switches to the
                // geometry popup, as in a menu bar.
                if (isPopupMenuOpened() && !groupPropertyPopup.isVisible()) {
                    lastOpenedMenuIndex = 2;
                    groupPropertyPopup.show(groupPropertyButton, 0, groupPropertyButton.getHeight());
                }
            }
        });
    }

    /**
     * Only the role popup's visibility is checked.
     */
    private boolean isPopupMenuOpened() {
        return rolePopup.isVisible();
    }

    /**
     * Builds a single submenu of point roles; each item fetches the matching panel class from the
     * wizard's provider and installs it on the left, which also updates this menu's left text and
     * icon through the wizard.
     */
    private void createPunctualRoleMenu() {
        JMenu menu = GUIFactory.createMenu(rolePopup, "ponctuelle");
        menu.setIcon(getSmallIcon(new StandardPoint(), null));

        GUIFactory.createMenuItem(menu, "surcharge_ponctuelle", getSmallIcon(new StandardPoint(), new StandardLocalizedLoad()))
                .addActionListener(event -> groupEntityWizard.setLeftContentPanel(groupEntityWizard
                        .getEntityWizardPanelProvider().getPanel(LocalizedLoadPropertyPanel.class)));
        GUIFactory.createMenuItem(menu, "raideur_ponctuelle", getSmallIcon(new StandardPoint(), new StandardLocalizedStiffness()))
                .addActionListener(event -> groupEntityWizard.setLeftContentPanel(groupEntityWizard
                        .getEntityWizardPanelProvider().getPanel(LocalizedStiffnessPropertyPanel.class)));
        GUIFactory.createMenuItem(menu, "noeuds_imposes", getSmallIcon(new StandardPoint(), new StandardImposedNode()))
                .addActionListener(event -> groupEntityWizard.setLeftContentPanel(groupEntityWizard
                        .getEntityWizardPanelProvider().getPanel(ImposedNodePropertyPanel.class)));
        GUIFactory.createMenuItem(menu, "deformee_libre_sol", getSmallIcon(new StandardPoint(), new StandardSoilFreeDisplacement()))
                .addActionListener(event -> groupEntityWizard.setLeftContentPanel(groupEntityWizard
                        .getEntityWizardPanelProvider().getPanel(SoilFreeDisplacementPropertyPanel.class)));
    }

    private void setGroupPropertyMenu() {
        // Clearing first lets the method run again without duplicating entries.
        groupPropertyPopup.removeAll();

        GUIFactory.createMenuItem(groupPropertyPopup, "points_sur_segment", getSmallIcon(new StandardLine(), null))
                .addActionListener(event -> groupEntityWizard.setRightContentPanel(groupEntityWizard
                        .getEntityWizardPanelProvider().getPanel(SegmentGroupPropertyPanel.class)));
        GUIFactory.createMenuItem(groupPropertyPopup, "points_sur_rectangle", getSmallIcon(new StandardRectangle(), null))
                .addActionListener(event -> groupEntityWizard.setRightContentPanel(groupEntityWizard
                        .getEntityWizardPanelProvider().getPanel(RectangleGroupPropertyPanel.class)));
        GUIFactory.createMenuItem(groupPropertyPopup, "points_sur_cercle", getSmallIcon(new StandardCircle(), null))
                .addActionListener(event -> groupEntityWizard.setRightContentPanel(groupEntityWizard
                        .getEntityWizardPanelProvider().getPanel(CircularGroupPropertyPanel.class)));
        // Disc and circle share the circle icon; only the label and the panel differ.
        GUIFactory.createMenuItem(groupPropertyPopup, "points_sur_disque", getSmallIcon(new StandardCircle(), null))
                .addActionListener(event -> groupEntityWizard.setRightContentPanel(groupEntityWizard
                        .getEntityWizardPanelProvider().getPanel(DiscGroupPropertyPanel.class)));
    }

    @Override
    public void updateRightMenu(Geometry geometry) {
    }

    @Override
    public void setLeftMenuText(String text) {
        // Appends a down-pointing triangle so the button reads as a drop-down.
        roleButton.setText(text + " \u25BC");
    }

    @Override
    public void setRightMenuText(String text) {
        groupPropertyButton.setText(text + " \u25BC");
    }

    @Override
    public void setLeftMenuIcon(Icon icon) {
        roleButton.setIcon(icon);
    }

    @Override
    public void setRightMenuIcon(Icon icon) {
        groupPropertyButton.setIcon(icon);
    }
}
