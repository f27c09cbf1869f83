/*
 * A dialog lets the user pick a role and a geometry for entities to import, then passes both
 * classes to a clipboard import wizard. Two buttons each open a popup menu. The role popup is
 * built once, with surface, lineic and punctual submenus. The geometry popup is rebuilt by
 * updateTextAndIcons so that it lists only geometries of the same kind as the current geometry.
 * Each menu action replaces currentRole or currentGeometry and then calls updateTextAndIcons,
 * which first makes the geometry fit the role and then refreshes the menu, labels and icons. The
 * mouse listeners share a timestamp and a menu index, so a press that closes a popup does not
 * reopen it.
 */
package evrilio.foxta.gui.wizard.importwizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;
import javax.swing.event.PopupMenuEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.event.ActionListener;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardEllipse;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardPolygon;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.StandardSpline;
import evrilio.foxta.business.entity.geometry.StandardSquare;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedEdge;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLineicLoad;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.business.entity.role.StandardPlasticization;
import evrilio.foxta.business.entity.role.StandardSoilFreeDisplacement;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.wizard.Wizard;
import evrilio.foxta.gui.wizard.entitywizard.EntityIconUtilities;
import evrilio.foxta.gui.wizard.entitywizard.WizardButton;

public class EntityImportRoleGeometrySelector extends Wizard {

    /**
     * The current choice. Menu actions replace it with fresh instances, and only its classes are
     * used on validation.
     */
    private Geometry currentGeometry;
    private Role currentRole;

    private final EntityContainer entityContainer;
    private final JButton roleButton;
    private final JButton geomButton;
    /**
     * Time in milliseconds when either popup last began to hide. Both popups write this one field,
     * and the mouse listeners compare it with the current time.
     */
    private long lastTimeBecomeInvisible;
    /**
     * Which popup was opened last: 1 is the role popup, 2 is the geometry popup. The initial 0
     * matches neither button, so the first press on either button always opens its popup, whatever
     * the timestamp holds.
     */
    private int lastOpenedMenuIndex;
    private final JPopupMenu rolePopup;
    private final JPopupMenu geomPopup;

