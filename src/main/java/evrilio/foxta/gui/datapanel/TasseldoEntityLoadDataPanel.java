/*
 * Swing data panel for a Tasseldo variant that lists the variant's distributed external loads and
 * lets the user create, duplicate, import, export and delete them. It also tells the main
 * graphical panel how to frame and draw them. Every edit goes through the variant's entity list
 * property and is followed by updateEntityList, which rebuilds the JList from that property.
 * Selecting rows pushes a red highlight onto the graphical panel as a temporary object in the top
 * view. Two icon buttons run the load wizard: one adds a new producible set of generated load
 * entities, the other regenerates the entities of the set the selected entity points to. The
 * static wizardDataBank carries the last wizard inputs between runs and is reset by each
 * constructor.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.group.GroupRole;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.SideLoadEntityRenderer;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.wizard.AbstractLoadWizard;
import evrilio.foxta.gui.wizard.TableExportWizard;
import evrilio.foxta.gui.wizard.TasseldoLoadWizard;
import evrilio.foxta.gui.wizard.Wizard;
import evrilio.foxta.gui.wizard.entitywizard.AloneEntityWizard;
import evrilio.foxta.gui.wizard.entitywizard.EntityIconUtilities;
import evrilio.foxta.gui.wizard.entitywizard.GeometryOnlyEntityWizardMenu;
import evrilio.foxta.gui.wizard.entitywizard.GroupEntityWizard;
import evrilio.foxta.gui.wizard.entitywizard.GroupWizardMenu;
import evrilio.foxta.gui.wizard.entitywizard.WizardButton;
import evrilio.foxta.gui.wizard.importwizard.ClipboardImportWizard;
import evrilio.foxta.gui.wizard.importwizard.EntityImportWorker;
import evrilio.property.ReadOnlyListProperty;

/**
 * The listeners built in the constructor capture initialVariant directly, while updateEntityList
 * and the overridden methods read the variant field instead.
 */
public class TasseldoEntityLoadDataPanel extends AbstractDataPanel<TasseldoVariant> {
    /**
     * Holds only the entities kept by updateEntityList, in the order EntityFilter gives them, so
     * its row indices are not positions in the variant's entity list.
     */
    private final JList<AloneEntity> entityList;
    /**
     * Kept as a field because updateEntityList revalidates it and repaints its parent after each
     * rebuild.
     */
    private final JScrollPane entityScrollPane;
    private final JButton loadWizardButton;
    /**
     * Reopens the load wizard for the producible set of the single selected entity. Only
     * mouseClicked enables it, not the selection listener, so a selection made with the keyboard
     * leaves its state unchanged.
     */
    private final JButton wizardButton2;
    /**
     * Last data bank returned by a completed load wizard, shared by all instances because it is
     * static. Null means the next new-load run opens a blank wizard. Each constructor resets it,
     * and both wizard buttons overwrite it after any run whose result is not DO_NOTHING.
     */
    private static WizardDataBank wizardDataBank = null;

    public TasseldoEntityLoadDataPanel(TasseldoVariant initialVariant) {
        super(Resource.getLabel("panel_data_chargements"), initialVariant);
        // Clearing the shared data bank here means a newly built panel never seeds the wizard with
        // inputs left by an earlier panel.
        wizardDataBank = null;

        AloneEntity[] aloneEntities = {};
        // The list starts empty; the call to updateEntityList at the end of the constructor fills
        // it.
        entityList = new JList<AloneEntity>(aloneEntities);
        entityList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        entityList.setCellRenderer(new EntityRenderer(initialVariant.producibleSetsProperty()));

        // One adapter serves as both the mouse listener and the motion listener. Press, drag and
        // release all route to mousePressedImpl, while moves and exits only repaint the list.
        final MouseAdapter defaultMouseAdapter = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mousePressedImpl(e);
            }

            public void mouseDragged(MouseEvent e) {
                mousePressedImpl(e);
            }

            public void mouseReleased(MouseEvent e) {
                mousePressedImpl(e);
            }

            public void mouseMoved(MouseEvent e) {
                entityList.repaint();
            }

            public void mouseExited(MouseEvent e) {
                entityList.repaint();
            }

            // locationToIndex returns the closest cell even when the point lies below the last
            // row, so the cell bounds are checked and a press on empty list space clears the
            // selection. Example: with three 20-pixel rows, a press at y=90 maps to index 2, whose
            // bounds end at y=60, so the selection is cleared.
            private void mousePressedImpl(MouseEvent e) {
                Point point = e.getPoint();

                if (point != null) {
                    int index = entityList.locationToIndex(point);

                    if (index > -1) {
                        Rectangle rectangle = entityList.getCellBounds(index, index);

                        if (rectangle != null && !rectangle.contains(point)) {
                            entityList.clearSelection();
                        }
                    }
                }
            }

            // Runs after the press has already updated the selection, so getSelectedValue reflects
            // the clicked row for a plain click.
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // The modify-wizard button is disabled on every left click and re-enabled only
                    // when the click lands inside a row and the selected entity's producible set
                    // serial is nonzero.
                    wizardButton2.setEnabled(false);

