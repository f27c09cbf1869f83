/*
 * A two-cell wizard bar for an entity whose role is fixed and only its geometry is chosen. The
 * left cell is a label showing the role. The right cell is a button that opens a popup of geometry
 * shapes from the same family as the current model: surface, path or point. Picking a shape asks
 * the parent wizard to show that shape's cached property panel from the provider. A close
 * timestamp lets a click on the button close the open popup instead of reopening it at once.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.StandardSpline;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.SurfaceRole;

public class GeometryOnlyEntityWizardMenu extends EntityWizardMenu {

    /**
     * A JLabel, not a button: it only displays the role's icon and text.
     */
    private final JLabel roleButton;
    private final JButton geomButton;
    private final EntityWizard<Role, Geometry> parentWizard;
    private final Role fixedRole;
    /**
     * Time in milliseconds when the popup last closed, used to tell a closing press from a new
     * one.
     */
    private long lastTimeBecomeInvisible;
    /**
     * Set to 1 whenever the geometry popup is shown; 0 means it has not been opened yet.
     */
    private int lastOpenedMenuIndex;
    private final JPopupMenu geomPopup;

    private Icon getSmallIcon(Geometry geom, Role role) {

        // The cast requires EntityIconUtilities to return an ImageIcon, otherwise it throws
        // ClassCastException.
        ImageIcon imIcon = (ImageIcon) EntityIconUtilities.getIcon(geom, role);
        Image im = getScaledImage(imIcon.getImage(), 25, 25);
        return new ImageIcon(im);
    }

    /**
     * Draws the source into a new ARGB buffer with bilinear interpolation. The aspect ratio is not
     * kept, so a 50×20 image is stretched to 25×25.
     */
    private Image getScaledImage(Image srcImg, int w, int h) {
        BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = resizedImg.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(srcImg, 0, 0, w, h, null);
        g2.dispose();

        return resizedImg;
    }

    public GeometryOnlyEntityWizardMenu(EntityWizard<Role, Geometry> parentWizard, Role fixedRole) {
        super(new GridLayout(1, 2));
        this.parentWizard = parentWizard;
        this.fixedRole = fixedRole;
        lastTimeBecomeInvisible = System.currentTimeMillis();
        lastOpenedMenuIndex = 0;

        // BOUTON DE TYPE DE FRONTIERE
        roleButton = new JLabel();
        roleButton.setBackground(new java.awt.Color(147, 197, 132).darker());
        roleButton.setHorizontalAlignment(SwingConstants.CENTER);
        roleButton.setOpaque(true);
        // The icon uses the wizard's current model only when it is a Surface, otherwise a
        // StandardRectangle. It uses StandardMaterial when no role is fixed.
        roleButton.setIcon(EntityIconUtilities.getIcon(
                parentWizard.getRightPanelModel() != null && parentWizard.getRightPanelModel() instanceof Surface ? parentWizard.getRightPanelModel() : new StandardRectangle(),
                fixedRole != null ? fixedRole : new StandardMaterial()));
        add(roleButton);

        // BOUTON GEOMETRIQUE 
        geomButton = new JButton();
        geomButton.setText(Resource.getLabel("definir_geometrie"));
        geomButton.setMargin(new Insets(0, 0, 0, 0));
        geomButton.setIcon(EntityIconUtilities.getIcon(
                parentWizard.getRightPanelModel() != null && parentWizard.getRightPanelModel() instanceof Surface ? parentWizard.getRightPanelModel() : new StandardRectangle(),
                fixedRole != null ? fixedRole : new StandardMaterial()));
        geomButton.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
        add(geomButton);
        geomPopup = new JPopupMenu();
        // Keeps the button's selected look in step with the popup and records the close time that
        // mousePressed checks.
        geomPopup.addPopupMenuListener(new PopupMenuAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                geomButton.setSelected(false);
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                geomButton.setSelected(true);
            }
        });

        // Must run after geomPopup is created, since it fills that popup for the initial model.
        updateRightMenu(parentWizard.getRightPanelModel());

        setPreferredSize(new java.awt.Dimension(800, 40));

        InitializeListeners();
    }

    private void InitializeListeners() {

        geomButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent me) {
                // ignore the press that just closed the popup
                if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100) {
                    lastOpenedMenuIndex = 1;
                    geomPopup.show(geomButton, 0, geomButton.getHeight());
                }
            }

            @Override
            public void mouseEntered(MouseEvent me) {
                if (isPopupMenuOpened() && !geomPopup.isVisible()) {
                    lastOpenedMenuIndex = 1;
                    geomPopup.show(geomButton, 0, geomButton.getHeight());
                }
            }
        });

    }

    private boolean isPopupMenuOpened() {
        return geomPopup.isVisible();
    }

    private void setSurfaceGeometryMenu() {
        // Clearing first stops repeated updateRightMenu calls from piling up duplicate items.
        geomPopup.removeAll();
        // The fixed role is used for the preview icon only if it is null or a SurfaceRole; any
        // other role is replaced by null.
        GUIFactory.createMenuItem(geomPopup, "rectangle2", getSmallIcon(new StandardRectangle(), fixedRole != null && !(fixedRole instanceof SurfaceRole) ? null : fixedRole))
                .addActionListener((event) -> {
                    // Selecting an item fetches the shared panel from the provider and makes it
                    // the wizard's right-hand content.
                    parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(RectanglePropertyPanel.class));
                });

        GUIFactory.createMenuItem(geomPopup, "triangle", getSmallIcon(new StandardTriangle(), fixedRole != null && !(fixedRole instanceof SurfaceRole) ? null : fixedRole))
                .addActionListener((event) -> {
                    parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(TrianglePropertyPanel.class));
                });
    }

    private void setLineicGeometryMenu() {
        geomPopup.removeAll();
        // Same rule as the surface menu, but the role is kept only if it is a PathRole.
        GUIFactory.createMenuItem(geomPopup, "ligne", getSmallIcon(new StandardLine(), fixedRole != null && !(fixedRole instanceof PathRole) ? null : fixedRole))
                .addActionListener((event) -> {
                    parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(LinePropertyPanel.class));
                });

        GUIFactory.createMenuItem(geomPopup, "spline", getSmallIcon(new StandardSpline(), fixedRole != null && !(fixedRole instanceof PathRole) ? null : fixedRole))
                .addActionListener((event) -> {
                    parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(SplinePropertyPanel.class));
                });
    }

    private void setPunctualGeometryMenu() {
        geomPopup.removeAll();
        // A point is the only choice for punctual models; the role is kept only if it is a
        // PunctualRole.
        GUIFactory.createMenuItem(geomPopup, "point", getSmallIcon(new StandardPoint(), fixedRole != null && !(fixedRole instanceof PunctualRole) ? null : fixedRole))
                .addActionListener((event) -> {
                    parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(PointPropertyPanel.class));
                });
    }

    @Override
    public void setLeftMenuText(String text) {
        roleButton.setText(text);
    }

    @Override
    public void setRightMenuText(String text) {
        // Appends a down-pointing triangle as a drop-down cue. setLeftMenuText adds none, since
        // the role label opens nothing.
        geomButton.setText(text + " \u25BC");
    }

    @Override
    public void setRightMenuIcon(Icon icon) {
        geomButton.setIcon(icon);
    }

    @Override
    public void setLeftMenuIcon(Icon icon) {
        roleButton.setIcon(icon);
    }

    @Override
    public void updateRightMenu(Geometry model) {
        // First match wins among Surface, Path and Punctual. Any other model, null included,
        // empties the popup, so the button then opens an empty menu.
        if (model instanceof Surface) {
            setSurfaceGeometryMenu();
        } else if (model instanceof Path) {
            setLineicGeometryMenu();
        } else if (model instanceof Punctual) {
            setPunctualGeometryMenu();
        } else {
            geomPopup.removeAll();
        }
    }

}
