/*
 * Shows and edits a variant's calculation points in a table, and tells the graphical panel what to
 * draw and which bounds to use. The constructor binds the table to the variant's calculation
 * points. Listeners on selection and on the table model keep the modify-wizard button's enabled
 * state current. Button clicks go to actionPerformed, which adds or removes rows, deletes a whole
 * group, creates a new group of points through a wizard, or regenerates the selected point's
 * group; it then refreshes the button, the scroll pane and the input panel.
 * getCoordinateSystemInfo builds view bounds from entity geometry and points, and
 * isCorrectlyFilled checks that points exist and, in one interpolation mode, that they lie inside
 * the surveys' convex hull. A static data bank, cleared by each constructor call, carries the last
 * accepted wizard input to the next creation wizard.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;
import org.apache.commons.math3.geometry.euclidean.twod.hull.AklToussaintHeuristic;
import org.apache.commons.math3.geometry.euclidean.twod.hull.MonotoneChain;
import org.apache.commons.math3.geometry.partitioning.Region;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.SideLoadEntityRenderer;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointTableModel;
import evrilio.foxta.gui.wizard.TasseldoCalculationPointWizard;
import evrilio.property.ReadOnlyListProperty;

/**
 * Every method outside the constructor reaches the edited variant through the inherited variant
 * field; inside the constructor the anonymous listeners capture the constructor parameter, which
 * is the same object passed to super.
 */
public class TasseldoCalculationPointDataPanel extends AbstractDataPanel<TasseldoVariant> implements ActionListener
{
    /**
     * Table row indexes are used directly as calculation point indexes
     * (getCalculationPoint(table.getSelectedRow())), so rows must stay in the same order as the
     * points in the variant.
     */
    private final DynamicXTable table;

    /**
     * Button strip whose add, delete, modify and delete-all buttons actionPerformed tells apart by
     * identity with the event source.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;


    /**
     * Opens a fresh wizard that creates a new group of points, prefilled from the static data bank
     * when one is set.
     */
    private final JButton wizardButton;
    /**
     * Reopens the wizard for the group of the selected point; it is enabled only while the
     * selected point has a non-zero producible set serial, and it starts disabled because nothing
     * is selected yet.
     */
    private final JButton wizardButton2;

    /**
     * Shared by all instances of this panel. Each accepted wizard run, from either button, stores
     * its data bank here, and the creation wizard restores from it.
     */
    private static WizardDataBank wizardDataBank = null;


    public TasseldoCalculationPointDataPanel(TasseldoVariant variant)
    {
        super(Resource.getLabel("panel_data_points_calcul"), variant);

        // Resets the shared data bank, so each newly built panel's first creation wizard opens
        // with its own defaults.
        wizardDataBank = null;

        SmartConstraints c = new SmartConstraints(0, 0);

        c.insets = new Insets(2, 5, 2, 5);


        TasseldoCalculationPointTableModel model = new TasseldoCalculationPointTableModel(variant);
        table = new DynamicXTable(model);
        // Forwards table selection to the variant's calculation points. The property is read at
        // every call, so a replaced calculation-point object is still found, but the held object
        // must implement SelectableContainer or the cast fails.
        table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(table)
        {
            public SelectableContainer getSelectableContainer()
            {
                return (SelectableContainer)variant.calculationPointsProperty().get();
            }
        });