                    Point point = e.getPoint();
                    if (point != null) {
                        int index = entityList.locationToIndex(point);
                        if (index > -1) {
                            Rectangle rectangle = entityList.getCellBounds(index, index);
                            if (rectangle != null && rectangle.contains(point)) {
                                // With several rows selected, getSelectedValue returns the entity
                                // at the lowest selected index, which is not necessarily the row
                                // just clicked.
                                AloneEntity entity = entityList.getSelectedValue();
                                if (entity.producibleSetSerialProperty().get() != 0)
                                    wizardButton2.setEnabled(true);
                            }
                        }
                    }
                }

                // Double click on an entry opens the matching edition wizard
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    Point point = e.getPoint();
                    if (point != null) {
                        int index = entityList.locationToIndex(point);
                        if (index > -1) {
                            Rectangle rectangle = entityList.getCellBounds(index, index);
                            if (rectangle != null && rectangle.contains(point)) {
                                AloneEntity entity = entityList.getSelectedValue();
                                // A group entity opens the group wizard on its group, with a
                                // factory that supplies new rectangles. Any other entity opens the
                                // single-entity wizard on that entity, with an external load and a
                                // rectangle as defaults.
                                if (entity.getRole() instanceof GroupRole) {
                                    final GroupEntityWizard myGroupEntityWizard = new GroupEntityWizard(initialVariant,
                                            ((GroupRole) entity.getRole()).getGroup(), () -> new StandardRectangle());
                                    myGroupEntityWizard.setWizardMenu(new GroupWizardMenu(myGroupEntityWizard));
                                    myGroupEntityWizard.setVisible(true);
                                } else {
                                    final AloneEntityWizard myAloneEntityWizard = new AloneEntityWizard(initialVariant,
                                            entity, new StandardExternalLoad(), new StandardRectangle());
                                    myAloneEntityWizard.setWizardMenu(
                                            new GeometryOnlyEntityWizardMenu(myAloneEntityWizard, new StandardExternalLoad()));
                                    myAloneEntityWizard.setVisible(true);
                                }
                                // The list is rebuilt once setVisible returns, so it picks up any
                                // change the wizard made. Passing null keeps the previously
                                // selected index when it is still in range.
                                updateEntityList(null);
                            }
                        }
                    }
                }
            }
        };

        entityList.addMouseListener(defaultMouseAdapter);
        entityList.addMouseMotionListener(defaultMouseAdapter);

        entityScrollPane = new JScrollPane(entityList);
        entityScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        entityScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        JPanel scrollPanel = new JPanel(new BorderLayout());
        scrollPanel.add(entityScrollPane, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JButton newButton = new JButton(Resource.getLabel("creer_nouveau") + "...");
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Unlike the double-click path, no existing entity is passed here; the external
                // load and rectangle are the wizard's starting defaults.
                final AloneEntityWizard myAloneEntityWizard = new AloneEntityWizard(initialVariant, null,
                        new StandardExternalLoad(), new StandardRectangle());
                myAloneEntityWizard.setWizardMenu(
                        new GeometryOnlyEntityWizardMenu(myAloneEntityWizard, new StandardExternalLoad()));
                myAloneEntityWizard.setVisible(true);

                // After the wizard, the last entity of the variant's list is selected. When the
                // variant has no entities, null is passed and the previous index is reused if it
                // is still valid.
                if (initialVariant.entitiesProperty().count() > 0) {
                    Entity entity = initialVariant.entitiesProperty()
                            .get(initialVariant.entitiesProperty().count() - 1);
                    updateEntityList(entity);
                } else
                    updateEntityList(null);
            }
        });
        buttonsPanel.add(newButton);

        final JButton duplicateButton = new JButton(Resource.getLabel("dupliquer"));
        duplicateButton.setEnabled(false);
        duplicateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                List<AloneEntity> selectedEntities = entityList.getSelectedValuesList();
                // Duplication acts only when exactly one row is selected, which matches the
                // enablement the selection listener gives this button.
                if (selectedEntities.size() == 1) {
                    Entity entity = selectedEntities.get(0);
                    int selectedIndex = initialVariant.entitiesProperty().indexOf(entity);
                    // The clone is inserted right after its source in the variant's entity list,
                    // and setParentModifiable attaches it to the variant. Reading back the entity
                    // at the next position then selects the clone.
                    initialVariant.entitiesProperty().add(
                            entity.cloneEntity().setParentModifiable(initialVariant),
                            selectedIndex + 1);
                    updateEntityList(initialVariant.entitiesProperty().get(selectedIndex + 1));
                }
            }
        });
        buttonsPanel.add(duplicateButton);

        JButton importButton = new JButton(Resource.getLabel("importer") + "...");
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The selector builds and shows its own dialog inside its constructor, and the
                // list is refreshed afterwards. Math.min(size - 1, 0) then selects row 0 when the
                // list has rows and -1 when it is empty; for example, size 5 gives min(4, 0) = 0.
                new EntityImportGeometrySelector(initialVariant);
                updateEntityList(null);
                entityList.setSelectedIndex(Math.min(entityList.getModel().getSize() - 1, 0));
            }
        });
        buttonsPanel.add(importButton);

        JButton exportButton = new JButton(Resource.getLabel("exporter") + "...");
        exportButton.addActionListener((ActionEvent ae) -> {
            // The export receives the variant's whole entity sequence, not only the external loads
            // shown in this list.
            new TableExportWizard(Resource.getLabel("liste_entites"), false, null, null,
                    initialVariant.entitiesProperty().sequence());
        });
        buttonsPanel.add(exportButton);

        final JButton deleteButton = new JButton(Resource.getLabel("supprimer"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List<AloneEntity> selectedEntities = entityList.getSelectedValuesList();
                if (selectedEntities.size() > 0) {
                    // An entity inside a group is removed from its group, and the group itself is
                    // dropped from the variant once it has no alone entities left. Other entities
                    // are removed from the variant directly. Example: deleting both members of a
                    // two-member group removes the group on the second pass.
                    for (AloneEntity entity : selectedEntities) {
                        if (entity.getRole() instanceof InGroupRole) {
                            InGroupRole role = (InGroupRole) entity.getRole();
                            role.getGroup().removeEntity(entity);
                            if (role.getGroup().getAloneEntities().isEmpty())
                                initialVariant.entitiesProperty().remove(role.getGroup());
                        } else
                            initialVariant.entitiesProperty().remove(entity);
                    }
                    updateEntityList(null);
                    // Same rule as after an import: row 0 is selected if any rows remain,
                    // otherwise index -1.
                    entityList.setSelectedIndex(Math.min(entityList.getModel().getSize() - 1, 0));
                }
            }
        });
        buttonsPanel.add(deleteButton);

        JButton deleteAllButton = new JButton(Resource.getLabel("supprimer_tout") + "...");
        deleteAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Entities are cleared only after an explicit Yes. Answering No or closing the
                // dialog returns another value and leaves them untouched.
                int confirmValue = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(),
                        Resource.getLabel("voulez_vous_supprimer_entites"), Resource.getLabel("confirmation"),
                        JOptionPane.YES_NO_OPTION);

                if (confirmValue == JOptionPane.YES_OPTION) {
                    // clear empties every entity of the variant, including those that are not
                    // external loads and so never appear in this list.
                    initialVariant.entitiesProperty().clear();
                    updateEntityList(null);
                    entityList.setSelectedIndex(-1);
                }
            }
        });
        buttonsPanel.add(deleteAllButton);

        JPanel northPanel = new JPanel(new GridLayout(1, 2));
        northPanel.add(buttonsPanel);

        entityList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Duplicate needs exactly one selected row and delete at least one. Temporary
                // objects are cleared first so that a deselection leaves no stale highlight.
                List<AloneEntity> selectedEntities = entityList.getSelectedValuesList();
                duplicateButton.setEnabled(selectedEntities.size() == 1);
                deleteButton.setEnabled(selectedEntities.size() > 0);
                MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();

                // The highlight is added only in the top view with a non-empty selection. The
                // temporary object captures the list of entities selected at this moment and
                // repaints that list until it is cleared.
                if (MainFrame.getMainFrame().getGraphicalPanel().getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW &&
                        selectedEntities.size() > 0) {
                    MainFrame.getMainFrame().getGraphicalPanel().addTemporaryObject(new TemporaryObject() {
                        public void paint(Graphics2D g, PaintInfo paintInfo) {
                            g.setColor(Color.RED);
                            g.setStroke(new AdaptiveStroke(3.0f, paintInfo));

                            for (AloneEntity entity : selectedEntities) {
                                Geometry geom = entity.getGeometry();
                                // World coordinates are multiplied by 15, and Y is negated so that
                                // increasing Y is drawn upward, since the Java2D Y axis points
                                // down. Example: a point at (2, 3) is drawn at (30, -45).
                                final double drawScale = 15.0;
                                double inverseZoomFactor = paintInfo.getZoomFactor();

                                if (geom instanceof Punctual) {
                                    Punctual p = (Punctual) geom;
                                    // A point is drawn as a circle whose diameter is 4 divided by
                                    // the zoom factor, shifted by half that size so it is centred
                                    // on the scaled point. With a zoom factor of 2, the circle is
                                    // 2 units wide and offset by 1 on each axis.
                                    g.draw(new Ellipse2D.Double(
                                            p.getX() * drawScale - 2.0 / inverseZoomFactor,
                                            -p.getY() * drawScale - 2.0 / inverseZoomFactor,
                                            4.00 / inverseZoomFactor,
                                            4.00 / inverseZoomFactor));
                                } else if (geom instanceof Discretizable) {
                                    Discretizable d = (Discretizable) geom;
                                    // Other geometries are discretized with the variant's
                                    // settings, and each edge is drawn as a segment between its
                                    // two nodes, with the same scale and Y flip. Geometries that
                                    // are neither Punctual nor Discretizable get no highlight.
                                    Discretized discretized = d.discretize(initialVariant.getDiscretizationInfoFor(d));
                                    for (int i = 0; i < discretized.getEdgeCount(); i++) {
                                        g.draw(new Line2D.Double(
                                                discretized.getX(discretized.getNode1Index(i)) * drawScale,
                                                -discretized.getY(discretized.getNode1Index(i)) * drawScale,
                                                discretized.getX(discretized.getNode2Index(i)) * drawScale,
                                                -discretized.getY(discretized.getNode2Index(i)) * drawScale));
                                    }
                                }
                            }
                        }
                    });
                } else {
                    MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
                }
                // The repaint is needed for the added or removed highlight to appear on the
                // graphical panel.
                MainFrame.getMainFrame().getGraphicalPanel().repaint();
            }
        });

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(northPanel, BorderLayout.NORTH);
        mainPanel.add(scrollPanel, BorderLayout.CENTER);

        JPanel buttonsPanel2 = new JPanel(new GridLayout(1, 2));

        loadWizardButton = GUIFactory.createButton(
                null,
                Images.ASSISTANT_CHARGES.getIcon(0.25f),
                "tip_assistant_charges",
                GUIConstants.DIM_30_30);

        loadWizardButton.addActionListener(e -> {
            AbstractLoadWizard.WizardResult wizardResult;
            // With no remembered data bank, the wizard starts blank. Otherwise it is seeded with
            // the last one, and if that data raises InvalidDataBankException a blank wizard is
            // opened instead.
            if (wizardDataBank == null) {
                wizardResult = new TasseldoLoadWizard().getWizardResult();
            } else {
                try {
                    wizardResult = new TasseldoLoadWizard(wizardDataBank).getWizardResult();
                } catch (WizardDataBank.InvalidDataBankException ide) {
                    wizardResult = new TasseldoLoadWizard().getWizardResult();
                }
            }

            // A DO_NOTHING result adds nothing and keeps the remembered data bank. Any other
            // result stores the new data bank and creates one producible set for the whole batch
            // of generated loads.
            if (wizardResult.getLoadsImportType() != AbstractLoadWizard.WizardResult.LoadsImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();

                final ProducibleSet producibleSet = new DefaultProducibleSet(wizardDataBank);
                initialVariant.producibleSetsProperty().add(producibleSet);

                SoilDistributedLoad[] soilDistributedLoads = wizardResult.getLoads();
                List triangles = wizardResult.getTriangles();
                // The loop runs up to the larger of the load count and the triangle count. In
                // triangle mode, each triangle becomes a geometry that takes its Z and density
                // from the first load. Otherwise, each load becomes a rectangle at its
                // coordinates, with its X length as width, its Y width as height and its
                // orientation. Example: one load and 12 triangles give 12 entities that all share
                // load 0's Z and charge.
                int maxLoadCount = Math.max(soilDistributedLoads.length, triangles.size());

                for (int index = 0; index < maxLoadCount; index++) {
                    StandardExternalLoad externalLoad = new StandardExternalLoad();

                    Geometry geometry;
                    if (wizardResult.isGeneratingTriangles()) {
                        geometry = (Geometry) triangles.get(index);
                        externalLoad.zProperty().set(soilDistributedLoads[0].getCoordinates().getZ());
                        externalLoad.densityProperty().set(soilDistributedLoads[0].getCharge());
                    } else {
                        StandardRectangle loadRectangle = new StandardRectangle();
                        loadRectangle.xProperty().set(soilDistributedLoads[index].getCoordinates().getX());
                        loadRectangle.yProperty().set(soilDistributedLoads[index].getCoordinates().getY());
                        loadRectangle.widthProperty().set(soilDistributedLoads[index].getXLength());
                        loadRectangle.heightProperty().set(soilDistributedLoads[index].getYWidth());
                        loadRectangle.orientationProperty().set(soilDistributedLoads[index].getOrientation());
                        geometry = loadRectangle;
                        externalLoad.zProperty().set(soilDistributedLoads[index].getCoordinates().getZ());
                        externalLoad.densityProperty().set(soilDistributedLoads[index].getCharge());
                    }

                    AloneEntity aloneEntity = new AloneEntity();
                    // The set's long serial is stored bit for bit in the entity's double property
                    // through longBitsToDouble. The modify button matches it back with
                    // doubleToRawLongBits, so arithmetic or rounding on this value would break
                    // that match.
                    aloneEntity.producibleSetSerialProperty().set(Double.longBitsToDouble(producibleSet.getSerial()));
                    aloneEntity.setRole(externalLoad);
                    aloneEntity.setGeometry(geometry);
                    initialVariant.entitiesProperty().add(aloneEntity);
                }
                updateEntityList(null);
            }
        });

        buttonsPanel2.add(loadWizardButton);

        wizardButton2 = GUIFactory.createButton(
                null,
                Images.ASSISTANT_CHARGES_MODIFIER.getIcon(0.25f),
                "tip_assistant_charges_modifier",
                GUIConstants.DIM_30_30);
        // Starts disabled until a left click on a row whose entity carries a nonzero serial
        // enables it.
        wizardButton2.setEnabled(false);

        wizardButton2.addActionListener(e -> {
            List<AloneEntity> selectedEntities = entityList.getSelectedValuesList();
            if (selectedEntities.size() == 1) {
                Entity entity = selectedEntities.get(0);
                ProducibleSet producibleSet = null;

                // The selected entity's serial bits are compared with each producible set's
                // serial. If no set matches, the click returns without opening the wizard.
                for (ProducibleSet ps : initialVariant.producibleSetsProperty()) {
                    if (ps.getSerial() == Double.doubleToRawLongBits(entity.producibleSetSerialProperty().get())) {
                        producibleSet = ps;
                        break;
                    }
                }

                if (producibleSet == null)
                    return;

                AbstractLoadWizard.WizardResult wizardResult;
                // Same seeding rule as the new-load button, except that the wizard is seeded with
                // this set's own data bank instead of the shared one.
                if (producibleSet.getDataBank() == null) {
                    wizardResult = new TasseldoLoadWizard().getWizardResult();
                } else {
                    try {
                        wizardResult = new TasseldoLoadWizard(producibleSet.getDataBank()).getWizardResult();
                    } catch (WizardDataBank.InvalidDataBankException ide) {
                        wizardResult = new TasseldoLoadWizard().getWizardResult();
                    }
                }

                if (wizardResult.getLoadsImportType() != AbstractLoadWizard.WizardResult.LoadsImportType.DO_NOTHING) {
                    // Removing by index while walking downward keeps the indices still to be
                    // visited valid. Example: removing index 5 does not shift entities 0 to 4.
                    for (int index = initialVariant.entitiesProperty().count() - 1; index >= 0; index--) {
                        if (Double.doubleToRawLongBits(initialVariant.entitiesProperty().get(index)
                                .producibleSetSerialProperty().get()) == producibleSet.getSerial())
                            initialVariant.entitiesProperty().remove(index);
                    }
                    // The old set is dropped only after its entities. The shared wizardDataBank is
                    // then replaced, so the next new-load run starts from these inputs.
                    initialVariant.producibleSetsProperty().remove(producibleSet);

                    wizardDataBank = wizardResult.getDataBank();
                    final ProducibleSet newProducibleSet = new DefaultProducibleSet(wizardDataBank);
                    initialVariant.producibleSetsProperty().add(newProducibleSet);

                    SoilDistributedLoad[] soilDistributedLoads = wizardResult.getLoads();
                    List triangles = wizardResult.getTriangles();
                    int maxLoadCount = Math.max(soilDistributedLoads.length, triangles.size());

                    // Rebuilds the entities exactly as the new-load button does, tagged with the
                    // serial of the replacement set.
                    for (int index = 0; index < maxLoadCount; index++) {
                        StandardExternalLoad externalLoad = new StandardExternalLoad();

                        Geometry geometry;
                        if (wizardResult.isGeneratingTriangles()) {
                            geometry = (Geometry) triangles.get(index);
                            externalLoad.zProperty().set(soilDistributedLoads[0].getCoordinates().getZ());
                            externalLoad.densityProperty().set(soilDistributedLoads[0].getCharge());
                        } else {
                            StandardRectangle loadRectangle = new StandardRectangle();
                            loadRectangle.xProperty().set(soilDistributedLoads[index].getCoordinates().getX());
                            loadRectangle.yProperty().set(soilDistributedLoads[index].getCoordinates().getY());
                            loadRectangle.widthProperty().set(soilDistributedLoads[index].getXLength());
                            loadRectangle.heightProperty().set(soilDistributedLoads[index].getYWidth());
                            loadRectangle.orientationProperty().set(soilDistributedLoads[index].getOrientation());
                            geometry = loadRectangle;
                            externalLoad.zProperty().set(soilDistributedLoads[index].getCoordinates().getZ());
                            externalLoad.densityProperty().set(soilDistributedLoads[index].getCharge());
                        }

                        AloneEntity aloneEntity = new AloneEntity();
                        aloneEntity.producibleSetSerialProperty().set(Double.longBitsToDouble(newProducibleSet.getSerial()));
                        aloneEntity.setRole(externalLoad);
                        aloneEntity.setGeometry(geometry);
                        initialVariant.entitiesProperty().add(aloneEntity);
                    }
                    updateEntityList(null);
                }
            }
        });

        buttonsPanel2.add(wizardButton2);

        buttonsPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        southPanel.add(buttonsPanel2);

        mainPanel.add(southPanel, BorderLayout.SOUTH);

        mainPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("panel_data_chargements")));

        addCentralPanel(mainPanel);

        // Fills the list for the first time once all buttons exist, since the rebuild can fire the
        // selection listener that enables or disables them.
        updateEntityList(null);
    }

    /**
     * Rebuilds the JList from the variant. EntityFilter groups entities by sorted role class and
     * then by an inner key. Entities whose role is an ExternalLoad, or an InGroupRole wrapping
     * one, are kept in that order. selectedEntity chooses the row to select; when it is null or
     * not found, the previously selected index is reused.
     */
    private void updateEntityList(Entity selectedEntity) {
        EntityFilter entityFilter = new EntityFilter(variant.entitiesProperty());
        Sequence<?> sortedClasses = entityFilter.getSortedRolesClasses();
        Map<?, ?> classEntitiesMap = entityFilter.getMappedEntities();

        // Captured before the data is replaced, so it can serve as the fallback selection.
        int selectedEntityIndex = entityList.getSelectedIndex();
        List<AloneEntity> auxiliaryList = new ArrayList<>();

        int idx = 0;
        for (Object geometryEntityClass : sortedClasses) {
            Map<?, ?> entityClassesMap = (Map<?, ?>) classEntitiesMap.get(geometryEntityClass);

            for (Object cls : entityClassesMap.keySet()) {
                for (Object item : (List2<?>) entityClassesMap.get(cls)) {
                    AloneEntity entity = (AloneEntity) item;
                    if ((entity.getRole() instanceof ExternalLoad) ||
                            (entity.getRole() instanceof InGroupRole &&
                                    ((InGroupRole) entity.getRole()).getRole() instanceof ExternalLoad)) {
                        auxiliaryList.add(entity);

                        // idx counts only the kept entities, so it equals the row the entity will
                        // occupy. Example: if the first kept entity is the one passed in, row 0 is
                        // selected.
                        if (selectedEntity != null && selectedEntity.equals(entity))
                            selectedEntityIndex = idx;
                        idx++;
                    }
                }
            }
        }

        entityList.setSelectedIndex(-1);
        AloneEntity[] entityArray = new AloneEntity[auxiliaryList.size()];
        idx = 0;
        for (AloneEntity entity : auxiliaryList)
            entityArray[idx++] = entity;
        entityList.setListData(entityArray);
        // Both the list and its scroll pane are revalidated so the scroll bars follow the new row
        // count.
        entityList.revalidate();
        entityScrollPane.revalidate();

        // The old or found index is applied only if it lies inside the new list, for example index
        // 4 after a deletion that leaves four rows is skipped. Selecting fires the selection
        // listener, which redraws the highlight.
        if (selectedEntityIndex > -1 && selectedEntityIndex < entityList.getModel().getSize())
            entityList.setSelectedIndex(selectedEntityIndex);

        entityScrollPane.getParent().repaint();
        notifyInputPanel();
    }

    @Override
    public void clearSelections() {
        // Clearing the temporary objects as well removes the red highlight that the selection
        // listener added.
        entityList.clearSelection();
        MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
        // Offers one top view and two front views; getDefaultViewType picks the top view.
        return new SmartList<ViewType>()
                .add2(ViewType.GLOBAL_TOP_REAL_VIEW)
                .add2(ViewType.GLOBAL_X_FRONT_REAL_VIEW)
                .add2(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_TOP_REAL_VIEW;
    }

    /**
     * Computes the axes and bounds the graphical panel uses for a view. Min and max searches start
     * from the sentinels 1e100 and -1e100, so the first node seen replaces them.
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        double minX = 1.00e100;
        double maxX = -1.00e100;
        double minY = 1.00e100;
        double maxY = -1.00e100;

        GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(true);

        // Top view: the bounds cover every entity's geometries, not only external loads. Points
        // count directly and other geometries count through their discretized nodes. This branch
        // returns from inside itself, using the unit square 0..1 by 0..1 when minX is still the
        // sentinel, for example for a variant with no entities.
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
            for (Entity entity : variant.entitiesProperty()) {
                for (Geometry geometry : entity.getGeometries()) {
                    if (geometry instanceof Punctual) {
                        Punctual p = (Punctual) geometry;
                        double nodeX = p.getX();
                        double nodeY = p.getY();

                        if (nodeX < minX) minX = nodeX;
                        if (nodeX > maxX) maxX = nodeX;
                        if (nodeY < minY) minY = nodeY;
                        if (nodeY > maxY) maxY = nodeY;
                    } else if (geometry instanceof Discretizable) {
                        Discretizable d = (Discretizable) geometry;

                        Discretized discretized = d.discretize(variant.getDiscretizationInfoFor(d));

                        for (int point = 0; point < discretized.getNodeCount(); point++) {
                            double nodeX = discretized.getX(point);
                            double nodeY = discretized.getY(point);

                            if (nodeX < minX) minX = nodeX;
                            if (nodeX > maxX) maxX = nodeX;
                            if (nodeY < minY) minY = nodeY;
                            if (nodeY > maxY) maxY = nodeY;
                        }
                    }
                }
            }

            if (minX == 1.00e100) {
                return CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X")
                        .setVerticalLabel("Y")
                        .setGraphicalBounds(new DefaultGraphicalBounds(0.00, 1.00, 0.00, 1.00))
                        .build();
            } else {
                return CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X")
                        .setVerticalLabel("Y")
                        .setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, minY, maxY))
                        .build();
            }
        } else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
            // X-front view, with Y as the horizontal axis and Z as the vertical axis. Only
            // external loads count: Y comes from discretized nodes and Z from each load's
            // zProperty. The mins and maxes are not reset per entity, so each union adds the
            // running extent so far. Example: loads at Z 1 and Z 3 over Y ranges 0..2 and 5..6 end
            // with Y 0..6 and Z 1..3.
            double minZ = 1.00e100;
            double maxZ = -1.00e100;
            minY = 1.00e100;
            maxY = -1.00e100;

            for (Entity entity : ListPropertyUtils.filterListProperty(
                    variant.entitiesProperty(), e -> e.getRole() instanceof ExternalLoad)) {

                for (Geometry geometry : entity.getGeometries()) {
                    if (geometry instanceof Discretizable) {
                        Discretizable d = (Discretizable) geometry;

                        Discretized discretized = d.discretize(variant.getDiscretizationInfoFor(d));

                        for (int point = 0; point < discretized.getNodeCount(); point++) {
                            double nodeY = discretized.getY(point);

                            if (nodeY < minY) minY = nodeY;
                            if (nodeY > maxY) maxY = nodeY;
                        }
                    }
                }

                double nodeZ = ((ExternalLoad) entity.getRole()).zProperty().get();

                if (nodeZ < minZ) minZ = nodeZ;
                if (nodeZ > maxZ) maxZ = nodeZ;

                graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(minY, maxY, minZ, maxZ));
            }
        } else {
            // Any other view works the same way with X as the horizontal axis, and punctual
            // geometries add no X extent.
            double minZ = 1.00e100;
            double maxZ = -1.00e100;
            minX = 1.00e100;
            maxX = -1.00e100;

            for (Entity entity : ListPropertyUtils.filterListProperty(
                    variant.entitiesProperty(), e -> e.getRole() instanceof ExternalLoad)) {

                for (Geometry geometry : entity.getGeometries()) {
                    if (geometry instanceof Discretizable) {
                        Discretizable d = (Discretizable) geometry;

                        Discretized discretized = d.discretize(variant.getDiscretizationInfoFor(d));

                        for (int point = 0; point < discretized.getNodeCount(); point++) {
                            double nodeX = discretized.getX(point);

                            if (nodeX < minX) minX = nodeX;
                            if (nodeX > maxX) maxX = nodeX;
                        }
                    }
                }

                double nodeZ = ((ExternalLoad) entity.getRole()).zProperty().get();

                if (nodeZ < minZ) minZ = nodeZ;
                if (nodeZ > maxZ) maxZ = nodeZ;

                graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(minX, maxX, minZ, maxZ));
            }
        }

        if (visibilityProvider.isFoxtaObjectVisible(variant.calculationPointsProperty().get()) &&
                viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
            for (int pointIndex = 0; pointIndex < variant.calculationPointsProperty().get().
                    getCalculationPointCount(); pointIndex++) {

                CalculationPoint pt = variant.calculationPointsProperty().get().getCalculationPoint(pointIndex);
                graphicalBounds.setAsUnionWith(new Rectangle2D.Double(pt.getX(), pt.getY(), 0.00, 0.00));
            }
        }

        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
            return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Y")
                    .setGraphicalBounds(graphicalBounds)
                    .build();
        } else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
            // The horizontal axis is labelled Y and the vertical axis Z, matching the extents
            // gathered for the X-front view.
            return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("Y")
                    .setVerticalLabel("Z")
                    .setGraphicalBounds(graphicalBounds)
                    .build();
        } else {
            // The horizontal axis is labelled X and the vertical axis Z, matching the extents
            // gathered in the last branch.
            return CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Z")
                    .setGraphicalBounds(graphicalBounds)
                    .build();
        }
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public void updateDataPanel() {
        // Do nothing
    }

    @Override
    public boolean isCorrectlyFilled() {
        // The panel counts as filled when every entity's isValid holds. allMatch on an empty
        // stream returns true, so a variant with no entities is accepted.
        return variant.entitiesProperty().sequence()
                .stream()
                .allMatch(x -> x.isValid());
    }

    @Override
    public String getErrorTooltip() {
        return "";
    }

    @Override
    public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
        // The print shot takes the graphical panel's current visibilities and view type, so a
        // print matches what is on screen at call time.
        return new TasseldoGraphicsPrintShot(
                variant, this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        List2<FoxtaObjectVisibility> foxtaObjectVisibilities = new SmartList<>();

        // The top view draws loads through the surface renderer. Other views use the side renderer
        // and clear temporary objects first, because the selection highlight is painted from X and
        // Y coordinates only.
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
            foxtaObjectVisibilities.add(
                    new DefaultFoxtaObjectVisibility(getTopViewLoadEntitiesRenderer(variant), true));
        } else {
            MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
            foxtaObjectVisibilities.add(
                    new DefaultFoxtaObjectVisibility(getSideViewLoadEntitiesRenderer(variant), true));
        }

        // Calculation points are added after the loads in every view, so the list always holds
        // exactly two visibilities.
        foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.calculationPointsProperty().get(), true));
        return foxtaObjectVisibilities;
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(Point mousePosition, Point2D userPosition, ViewType viewType) {
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    private FoxtaObject getSideViewLoadEntitiesRenderer(TasseldoVariant variant) {
        // Both renderers receive a filtered view of the variant's entities that holds only
        // external-load roles, drawn in solid red and in a translucent red with alpha 70 of 255.
        ReadOnlyListProperty<Entity> loads =
                ListPropertyUtils.filterListProperty(variant.entitiesProperty(), x -> x.getRole() instanceof ExternalLoad);

        return new SideLoadEntityRenderer(
                Resource.getLabel("charges_reparties"), loads, Color.RED, new Color(255, 0, 0, 70), false);
    }

    private FoxtaObject getTopViewLoadEntitiesRenderer(TasseldoVariant variant) {
        ReadOnlyListProperty<Entity> loads =
                ListPropertyUtils.filterListProperty(variant.entitiesProperty(), x -> x.getRole() instanceof ExternalLoad);

        return new SurfaceEntityRenderer(
                Resource.getLabel("charges_reparties"), loads, Color.RED, new Color(255, 0, 0, 70), false);
    }

    /**
     * Dialog that fixes the role to a standard external load and lets the user pick a rectangle or
     * triangle geometry from a drop-down button. The validate button starts a clipboard import of
     * entities with the chosen geometry and role classes into the container, then closes the
     * dialog; cancel just disposes it.
     */
    private class EntityImportGeometrySelector extends Wizard {
        private Geometry currentGeometry;
        private Role currentRole;

        private final EntityContainer entityContainer;

        private final JButton geomButton;
        /**
         * Together with lastOpenedMenuIndex, this timestamp stops a press on geomButton from
         * reopening the popup that the same press has just closed.
         */
        private long lastTimeBecomeInvisible;
        private int lastOpenedMenuIndex;

        private final JPopupMenu geomPopup;

        public EntityImportGeometrySelector(EntityContainer entityContainer) {
            super(MainFrame.getMainFrame(), Resource.getLabel("selection_entite_import"), true);

            this.entityContainer = entityContainer;

            currentGeometry = new StandardRectangle();
            currentRole = new StandardExternalLoad();

            lastTimeBecomeInvisible = System.currentTimeMillis();
            lastOpenedMenuIndex = 0;

            JPanel entitySelectionPanel = new JPanel(new GridLayout(1, 2));

            JLabel roleLabel = new JLabel();
            roleLabel.setText(currentRole.getTypeName());
            roleLabel.setIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
            roleLabel.setBackground(new Color(147, 197, 132).darker());
            roleLabel.setHorizontalAlignment(SwingConstants.CENTER);
            roleLabel.setOpaque(true);

            entitySelectionPanel.add(roleLabel);

            geomButton = new JButton();
            geomButton.setText(Resource.getLabel("definir_geometrie"));
            geomButton.setMargin(new Insets(0, 0, 0, 0));
            geomButton.setIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
            geomButton.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));

            entitySelectionPanel.add(geomButton);

            geomPopup = new JPopupMenu();
            // Mirrors the popup's visibility in the button's selected state and records when the
            // popup closes, for the 100 ms check in InitializeListeners.
            geomPopup.addPopupMenuListener(
                    new PopupMenuAdapter() {
                        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                            geomButton.setSelected(true);
                        }

                        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                            lastTimeBecomeInvisible = System.currentTimeMillis();
                            geomButton.setSelected(false);
                        }
                    });

            entitySelectionPanel.setPreferredSize(new Dimension(800, 40));

            JPanel mainPanel = new JPanel(new BorderLayout());
            add(mainPanel);

            mainPanel.add(entitySelectionPanel, BorderLayout.NORTH);

            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

            JPanel gridPanel = new JPanel(new GridLayout(1, 3, 20, 0));
            buttonsPanel.add(gridPanel);

            WizardButton validateButton = new WizardButton(Resource.getLabel("valider"));
            gridPanel.add(validateButton);
            validateButton.setActionListener(new ValidationAction());

            WizardButton cancelButton = new WizardButton(Resource.getLabel("annuler"));
            gridPanel.add(cancelButton);
            cancelButton.setActionListener(
                    new evrilio.common.event.ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            dispose();
                        }
                    });

            // Fills the popup, the button text and the icon before the listeners are attached and
            // the dialog appears at the end of the constructor.
            updateTextAndIcons();
            InitializeListeners();

            setSize(500, 120);
            setResizable(false);
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setVisible(true);
        }

        private Icon getSmallIcon(Geometry geom, Role role) {
            // Relies on EntityIconUtilities returning an ImageIcon; any other Icon type makes this
            // cast throw a ClassCastException.
            Image img = ((ImageIcon) EntityIconUtilities.getIcon(geom, role)).getImage();
            Image smallerImg = getScaledImage(img, 25, 25);

            return new ImageIcon(smallerImg);
        }

        private Image getScaledImage(Image img, int w, int h) {
            // Draws the image into a new w by h ARGB buffer with bilinear interpolation, then
            // disposes the Graphics2D to release it before returning.
            BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = resizedImg.createGraphics();

            g2.setRenderingHint(
                    RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(img, 0, 0, w, h, null);
            g2.dispose();

            return resizedImg;
        }

        private void InitializeListeners() {
            geomButton.addMouseListener(
                    new MouseAdapter() {
                        public void mousePressed(MouseEvent e) {
                            // A press opens the popup below the button unless this popup was the
                            // last one opened and it closed within the last 100 ms, so a press
                            // that has just closed it does not reopen it. Example: popup hidden at
                            // 1000 ms and press handled at 1040 ms gives 40, which is not above
                            // 100, so the popup stays closed.
                            if (lastOpenedMenuIndex != 1 ||
                                    System.currentTimeMillis() - lastTimeBecomeInvisible > 100) {

                                lastOpenedMenuIndex = 1;
                                geomPopup.show(geomButton, 0, geomButton.getHeight());
                            }
                        }

                        public void mouseEntered(MouseEvent me) {
                            if (isPopupMenuOpened() && !geomPopup.isVisible()) {
                                lastOpenedMenuIndex = 1;
                                geomPopup.show(geomButton, 0, geomButton.getHeight());
                            }
                        }
                    });
        }

        private void updateTextAndIcons() {
            // Forces the geometry to match the role: surface roles get a rectangle, path roles a
            // line and punctual roles a point, unless the current geometry already has that kind.
            // Other roles leave the geometry unchanged.
            if (currentRole instanceof SurfaceRole && !(currentGeometry instanceof Surface))
                currentGeometry = new StandardRectangle();
            else if (currentRole instanceof PathRole && !(currentGeometry instanceof Path))
                currentGeometry = new StandardLine();
            else if (currentRole instanceof PunctualRole && !(currentGeometry instanceof Punctual))
                currentGeometry = new StandardPoint();

            // The popup, button text and button icon are then refreshed from the geometry, which
            // may have just been replaced.
            updateGeometryMenu(currentGeometry);
            setGeometryText(currentGeometry.getTypeName());
            setGeometryIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
        }

        private boolean isPopupMenuOpened() {
            return (geomPopup.isVisible());
        }

        private void setSurfaceGeometryMenu() {
            // The popup is emptied before the rectangle and triangle items are added, so repeated
            // calls never duplicate entries. Each item's icon uses the current role only when it
            // is a SurfaceRole, and null otherwise.
            geomPopup.removeAll();

            JMenuItem menuItem = GUIFactory.createMenuItem(geomPopup, "rectangle2",
                    getSmallIcon(
                            new StandardRectangle(),
                            !(currentRole instanceof SurfaceRole) ? null : currentRole));
            // Choosing an item replaces the geometry and reruns updateTextAndIcons, which also
            // rebuilds this popup.
            menuItem.addActionListener((ActionEvent e) -> {
                currentGeometry = new StandardRectangle();
                updateTextAndIcons();
            });

            menuItem = GUIFactory.createMenuItem(geomPopup, "triangle",
                    getSmallIcon(
                            new StandardTriangle(),
                            !(currentRole instanceof SurfaceRole) ? null : currentRole));
            menuItem.addActionListener((ActionEvent e) -> {
                currentGeometry = new StandardTriangle();
                updateTextAndIcons();
            });
        }

        private void setGeometryText(String geometryName) {
            // The appended down-pointing triangle character marks the button as a drop-down.
            geomButton.setText(geometryName + " \u25bc");
        }

        private void setGeometryIcon(Icon ic) {
            geomButton.setIcon(ic);
        }

        private void updateGeometryMenu(Geometry geom) {
            // Only surface geometries rebuild the popup; for other kinds, the items already in it
            // stay.
            if (geom instanceof Surface)
                setSurfaceGeometryMenu();
        }

        private class ValidationAction implements evrilio.common.event.ActionListener {
            public void actionPerformed(ActionEvent ae) {
                // The import worker receives the classes of the chosen geometry and role, not the
                // instances, and targets entityContainer. The selector disposes itself only after
                // the clipboard wizard has been constructed.
                new ClipboardImportWizard<>(
                        new EntityImportWorker(
                                entityContainer,
                                currentGeometry.getClass(),
                                currentRole.getClass()));
                dispose();
            }
        }
    }
}