    public EntityImportRoleGeometrySelector(EntityContainer entityContainer) {
        super(MainFrame.getMainFrame(), Resource.getLabel("selection_entite_import"), true);
        this.entityContainer = entityContainer;

        // The starting pair is only a default. updateTextAndIcons, called at the end of the
        // constructor, replaces the geometry if it does not fit the role's kind.
        currentGeometry = new StandardRectangle();
        currentRole = new StandardMaterial();
        lastTimeBecomeInvisible = System.currentTimeMillis();
        lastOpenedMenuIndex = 0;

        JPanel combinedPanel = new JPanel(new GridLayout(1, 2));

        // sélecteur de rôles
        roleButton = new JButton();
        roleButton.setMargin(new Insets(0, 0, 0, 0));
        roleButton.setIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
        combinedPanel.add(roleButton);

        rolePopup = new JPopupMenu();
        // Records when the popup hides and clears the button's selected look. The recorded time
        // lets the press listener tell a press that just closed this popup from a press meant to
        // open it.
        rolePopup.addPopupMenuListener(new PopupMenuAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                roleButton.setSelected(false);
            }


            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                roleButton.setSelected(true);
            }
        });

        // The three builders are called in this order, which fixes the order in which the submenus
        // are added to rolePopup.
        createSurfaceRoleMenu();
        createLineicRoleMenu();
        createPunctualRoleMenu();

        // sélecteur de géométries
        geomButton = new JButton();
        geomButton.setText(Resource.getLabel("definir_geometrie"));
        geomButton.setMargin(new Insets(0, 0, 0, 0));
        geomButton.setIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
        geomButton.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
        combinedPanel.add(geomButton);

        // The geometry popup starts empty. updateTextAndIcons fills it at the end of the
        // constructor, through updateGeometryMenu.
        geomPopup = new JPopupMenu();
        geomPopup.addPopupMenuListener(new PopupMenuAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                geomButton.setSelected(false);
            }


            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                geomButton.setSelected(true);
            }
        });

        combinedPanel.setPreferredSize(new Dimension(800, 40));
        JPanel mainPanel = new JPanel(new BorderLayout());

        add(mainPanel);
        mainPanel.add(combinedPanel, BorderLayout.NORTH);

        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        mainPanel.add(southPanel, BorderLayout.SOUTH);

        JPanel nbButtonPanel = new JPanel(new GridLayout(1, 3, 20, 0));
        southPanel.add(nbButtonPanel);

        WizardButton valider = new WizardButton(Resource.getLabel("valider"));
        nbButtonPanel.add(valider);
        // Validation opens the import wizard. Cancelling only disposes the dialog, so nothing is
        // imported.
        valider.setActionListener(new ValidationAction());
        WizardButton annuler = new WizardButton(Resource.getLabel("annuler"));
        nbButtonPanel.add(annuler);
        annuler.setActionListener(e -> dispose());

        // This must run after both buttons and both popups exist, because it fills geomPopup and
        // sets the text and icon of both buttons. The icons set earlier on the buttons are
        // overwritten here.
        updateTextAndIcons();
        // The listeners are attached only now, after both buttons and popups are built, because
        // their handlers use all four of them.
        InitializeListeners();
        // The fixed 500×120 size overrides the panel's preferred width of 800, and
        // setResizable(false) keeps it.
        setSize(500, 120);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setVisible(true);
    }

    /**
     * Builds a 25×25 menu icon. The cast assumes EntityIconUtilities returns an ImageIcon; any
     * other Icon type would throw ClassCastException here. The submenu headers call this with a
     * null role.
     */
    private Icon getSmallIcon(Geometry geometry, Role role) {
        Image image = ((ImageIcon) EntityIconUtilities.getIcon(geometry, role)).getImage();
        image = getScaledImage(image, 25, 25);
        return new ImageIcon(image);
    }

    /**
     * Stretches the source image to exactly w×h on a transparent ARGB buffer with bilinear
     * interpolation, so the aspect ratio is not kept. The graphics context is disposed before the
     * buffer is returned, which releases it.
     */
    private Image getScaledImage(Image srcImg, int w, int h) {
        BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = resizedImg.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(srcImg, 0, 0, w, h, null);
        g2.dispose();

        return resizedImg;
    }

    /**
     * Makes each button behave as a toggle and lets the user slide between the two popups. A press
     * reopens a popup unless that same popup began hiding within the last 100 ms. In that case the
     * press is taken to be the one that closed it. Example: the role popup is open and the user
     * presses the role button. The popup hides and sets the timestamp, and the press then finds
     * index 1 with about 5 ms elapsed, so the popup stays closed. A press on the geometry button
     * at that moment finds index 1, not 2, so the geometry popup opens.
     */
    private void InitializeListeners() {
        roleButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100) {
                    lastOpenedMenuIndex = 1;
                    rolePopup.show(roleButton, 0, roleButton.getHeight());
                }
            }


            @Override
            public void mouseEntered(MouseEvent e) {
                // Hovering over a button while the other popup is showing opens this button's
                // popup as well, which works like sliding along a menu bar.
                if (isPopupMenuOpened() && !rolePopup.isVisible()) {
                    lastOpenedMenuIndex = 1;
                    rolePopup.show(roleButton, 0, roleButton.getHeight());
                }
            }
        });

        geomButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                if (lastOpenedMenuIndex != 2 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100) {
                    lastOpenedMenuIndex = 2;
                    geomPopup.show(geomButton, 0, geomButton.getHeight());
                }
            }


            @Override
            public void mouseEntered(MouseEvent e) {
                if (isPopupMenuOpened() && !geomPopup.isVisible()) {
                    lastOpenedMenuIndex = 2;
                    geomPopup.show(geomButton, 0, geomButton.getHeight());
                }
            }
        });
    }

    /**
     * Forces the geometry to match the role's kind, then rebuilds the geometry menu for the
     * resulting geometry. Example: a PathRole is chosen while a rectangle is current. If the
     * rectangle is not a Path, the geometry becomes a StandardLine and the popup is rebuilt with
     * only the line entry. A role that implements none of the three role interfaces leaves the
     * geometry unchanged. Because the menu is rebuilt on every call, its icons always show the
     * latest role.
     */
    private void updateTextAndIcons() {
        if (currentRole instanceof SurfaceRole && !(currentGeometry instanceof Surface)) {
            currentGeometry = new StandardRectangle();
        } else if (currentRole instanceof PathRole && !(currentGeometry instanceof Path)) {
            currentGeometry = new StandardLine();
        } else if (currentRole instanceof PunctualRole && !(currentGeometry instanceof Punctual)) {
            currentGeometry = new StandardPoint();
        }

        updateGeometryMenu(currentGeometry);

        // Both buttons get the same icon, which combines the current geometry with the current
        // role.
        setRoleText(currentRole.getTypeName());
        setRoleIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
        setGeometryText(currentGeometry.getTypeName());
        setGeometryIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
    }

    /**
     * Used only by the mouseEntered handlers, to decide whether hovering should switch popups.
     */
    private boolean isPopupMenuOpened() {
        return rolePopup.isVisible() || geomPopup.isVisible();
    }

    /**
     * Each item's icon shows its role on a rectangle. Clicking an item stores a new role instance,
     * so the menu icons and the current choice never share a role object.
     */
    private void createSurfaceRoleMenu() {
        JMenu roleSurfaceMenu = GUIFactory.createMenu(rolePopup, "surfacique");
        // The submenu header shows the shape alone, because the role passed is null.
        roleSurfaceMenu.setIcon(getSmallIcon(new StandardPolygon(), null));

        JMenuItem standardMaterial = GUIFactory.createMenuItem(roleSurfaceMenu, "plaque", getSmallIcon(new StandardRectangle(), new StandardMaterial()));
        standardMaterial.addActionListener(e -> {
            currentRole = new StandardMaterial();
            updateTextAndIcons();
        });

        JMenuItem standardNothing = GUIFactory.createMenuItem(roleSurfaceMenu, "sans_plaque", getSmallIcon(new StandardRectangle(), new StandardNothing()));
        standardNothing.addActionListener(e -> {
            currentRole = new StandardNothing();
            updateTextAndIcons();
        });

        JMenuItem standardDistributedLoad = GUIFactory.createMenuItem(roleSurfaceMenu, "surcharge_repartie", getSmallIcon(new StandardRectangle(), new StandardDistributedLoad()));
        standardDistributedLoad.addActionListener(e -> {
            currentRole = new StandardDistributedLoad();
            updateTextAndIcons();
        });

        JMenuItem standardDistributedStiffness = GUIFactory.createMenuItem(roleSurfaceMenu, "raideur_surfacique", getSmallIcon(new StandardRectangle(), new StandardDistributedStiffness()));
        standardDistributedStiffness.addActionListener(e -> {
            currentRole = new StandardDistributedStiffness();
            updateTextAndIcons();
        });

        JMenuItem standardUnsticking = GUIFactory.createMenuItem(roleSurfaceMenu, "decollement", getSmallIcon(new StandardRectangle(), new StandardUnsticking()));
        standardUnsticking.addActionListener(e -> {
            currentRole = new StandardUnsticking();
            updateTextAndIcons();
        });

        JMenuItem standardPlied = GUIFactory.createMenuItem(roleSurfaceMenu, "plastification", getSmallIcon(new StandardRectangle(), new StandardPlasticization()));
        standardPlied.addActionListener(e -> {
            currentRole = new StandardPlasticization();
            updateTextAndIcons();
        });

        JMenuItem standardExternalLoad = GUIFactory.createMenuItem(roleSurfaceMenu, "charge_exterieure", getSmallIcon(new StandardRectangle(), new StandardExternalLoad()));
        standardExternalLoad.addActionListener(e -> {
            currentRole = new StandardExternalLoad();
            updateTextAndIcons();
        });
    }

    /**
     * Lineic roles are previewed on a StandardLine, and the submenu header shows a spline without
     * a role.
     */
    private void createLineicRoleMenu() {
        JMenu roleLineicMenu = GUIFactory.createMenu(rolePopup, "lineique");
        roleLineicMenu.setIcon(getSmallIcon(new StandardSpline(), null));

        JMenuItem standardLinearLoad = GUIFactory.createMenuItem(roleLineicMenu, "surcharge_lineique", getSmallIcon(new StandardLine(), new StandardLineicLoad()));
        standardLinearLoad.addActionListener(e -> {
            currentRole = new StandardLineicLoad();
            updateTextAndIcons();
        });

        JMenuItem standardLinearStiffness = GUIFactory.createMenuItem(roleLineicMenu, "raideur_lineique", getSmallIcon(new StandardLine(), new StandardLineicStiffness()));
        standardLinearStiffness.addActionListener(e -> {
            currentRole = new StandardLineicStiffness();
            updateTextAndIcons();
        });

        JMenuItem standardImposedSegments = GUIFactory.createMenuItem(roleLineicMenu, "segments_imposes", getSmallIcon(new StandardLine(), new StandardImposedEdge()));
        standardImposedSegments.addActionListener(e -> {
            currentRole = new StandardImposedEdge();
            updateTextAndIcons();
        });
    }

    /**
     * Punctual roles are previewed on a StandardPoint, the same geometry the role coercion falls
     * back to.
     */
    private void createPunctualRoleMenu() {
        JMenu rolePunctualMenu = GUIFactory.createMenu(rolePopup, "ponctuelle");
        rolePunctualMenu.setIcon(getSmallIcon(new StandardPoint(), null));

        JMenuItem standardLocalizedLoad = GUIFactory.createMenuItem(rolePunctualMenu, "surcharge_ponctuelle", getSmallIcon(new StandardPoint(), new StandardLocalizedLoad()));
        standardLocalizedLoad.addActionListener(e -> {
            currentRole = new StandardLocalizedLoad();
            updateTextAndIcons();
        });

        JMenuItem standardLocalizedStiffness = GUIFactory.createMenuItem(rolePunctualMenu, "raideur_ponctuelle", getSmallIcon(new StandardPoint(), new StandardLocalizedStiffness()));
        standardLocalizedStiffness.addActionListener(e -> {
            currentRole = new StandardLocalizedStiffness();
            updateTextAndIcons();
        });

        JMenuItem standardImposedNode = GUIFactory.createMenuItem(rolePunctualMenu, "noeuds_imposes", getSmallIcon(new StandardPoint(), new StandardImposedNode()));
        standardImposedNode.addActionListener(e -> {
            currentRole = new StandardImposedNode();
            updateTextAndIcons();
        });

        JMenuItem standardDisplacement = GUIFactory.createMenuItem(rolePunctualMenu, "deformee_libre_sol", getSmallIcon(new StandardPoint(), new StandardSoilFreeDisplacement()));
        standardDisplacement.addActionListener(e -> {
            currentRole = new StandardSoilFreeDisplacement();
            updateTextAndIcons();
        });
    }

    /**
     * removeAll runs first so that repeated calls replace the items instead of adding more. The
     * icon expression passes currentRole only when it is a SurfaceRole and passes null otherwise;
     * a null currentRole also yields null. So a surface shape is never previewed with a role of
     * another kind.
     */
    private void setSurfaceGeometryMenu() {
        geomPopup.removeAll();
        JMenuItem standardRectangle = GUIFactory.createMenuItem(geomPopup, "rectangle2", getSmallIcon(new StandardRectangle(), currentRole != null && !(currentRole instanceof SurfaceRole) ? null : currentRole));
        standardRectangle.addActionListener(e -> {
            currentGeometry = new StandardRectangle();
            updateTextAndIcons();
        });

        JMenuItem standardSquare = GUIFactory.createMenuItem(geomPopup, "carre", getSmallIcon(new StandardSquare(), currentRole != null && !(currentRole instanceof SurfaceRole) ? null : currentRole));
        standardSquare.addActionListener(e -> {
            currentGeometry = new StandardSquare();
            updateTextAndIcons();
        });

        JMenuItem standardQuadrilateral = GUIFactory.createMenuItem(geomPopup, "quadrilatere2", getSmallIcon(new StandardQuadrilateral(), currentRole != null && !(currentRole instanceof SurfaceRole) ? null : currentRole));
        standardQuadrilateral.addActionListener(e -> {
            currentGeometry = new StandardQuadrilateral();
            updateTextAndIcons();
        });

        JMenuItem standardTriangle = GUIFactory.createMenuItem(geomPopup, "triangle", getSmallIcon(new StandardTriangle(), currentRole != null && !(currentRole instanceof SurfaceRole) ? null : currentRole));
        standardTriangle.addActionListener(e -> {
            currentGeometry = new StandardTriangle();
            updateTextAndIcons();
        });

        JMenuItem standardCircle = GUIFactory.createMenuItem(geomPopup, "rond", getSmallIcon(new StandardCircle(), currentRole != null && !(currentRole instanceof SurfaceRole) ? null : currentRole));
        standardCircle.addActionListener(e -> {
            currentGeometry = new StandardCircle();
            updateTextAndIcons();
        });

        JMenuItem standardEllipse = GUIFactory.createMenuItem(geomPopup, "ellipse", getSmallIcon(new StandardEllipse(), currentRole != null && !(currentRole instanceof SurfaceRole) ? null : currentRole));
        standardEllipse.addActionListener(e -> {
            currentGeometry = new StandardEllipse();
            updateTextAndIcons();
        });
    }

    /**
     * Only one entry: a line is the only geometry this dialog offers for the lineic kind.
     */
    private void setLineicGeometryMenu() {
        geomPopup.removeAll();
        JMenuItem standardLine = GUIFactory.createMenuItem(geomPopup, "ligne", getSmallIcon(new StandardLine(), currentRole != null && !(currentRole instanceof PathRole) ? null : currentRole));
        standardLine.addActionListener(e -> {
            currentGeometry = new StandardLine();
            updateTextAndIcons();
        });
    }

    /**
     * Only one entry: a point is the only geometry this dialog offers for the punctual kind.
     */
    private void setPunctualGeometryMenu() {
        geomPopup.removeAll();
        JMenuItem standardPoint = GUIFactory.createMenuItem(geomPopup, "point", getSmallIcon(new StandardPoint(), currentRole != null && !(currentRole instanceof PunctualRole) ? null : currentRole));
        standardPoint.addActionListener(e -> {
            currentGeometry = new StandardPoint();
            updateTextAndIcons();
        });
    }

    /**
     * The appended down-pointing triangle marks the button as a dropdown. The text comes from the
     * role's type name.
     */
    public void setRoleText(String text) {
        roleButton.setText(text + " ▼");
    }

    private void setGeometryText(String text) {
        geomButton.setText(text + " ▼");
    }

    private void setGeometryIcon(Icon icon) {
        geomButton.setIcon(icon);
    }

    private void setRoleIcon(Icon icon) {
        roleButton.setIcon(icon);
    }

    /**
     * The checks run in the order Surface, Path, Punctual, so a geometry matching more than one of
     * them gets the first matching menu. A geometry matching none leaves the popup empty.
     */
    private void updateGeometryMenu(Geometry geom) {
        if (geom instanceof Surface) {
            setSurfaceGeometryMenu();
        } else if (geom instanceof Path) {
            setLineicGeometryMenu();
        } else if (geom instanceof Punctual) {
            setPunctualGeometryMenu();
        } else {
            geomPopup.removeAll();
        }
    }

    /**
     * ============================================================
     * BOUTON DE VALIDATION
     * ============================================================
     */
    private class ValidationAction implements ActionListener {
        /**
         * Only the classes of the current pair are passed, and the worker creates new instances
         * from them for each imported object. The wizard is created before this dialog is
         * disposed.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            new ClipboardImportWizard<>(new EntityImportWorker(entityContainer, currentGeometry.getClass(), currentRole.getClass()));
            EntityImportRoleGeometrySelector.this.dispose();
        }
    }
}