        // Recomputes the modify-wizard button state on every selection change.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                try
                {
                    // Any exception thrown while looking up the selected point disables the button
                    // instead of escaping the listener.
                    wizardButton2.setEnabled((table.getSelectedRow() > -1) && (variant.calculationPointsProperty().get()).getCalculationPoint(table.getSelectedRow()).getProducibleSetSerial() != 0);
                }
                catch (Exception exception)
                {
                    wizardButton2.setEnabled(false);
                }
            }
        });

        // Model changes, for example cell edits, get the same button check and then
        // notifyInputPanel, just as actionPerformed does after each click.
        table.getDirectTableModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                try
                {
                    wizardButton2.setEnabled((table.getSelectedRow() > -1) && (variant.calculationPointsProperty().get()).getCalculationPoint(table.getSelectedRow()).getProducibleSetSerial() != 0);
                }
                catch (Exception exception)
                {
                    wizardButton2.setEnabled(false);
                }

                notifyInputPanel();
            }
        });



        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Double cells use a custom editor and a renderer that is given the model; Integer and
        // String cells are rendered centred.
        table.setDefaultEditor(Double.class, new SmartCellEditor());
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));


        JPanel pnlBigTable = new JPanel(new BorderLayout());
        pnlBigTable.add(scrollPane, BorderLayout.CENTER);

        pnlBigTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("points_calcul")));



        // Bottom strip: the two wizard buttons sit on the left in a one-row grid with a lowered
        // etched border, and the row buttons sit on the right.
        JPanel pnlARMIE = new JPanel(new BorderLayout());
                       JPanel pnlGauche = new JPanel();
                       JPanel pnlGauche2 = new JPanel(new GridLayout(1, 1));

                           wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_POINTS.getIcon(0.25F), "tip_assistant_points_calcul", GUIConstants.DIM_30_30);

                           wizardButton.addActionListener(this);
                         pnlGauche2.add(wizardButton);

                           wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_POINTS_MODIFIER.getIcon(0.25F), "tip_assistant_points_calcul_modifier", GUIConstants.DIM_30_30);

                           wizardButton2.setEnabled(false);
                           wizardButton2.addActionListener(this);
                         pnlGauche2.add(wizardButton2);

                         pnlGauche2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                       pnlGauche.add(pnlGauche2);
            pnlAjoutSupp = new ARMIEButtonsPanel(0);

            // Ties the button strip to the table so its buttons act on this table.
            pnlAjoutSupp.setTable(table, Resource.getLabel("table_points_calcul"));


            pnlARMIE.add(pnlGauche, BorderLayout.WEST);
            pnlARMIE.add(pnlAjoutSupp, BorderLayout.EAST);


        // Clicks on the strip's buttons come back to this panel's actionPerformed, like those of
        // the two wizard buttons.
        pnlAjoutSupp.setActionListener(this);

        JPanel pnlDataPanels = new JPanel(new BorderLayout());
        pnlDataPanels.add(pnlBigTable, BorderLayout.CENTER);
        // The strip goes into the titled table panel, so it is drawn inside that border under the
        // scroll pane.
        pnlBigTable.add(pnlARMIE, BorderLayout.SOUTH);


        JPanel pnlCalculationPointPanel = new JPanel(new BorderLayout());
        pnlCalculationPointPanel.add(pnlDataPanels, BorderLayout.CENTER);


        addCentralPanel(pnlCalculationPointPanel);
    }


    @Override
    public void clearSelections()
    {
        // Clearing the table selection also fires the selection listeners, which disable the
        // modify-wizard button.
        table.clearSelection();
    }


    @Override
    public Sequence<ViewType> getViewTypes()
    {
        // Offers the top view and two side views; getCoordinateSystemInfo treats every view other
        // than the top view and the X-front view like the third one.
        return new SmartList().add2(ViewType.GLOBAL_TOP_REAL_VIEW).add2(ViewType.GLOBAL_X_FRONT_REAL_VIEW).add2(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
    }


    @Override
    public ViewType getDefaultViewType()
    {
        return ViewType.GLOBAL_TOP_REAL_VIEW;
    }


    /**
     * Picks the axis pair by view type: top gives X/Y, X-front gives Y/Z, and any other view gives
     * X/Z. In each branch the minimum and maximum start at 1e100 and -1e100 so that the first
     * value seen replaces them, and the bounds only grow through setAsUnionWith. Every builder
     * uses increasing axes on both sides.
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider)
    {
        // The bounds of the view: the top view adds the extent of the entity coordinates to
        // them, the side views that of the external loads, and the calculation-point unions below
        // apply to every view.
        GraphicalBounds globalBounds = new DefaultGraphicalBounds(true);

        // Top view: a Punctual geometry adds its own point, a Discretizable one adds every node of
        // its discretization, and other geometry kinds are ignored. Every entity counts here,
        // whatever its role.
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
        {
            double minX =  1e100;
            double maxX = -1e100;
            double minY =  1e100;
            double maxY = -1e100;

            for (Iterator<Entity> iterator = variant.entitiesProperty().iterator(); iterator.hasNext();)
            {
                Entity entity = iterator.next();
                Iterator<Geometry> iterator2 = entity.getGeometries().iterator();
                while (iterator2.hasNext())
                {
                    Geometry geometry = iterator2.next();

                    if (geometry instanceof Punctual)
                    {
                    Punctual punctual = (Punctual)geometry;
                    double x = punctual.getX();
                    double y =  punctual.getY();

                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                    }
                    else
                    if (geometry instanceof Discretizable)
                    {
                    Discretizable discretizable = (Discretizable)geometry;
                    // Discretization runs again on each call, with the variant's settings for that
                    // geometry.
                    Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
                    for (int i = 0; i < discretized.getNodeCount(); i++)
                    {
                        double x = discretized.getX(i);
                        double y =  discretized.getY(i);

                        if (x < minX) minX = x;
                        if (x > maxX) maxX = x;
                        if (y < minY) minY = y;
                        if (y > maxY) maxY = y;
                    }
                    }
                }
            }

            // No entity geometry and no shown calculation point: fall back to a unit square
            if (minX == 1e100 && (!visibilityProvider.isFoxtaObjectVisible(variant.calculationPointsProperty().get())
                    || variant.calculationPointsProperty().get().getCalculationPointCount() == 0))
                return CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X")
                        .setVerticalLabel("Y")
                        .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 1.0, 0.0, 1.0))
                        .build();

            // Skipped when no geometry was seen, so the 1e100 sentinels never enter the bounds.
            // For example, points (0,0) and (10,5) give X 0..10 and Y 0..5.
            if (minX != 1e100)
                globalBounds.setAsUnionWith(new DefaultGraphicalBounds(minX, maxX, minY, maxY));
        }
        else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
        {
            // X-front view: only entities whose role is ExternalLoad count. Node Y values span the
            // horizontal axis and each load's z value spans the vertical one. Punctual geometries
            // are not read here.
            double minZ =  1e100;
            double maxZ =  -1e100;
            double minY =  1e100;
            double maxY =  -1e100;

            ReadOnlyListProperty<Entity> entities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad);
            for (Iterator<Entity> iterator = entities.iterator(); iterator.hasNext();)
            {
                Entity entity = iterator.next();
                for (Iterator<Geometry> iterator2 = entity.getGeometries().iterator(); iterator2.hasNext();)
                {
                    Geometry geometry = iterator2.next();

                    if (geometry instanceof Discretizable)
                    {
                        Discretizable discretizable = (Discretizable)geometry;
                        Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
                        for (int i = 0; i < discretized.getNodeCount(); i++)
                        {
                            double y = discretized.getY(i);
                            if (y < minY) minY = y;
                            if (y > maxY) maxY = y;
                        }
                    }
                }

                // The cast holds because the list was filtered on ExternalLoad roles.
                ExternalLoad externalLoad = (ExternalLoad)entity.getRole();
                double z = externalLoad.zProperty().get();
                if (z < minZ) minZ = z;
                if (z > maxZ) maxZ = z;

                // The union is taken after each entity with the running extent, so the result
                // matches a single union at the end. For example, loads at z 2 and 5 whose nodes
                // span Y 0..4 give Y 0..4 and Z 2..5.
                globalBounds.setAsUnionWith(new DefaultGraphicalBounds(minY, maxY, minZ, maxZ));
            }
        }
        else
        {
            // Other side views mirror the X-front branch but use node X values for the horizontal
            // axis.
            double minZ =  1e100;
            double maxZ =  -1e100;
            double minX =  1e100;
            double maxX =  -1e100;

            ReadOnlyListProperty<Entity> entities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad);
            for (Iterator<Entity> iterator = entities.iterator(); iterator.hasNext();)
            {
                Entity entity = iterator.next();
                for (Iterator<Geometry> iterator2 = entity.getGeometries().iterator(); iterator2.hasNext();)
                {
                    Geometry geometry = iterator2.next();

                    if (geometry instanceof Discretizable)
                    {
                        Discretizable discretizable = (Discretizable)geometry;
                        Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
                        for (int i = 0; i < discretized.getNodeCount(); i++)
                        {
                            double x = discretized.getX(i);
                            if (x < minX) minX = x;
                            if (x > maxX) maxX = x;
                        }
                    }
                }

                ExternalLoad externalLoad = (ExternalLoad)entity.getRole();
                double z = externalLoad.zProperty().get();
                if (z < minZ) minZ = z;
                if (z > maxZ) maxZ = z;

                globalBounds.setAsUnionWith(new DefaultGraphicalBounds(minX, maxX, minZ, maxZ));
            }
        }

        // Calculation points widen the bounds only when the visibility provider shows them. Each
        // one is a zero-size rectangle, so the union just reaches out to include it. For example,
        // top bounds X 0..10, Y 0..5 and a point at (12,-1) give X 0..12, Y -1..5.
        if (visibilityProvider.isFoxtaObjectVisible(variant.calculationPointsProperty().get()))
        {
            if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
            {
                for (int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
                {
                    CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
                    globalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), calculationPoint.getY(), 0d, 0d));
                }
            }
            else
            if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
            {
                for (int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
                {
                    CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
                    // X-front view plots a point's Y horizontally and its Z vertically.
                    globalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getY(), calculationPoint.getZ(), 0d, 0d));
                }
            }
            else
            {
                for (int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
                {
                    CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
                    // Other side views plot a point's X horizontally and its Z vertically.
                    globalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), calculationPoint.getZ(), 0d, 0d));
                }
            }
        }

        // Only the axis labels differ between the three results; all use the bounds built above.
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
        {
            return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Y")
                .setGraphicalBounds(globalBounds)
                .build();
        }
        if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
        {
            return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("Y")
                .setVerticalLabel("Z")
                .setGraphicalBounds(globalBounds)
                .build();
        }
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Z")
                .setGraphicalBounds(globalBounds)
                .build();
    }


    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType)
    {
        // Every view uses the default local transform.
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }


    @Override
    public void updateDataPanel()
    {
    }


    /**
     * Fails when there are no points. When the stratigraphy comes from surveys and interpolation
     * is linear, every point must also not be OUTSIDE the surveys' hull, so a point on the hull
     * boundary passes. For example, surveys (0,0), (10,0), (0,10) and a point (6,6) give
     * x+y=12>10, which is outside, so the result is false.
     */
    @Override
    public boolean isCorrectlyFilled()
    {
        if ((variant.calculationPointsProperty().get()).getCalculationPointCount() == 0)
            return false;

        // With linear interpolation between surveys, every calculation point must lie inside the surveys' convex hull
        if ((variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_SURVEYS) &&
            (variant.interpolationMethodProperty().get() == InterpolationMethod.LINEAR))
        {
            // Survey positions come from each survey's x and y properties, in list order.
            Collection<Vector2D> surveys = new SmartList<Vector2D>();
            for (int i = 0; i < variant.surveysProperty().count(); i++)
                surveys.add(new Vector2D(variant.surveysProperty().get(i).xProperty().get(), variant.surveysProperty().get(i).yProperty().get()));

            Region region;
            try
            {
                // reducePoints discards points that cannot be hull vertices before MonotoneChain
                // builds the hull. The false flag leaves collinear boundary points out, and 1e-6
                // is the tolerance used in the hull's comparisons.
                region = new MonotoneChain(false, 1e-6).generate(AklToussaintHeuristic.reducePoints(surveys)).createRegion();
            }
            catch (MathIllegalArgumentException exception)
            {
                // Too few distinct, non-collinear surveys give no hull region to check against.
                return false;
            }

            for (int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
            {
                if (region.checkPoint(new Vector2D(variant.calculationPointsProperty().get().getCalculationPoint(i).getX(), variant.calculationPointsProperty().get().getCalculationPoint(i).getY())) == Region.Location.OUTSIDE)
                    return false;
            }
        }

        return true;
    }

    public String getErrorTooltip()
    {
        return Resource.getLabel("tip_tasseldo_onglet_calculation_point");
    }

    /**
     * Finds which button fired by comparing the source by identity and runs that action. Every
     * path except the early return in the modify-wizard branch then ends in the shared refresh at
     * the bottom.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();

        if(obj == pnlAjoutSupp.addButton)
        {
            // Appends a row through the table model, which creates the point with default values.
            table.getDirectTableModel().addDefaultRow();
        }
        else
        if(obj == pnlAjoutSupp.deleteButton)
        {
            // With no row selected, delete does nothing beyond the shared refresh.
            if(table.getSelectedRow()>-1)
            {
                String[] valeurs = new String[3];
                valeurs[0] = Resource.getLabel("tout_le_groupe");
                valeurs[1] = Resource.getLabel("juste_le_selectionne");
                valeurs[2] = Resource.getLabel("menu_annuler");

                int returnedValue;
                // The dialog appears only for points that belong to a group (non-zero serial); an
                // ungrouped point is removed as though the second option were chosen.
                // showOptionDialog returns the chosen option's index: 0 equals YES_OPTION (the
                // first label), 1 equals NO_OPTION, and 2 or closing the dialog matches neither
                // branch, so nothing is removed.
                if (variant.calculationPointsProperty().get().getCalculationPoint(table.getSelectedRow()).getProducibleSetSerial() != 0)
                    returnedValue = JOptionPane.showOptionDialog(MainFrame.getMainFrame(), Resource.getLabel("suppression_question"), Resource.getLabel("suppression"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, valeurs, valeurs[0]);
                else
                    returnedValue = JOptionPane.NO_OPTION;

                if (returnedValue == JOptionPane.NO_OPTION)
                    table.getDirectTableModel().removeRow(table.getSelectedRow());
                else
                if (returnedValue == JOptionPane.YES_OPTION)
                {
                    // The serial is read before any removal. The loop runs backwards so that
                    // removing a point never shifts an index not yet visited. For example, serials
                    // [5,0,5] remove index 2, then index 0, and keep the ungrouped point.
                    final long serial = variant.calculationPointsProperty().get().getCalculationPoint(table.getSelectedRow()).getProducibleSetSerial();

                    for (int i = variant.calculationPointsProperty().get().getCalculationPointCount() - 1; i >= 0; i--)
                        if (variant.calculationPointsProperty().get().getCalculationPoint(i).getProducibleSetSerial() == serial)
                            variant.calculationPointsProperty().get().removeCalculationPoint(i);
                }
            }
        }
        else
        if(obj == pnlAjoutSupp.modifyButton)
        {
            // Opens the table editor on this table, with this panel as its last argument.
            new AdvancedTableEditor(MainFrame.getMainFrame(), table, this);
        }
        else
        if(obj == pnlAjoutSupp.deleteAllButton)
        {
            // Removes all points in one call, grouped or not.
            variant.calculationPointsProperty().get().removeCalculationPoints();
        }
        else
        if (obj == wizardButton)
        {
            // The result is read as soon as setVisible returns, so the code relies on the wizard
            // having finished by then.
            TasseldoCalculationPointWizard wizard = new TasseldoCalculationPointWizard();

            if (wizardDataBank != null)
            {
                try
                {
                    wizard.restoreFromDataBank(wizardDataBank);
                }
                catch (WizardDataBank.InvalidDataBankException ex)
                {
                    // an unusable data bank leaves the wizard with its defaults
                }
            }

            wizard.setVisible(true);
            TasseldoCalculationPointWizard.WizardResult result = wizard.getWizardResult();

            // DO_NOTHING leaves everything unchanged. Otherwise a new producible set wraps the
            // returned data bank, and each point is tagged with that set's serial and appended
            // without notification. The StandardCalculationPoint cast requires the wizard to
            // return that type.
            if (result.getCalculationPointsImportType() != TasseldoCalculationPointWizard.WizardResult.CalculationPointsImportType.DO_NOTHING)
            {
                wizardDataBank = result.getDataBank();

                ProducibleSet producibleSet = new DefaultProducibleSet(wizardDataBank);
                variant.calculationPointsProperty().get().addProducibleSet(producibleSet);


                CalculationPoint[] calculationPoints = result.getCalculationPoints();
                for (int i = 0; i < calculationPoints.length; i++)
                {
                    ((StandardCalculationPoint)calculationPoints[i]).setProducibleSetSerialWithoutNotify(producibleSet.getSerial());
                    variant.calculationPointsProperty().get().addCalculationPointWithoutNotify(calculationPoints[i]);
                }
                // One modification notice covers the whole batch, in place of one notice per added
                // point.
                variant.calculationPointsProperty().get().setAsModified(variant.calculationPointsProperty().get());
            }
        }
        else
        if (obj == wizardButton2)
        {
            // Checks the selection again before using it. An invalid or ungrouped selection
            // disables the button and returns, skipping the shared refresh below.
            int indexOfSelectedPoint = table.getSelectedRow();

            if ((indexOfSelectedPoint < 0) || (indexOfSelectedPoint >= variant.calculationPointsProperty().get().getCalculationPointCount()) || (variant.calculationPointsProperty().get().getCalculationPoint(indexOfSelectedPoint).getProducibleSetSerial() == 0))
            {
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }


            // The group is found by the selected point's serial. Its index among the producible
            // sets is handed to the wizard, which gets the same index whether or not the data bank
            // restores.
            ProducibleSet producibleSet = variant.calculationPointsProperty().get().getProducibleSet(variant.calculationPointsProperty().get().getCalculationPoint(indexOfSelectedPoint).getProducibleSetSerial());
            TasseldoCalculationPointWizard.WizardResult result;
            try
            {
                int resultIndex = variant.calculationPointsProperty().get().getIndexOfProducibleSet(producibleSet);

                TasseldoCalculationPointWizard wizard = new TasseldoCalculationPointWizard(resultIndex);
                wizard.restoreFromDataBank(producibleSet.getDataBank());
                wizard.setVisible(true);
                result = wizard.getWizardResult();
            }
            catch (WizardDataBank.InvalidDataBankException ex)
            {
                int resultIndex = variant.calculationPointsProperty().get().getIndexOfProducibleSet(producibleSet);

                TasseldoCalculationPointWizard wizard = new TasseldoCalculationPointWizard(resultIndex);
                wizard.setVisible(true);
               result = wizard.getWizardResult();
            }

            if (result.getCalculationPointsImportType() != TasseldoCalculationPointWizard.WizardResult.CalculationPointsImportType.DO_NOTHING)
            {
                // Also stored in the shared field, so the next creation wizard starts from this
                // input.
                wizardDataBank = result.getDataBank();

                DefaultProducibleSet newProducibleSet= new DefaultProducibleSet(wizardDataBank);

                // Collects the indexes of every point in the old group, which holds at least the
                // selected point, and records the first one as the place to insert the
                // replacements.
                int firstIndex = -1;

                List2<Integer> indexesToRemove = (List2<Integer>) new SmartList<Integer>();

                for (int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++)
                    if (variant.calculationPointsProperty().get().getCalculationPoint(i).getProducibleSetSerial() == producibleSet.getSerial())
                    {
                        if (firstIndex == -1)
                            firstIndex = i;

                        variant.calculationPointsProperty().get().getCalculationPoint(i).setProducibleSetSerial(0);

                        indexesToRemove.add(new Integer(i));
                    }

                // Removal goes from the highest stored index down, so the lower stored indexes
                // stay valid.
                for (int i = indexesToRemove.size() - 1; i >= 0; i--)
                    variant.calculationPointsProperty().get().removeCalculationPoint(indexesToRemove.get(i));

                // The new set takes the old set's place in the producible set list.
                variant.calculationPointsProperty().get().replaceProducibleSetBy(producibleSet, newProducibleSet);


                // the new points take the place of the old group
                CalculationPoint[] calculationPoints = result.getCalculationPoints();
                // New points go in consecutively from the old group's first index. For example, an
                // old group at 2, 4 and 5 replaced by four points puts them at 2, 3, 4 and 5.
                for (int i = 0; i < calculationPoints.length; i++)
                {
                    calculationPoints[i].setProducibleSetSerial(newProducibleSet.getSerial());
                    variant.calculationPointsProperty().get().addCalculationPointAtIndex(calculationPoints[i], firstIndex++);
                }
            }
        }

        // Shared refresh: recomputes the modify-wizard button, revalidates the scroll pane (the
        // table's parent's parent), notifies the input panel and repaints.
        try
        {
            wizardButton2.setEnabled((table.getSelectedRow() > -1) && (variant.calculationPointsProperty().get().getCalculationPoint(table.getSelectedRow()).getProducibleSetSerial() != 0));
        }
        catch (Exception exception)
        {
            wizardButton2.setEnabled(false);
        }

        ((JScrollPane)(table.getParent().getParent())).revalidate();


        notifyInputPanel();

        repaint();
    }


    @Override
    public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot()
    {
        // The print shot takes the graphical panel's current visibilities and view type, so it
        // matches what is on screen.
        return new TasseldoGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }


    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType)
    {
        // The top view draws external-load entities as surfaces, and the other views draw them as
        // side loads. The calculation points are always added last, and every entry starts
        // visible.
        List2<FoxtaObjectVisibility> foxtaObjectVisibilities = (List2<FoxtaObjectVisibility>) new SmartList<FoxtaObjectVisibility>();

        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
            foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(getTopViewLoadEntitiesRenderer(variant), true));
        else
        {
            // Side views first clear the graphical panel's temporary objects; the top view keeps
            // them.
            MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
            foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(getSideViewLoadEntitiesRenderer(variant), true));
        }
        foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.calculationPointsProperty().get(), true));

        return foxtaObjectVisibilities;
    }


    @Override
    public JPanel getConfigurationPanel(ViewType viewType)
    {
        // No configuration panel for any view.
        return null;
    }


    @Override
    public MouseHoverInfo getMouseHoverInfo(Point pixel, Point2D coordinate, ViewType viewType)
    {
        // No hover information for any pixel or view.
        return null;
    }


    /**
     * Filters entities to ExternalLoad roles and draws them with a red outline and a red fill of
     * alpha 70 out of 255.
     */
    private FoxtaObject getSideViewLoadEntitiesRenderer(TasseldoVariant variant)
    {
        ReadOnlyListProperty<Entity> entities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad);
        return new SideLoadEntityRenderer(Resource.getLabel("charges_reparties"), entities, Color.RED, new Color(255, 0, 0, 70), false);
    }


    /**
     * Same filter and colours as the side-view renderer, drawn as surfaces for the top view.
     */
    private FoxtaObject getTopViewLoadEntitiesRenderer(TasseldoVariant variant)
    {
        ReadOnlyListProperty<Entity> entities = ListPropertyUtils.filterListProperty(variant.entitiesProperty(), entity -> entity.getRole() instanceof ExternalLoad);

        return new SurfaceEntityRenderer(Resource.getLabel("charges_reparties"), entities, Color.RED, new Color(255, 0, 0, 70), false);
    }
}
