package evrilio.foxta.gui;

import com.threed.jpct.Config;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.apache.commons.math3.util.FastMath;

import evrilio.common.ClipboardImage;
import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystem;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.DefaultO3DReference;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.StandardCoordinateSystem;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;

/** This class is the graphical panel responsible for drawing FOXTA objects on screen. */
public class GraphicalPanel extends JPanel
{
    private PaintPanel paintPanel;
    private Camera camera;
    private final JPanel optionPanel;
    private final JPanel optionSubPanel;
    private final ShowList showList;
    private ViewType viewType;
    private ViewTypeButton[] viewTypeButtons;
    private final JButton zoomInButton;
    private final JButton zoomOutButton;
    private final JButton zoomInitButton;
    private final ZoomLockButton zoomLockButton;
    private final JButton printShotButton;
    private final CoordinateSystem coordinateSystem;
    private final JPopupMenu popupMenu;
    private final ListenableButtonGroup buttonGroup;
    private final Object lockObject = new Object();
    private CoordinateSystemInfo coordinateSystemInfo;
    private final List2<TemporaryObject> temporaryObjects;
    private final JPanel centerPanel;
    private JPanel configurationPanel;
    
    public static final Color BACKGROUND_COLOR = Color.WHITE;
    public static final int LIGHTING_COEFFICIENT_FOR_3D_RENDERING = 10;
    public static final int LIGHT_COUNT = 20;
    public static final double MAX_ZOOM_FACTOR = 200.0;
    public static final double MIN_ZOOM_FACTOR = 0.02;

    /**
     * A 1x1 image used as a placeholder where an image is required but there is nothing to draw.
     */
    static final BufferedImage NULL_BUFFERED_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE);

    //Static code to set the maximum polygons and parent objects visible in jPCT.
    static
    {
        try
        {
        	// Set once when the class loads, before any jPCT world exists; a failure is logged and
        	// jPCT keeps its own defaults.
        	Config.setParameterValue("maxPolysVisible", 65_536);
        }
        catch (Exception e)
        {
            Common.getLogger().error(new MessagedThrowable("Error when setting the max polygons visible value", e), MainFrame.getMainFrame());
        }
        
        try
        {
            Config.setParameterValue("maxParentObjects", 1_024);
        } 
        catch(Exception e)
        {
            Common.getLogger().error(new MessagedThrowable("Error when setting the max parent objects value", e), MainFrame.getMainFrame());
        }
    }
    
    /** Constructor. */
    public GraphicalPanel()
    {
        super();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder());
        
        // Coordinate system creation
        coordinateSystem = new StandardCoordinateSystem(Resource.getLabel("repere"));

        //Show list creation.
        showList = new ShowList(this);
        JScrollPane p1 = GUIFactory.createWheelFastScrollPane(showList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        p1.setMinimumSize(new Dimension(100, 130));
        p1.setPreferredSize(new Dimension(280, 130));
        p1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("elements")));
        p1.getVerticalScrollBar().setPreferredSize(new Dimension(15, 50));
        
        optionSubPanel = new JPanel();
        optionSubPanel.setMinimumSize(new Dimension(100, 70));
        optionSubPanel.setPreferredSize(new Dimension(150, 70));
        optionSubPanel.setMaximumSize(new Dimension(150, 70));
        buttonGroup = new ListenableButtonGroup();
        viewTypeButtons = new ViewTypeButton[0];

        //View buttons creation.
        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        zoomInButton = GUIFactory.createButton(Images.ZOOM_PLUS.getIcon(0.5f), "tip_zoom_plus");
        zoomInButton.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                if (zoomLockButton.isSelected())
                {
                    return;
                }
                
                try
                {
                    //Modify camera zoom.
                    paintPanel.scale(paintPanel.getZoomFactor(true), new Point(paintPanel.getWidth() / 2, paintPanel.getHeight() / 2));                
                    
                    //If we are in 2D mode, recalculate the GraphicalPanel size and repaint entire panel.
                    if (!viewType.is3D())
                    {
                        revalidate();
                        repaint();
                    }
                }
                catch (NullPointerException exc)
                {
                    //We do nothing in this case, expected exception, there is just no data in memory.
                }
            }
        });
        zoomOutButton = GUIFactory.createButton(Images.ZOOM_MOINS.getIcon(0.5f), "tip_zoom_moins");
        zoomOutButton.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                if (zoomLockButton.isSelected())
                {
                    return;
                }
                
                try
                {
                    //Modify camera zoom.
                    paintPanel.scale(1.0 / paintPanel.getZoomFactor(false), new Point(paintPanel.getWidth() / 2, paintPanel.getHeight() / 2));

                    //If we are in 2D mode, recalculate the GraphicalPanel size and repaint entire panel.
                    if (!viewType.is3D())
                    {
                        revalidate();
                        repaint();
                    }
                }
                catch (NullPointerException exc)
                {
                    //We do nothing in this case, expected exception, there is just no data in memory.
                }
            }
        });
        zoomInitButton = GUIFactory.createButton(Images.ZOOM_INIT.getIcon(0.5f), "tip_zoom_init");
        zoomInitButton.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                try
                {
                    //The zoomInit button uncheck the zoom lock button.
                    if (zoomLockButton.isSelected())
                    {
                        // doClick is used rather than setSelected so the lock listener also
                        // releases the lock on the paint panel.
                        zoomLockButton.doClick();
                    }
                    
                    paintPanel.zoomInit();
                    revalidate();
                    repaint();
                }
                catch (NullPointerException exc)
                {
                    //We do nothing in this case, expected exception, there is just no data in memory.
                }
            }
        });
        zoomLockButton = new ZoomLockButton();
        zoomLockButton.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                try
                {
                    zoomLockButton.updateButton();
                    paintPanel.setZoomLock(zoomLockButton.isSelected());
                    if (zoomLockButton.isSelected())
                    {
                        paintPanel.setToolTipText(Resource.getLabel("zoom_est_bloque"));
                    }
                    else
                    {
                        paintPanel.setToolTipText(null);
                    }
                    revalidate();
                    repaint();
                }
                catch (NullPointerException exc)
                {
                    //We do nothing in this case, expected exception, there is just no data in memory.
                }
            }
        });
        p2.add(zoomInitButton);
        p2.add(Box.createHorizontalStrut(10));
        p2.add(zoomInButton);
        p2.add(zoomOutButton);
        p2.add(Box.createHorizontalStrut(10));
        p2.add(zoomLockButton);
        p2.add(Box.createHorizontalStrut(10));
        printShotButton = GUIFactory.createButton(Images.PRINT_SHOT.getIcon(0.31f), "tip_print_shot");
        printShotButton.setMinimumSize(new Dimension(32, 32));
        printShotButton.setPreferredSize(new Dimension(32, 32));
        printShotButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    MainFrame.getMainFrame().getPrintShotManager().add(MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot());
                }
                catch (Exception exc){}
            }
        });
        p2.add(printShotButton);
        p2.setMinimumSize(new Dimension(190, 35));
        p2.setPreferredSize(new Dimension(190, 35));
        p2.setMaximumSize(new Dimension(190, 35));

        //Disable zoom buttons and print shot button.
        zoomInButton.setEnabled(false);
        zoomOutButton.setEnabled(false);
        zoomInitButton.setEnabled(false);
        zoomLockButton.setEnabled(false);
        printShotButton.setEnabled(false);
        
        //View choose option panel.
        optionPanel = new JPanel(new BorderLayout());
        optionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("options")));
        optionPanel.add(p2, BorderLayout.NORTH);
        optionPanel.add(optionSubPanel, BorderLayout.CENTER);
        optionPanel.setMinimumSize(new Dimension(210, 110));
        optionPanel.setPreferredSize(new Dimension(210, 110));
        optionPanel.setMaximumSize(new Dimension(210, 110));
        
        //Configuration panels creation.
        JPanel p3 = new JPanel(new GridLayout(1, 2));
        p3.add(p1);
        p3.add(optionPanel);
        p3.setMinimumSize(new Dimension(200, 130));
        add(p3, BorderLayout.SOUTH);
        
        //Configure the popup menu.
        popupMenu = GUIFactory.createPopupMenu(null, 
                                               new String[]{"copier_vers_clipboard", "creer_cliche_panel_graphique"}, 
                                               new ActionListener[]
                                               {new ActionListener()
                                                {
                                                    @Override
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        //Copy of getted screen buffered image.
                                                        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                                                        try
                                                        {
                                                            clipboard.setContents(new ClipboardImage(paintPanel.getOffscreenImage()), null);
                                                        }
                                                        catch (NullPointerException exc)
                                                        {
                                                            //We do nothing in this case, expected exception, there is just no data in memory.
                                                        }
                                                    }
                                                },
                                                new ActionListener()
                                                {
                                                    @Override
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        MainFrame.getMainFrame().getPrintShotManager().add(MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot());
                                                    }
                                                }});
        
        setToolTipText(null);
        temporaryObjects = new SmartList();
        centerPanel = new JPanel(new BorderLayout());
        add(centerPanel, BorderLayout.CENTER);
        configurationPanel = null;
    }
    
    public ZoomLockButton getZoomLockButton()
    {
        return zoomLockButton;
    }

    /**Updates the GraphicalPanel according to the current context to draw the correct FOXTA objects. */
    public void updateAll()
    {
        synchronized (lockObject)
        {
            // The old view type is read before updateViewChoicePanel replaces it, so
            // updatePaintPanel can tell a 2D/3D switch apart.
            ViewType oldViewType = viewType;
            
            // Order matters: the view type is set first because the configuration panel, show list
            // and paint panel all read it, and the coordinate system uses the paint panel built
            // here.
            updateViewChoicePanel();
            
            updateConfigurationPanel();
            
            updateShowList();
            
            updatePaintPanel(oldViewType);
            
            updateCoordinateSystemAndCenterCamera();
            
            zoomInButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            
            zoomOutButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            
            zoomInitButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            
            zoomLockButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            
            printShotButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            
            revalidate();
            repaint();
        }
    }

    /** Updates the panel containing the list of the different types of views that can be displayed. 
     *  If the list of view types and the default view type are unchanged, it does nothing. */
    private void updateViewChoicePanel()
    {
        if(MainFrame.getMainFrame().getProject() == null || MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel() == null)
        {
            // With no project or data panel, every view choice is cleared and viewType becomes
            // null; a blank label keeps the sub-panel from collapsing.
            viewTypeButtons = new ViewTypeButton[0];
            optionSubPanel.removeAll();
            optionSubPanel.setLayout(new FlowLayout());
            buttonGroup.clear();
            optionSubPanel.add(new JLabel(" "));
            optionSubPanel.revalidate();
            viewType = null;
            
            return;
        }
        
        //Retrieve the views types proposed for the selected tool.
        Sequence<ViewType> viewTypes = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getViewTypes();
        ViewType newViewType = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getDefaultViewType();
        
        // Buttons are left alone when the tool offers the same view types in the same order with
        // the same default, so the user's current selection and zoom lock stay.
        if(areViewTypesIdenticalToCurrentOnes(viewTypes) && newViewType == viewType)
        {
            return;
        }
        
        // Changing the view set releases the zoom lock; doClick also runs the lock listener so the
        // paint panel and tooltip are updated.
        if(zoomLockButton.isSelected())
        {
            zoomLockButton.doClick();
        }
        
        //Add all the necessary radio buttons layout.
        optionSubPanel.removeAll();
        optionSubPanel.setLayout(new GridLayout(viewTypes.size(), 1));
        buttonGroup.clear();
        viewTypeButtons = new ViewTypeButton[viewTypes.size()];
        
        //Add all the necessary radio buttons to button group and then add them to view.
        for (int i = 0; i < viewTypeButtons.length; i++)
        {
            viewTypeButtons[i] = new ViewTypeButton(this, viewTypes.get(i));
            buttonGroup.add(viewTypeButtons[i]);
            optionSubPanel.add(viewTypeButtons[i]);
        }
        optionSubPanel.revalidate();
        viewType = newViewType;
        for (int i = 0; i < viewTypeButtons.length; i++)
        {
            if (viewTypeButtons[i].getViewType() == viewType)
            {
                viewTypeButtons[i].setSelected(true);
                break;
            }
        }    
    }

    /** Updates the South center panel, which provides a selector to vary parameters specific to each specific object. */
    private synchronized void updateConfigurationPanel()
    {
        //First of all, we find any configuration panel existing and we uninstall it.
        if(configurationPanel != null)
        {
            centerPanel.remove(configurationPanel);
            configurationPanel = null;
        }
        
        if(MainFrame.getMainFrame().getProject() == null || MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel() == null)
        {
            return;
        }
        
        JPanel configurationPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getConfigurationPanel(viewType);
        if(configurationPanel != null)
        {
            centerPanel.add(configurationPanel, BorderLayout.SOUTH);
            this.configurationPanel = configurationPanel;
        }
    }
    
    /** Tests if the types of view proposed by the current module are identical or not.
     * @param viewTypes The list of view types to test. 
     * @return true if the types of view are identical, false otherwise.
     */
    private boolean areViewTypesIdenticalToCurrentOnes(Sequence<ViewType> viewTypes)
    {
        if(viewTypes.size() != viewTypeButtons.length)
        {
            return false;
        }
        
        for(int i = 0; i < viewTypes.size(); i++)
        {
            // Identity comparison is used, and order matters: the same types in a different order
            // count as a change.
            if(viewTypes.get(i) != viewTypeButtons[i].getViewType())
            {
                return false;
            }
        }
        
        return true;
    }

    /** Updates the ShowList panel. */
    void updateShowList()
    {
        if(MainFrame.getMainFrame().getProject() != null && MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel() != null)
        {
            showList.updateFoxtaObjectVisibilities(MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getFoxtaObjectVisibilities(viewType));
        }
        else
        {
            showList.updateFoxtaObjectVisibilities(new SmartList<FoxtaObjectVisibility>());
        }
        showList.update();
    }
    
    /** Updates the PaintPanel panel.
     * @param oldViewType The previous view type.
     */
    void updatePaintPanel(ViewType oldViewType)
    {
        if(MainFrame.getMainFrame().getProject() != null && MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel() != null)
        {
            // The paint panel and camera are replaced only when the view switches between 2D and
            // 3D; switching within the same dimension reuses them.
            if(oldViewType == null || viewType.is3D() != oldViewType.is3D())
            {
                if(paintPanel != null)
                {
                    centerPanel.remove(paintPanel);
                }
                
                if(viewType.is2D())
                {
                    camera = new Camera2D();
                    paintPanel = new TwoDPaintPanel(this);
                }
                else
                {
                    camera = new Camera3D();
                    paintPanel = new ThreeDPaintPanel(this);
                }
                
                centerPanel.add(paintPanel, BorderLayout.CENTER);
            }
            
            //The 3D scene is updated, the 2D panel is simply repainted.
            if(paintPanel != null)
            {
                if(paintPanel instanceof ThreeDPaintPanel)
                {
                    ((ThreeDPaintPanel)paintPanel).updateScene();
                }
                else
                {
                    paintPanel.repaint();
                }
            }
        }
        else
        {
            if(paintPanel != null)
			{
				centerPanel.remove(paintPanel);
			}
            
            paintPanel = null;
        }
    }
    
    /** Calculates and transmits to the coordinate system the parameters of the new coordinate system and centers the camera. */
    void updateCoordinateSystemAndCenterCamera()
    {
        if(MainFrame.getMainFrame().getProject() == null)
        {
            return;
        }
        
        DataPanel currentDataPanel = null;
        try
        {
            currentDataPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
        }
        catch(Exception exc){}

        if(currentDataPanel != null)
        {
            if(viewType.is2D())
            {
                coordinateSystemInfo = currentDataPanel.getCoordinateSystemInfo(viewType, new DefaultVisibilityProvider(showList.getFoxtaObjectVisibilities()));
                coordinateSystem.setCoordinateSystemInfo(coordinateSystemInfo);
                // With the zoom locked, the 2D camera keeps the user's transform and only the
                // coordinate system info is refreshed.
                if (!zoomLockButton.isSelected())
                {
                    synchronized(lockObject)
                    {
                        // The cast assumes a 2D view always comes with a TwoDPaintPanel and
                        // Camera2D, as set up in updatePaintPanel.
                        AffineTransform transform = calculateAffineTransform(((TwoDPaintPanel)paintPanel).getWidth(), ((TwoDPaintPanel)paintPanel).getHeight(), coordinateSystemInfo);
                        ((Camera2D)camera).setTransform(transform);
                    }
                }
            }
            else
            {
                coordinateSystemInfo = currentDataPanel.getCoordinateSystemInfo(viewType, new DefaultVisibilityProvider(showList.getFoxtaObjectVisibilities()));
                coordinateSystem.setCoordinateSystemInfo(coordinateSystemInfo);
            }
        }
        
        repaint();
    }
    
    /** Returns the view type associated with the selected viewTypeButton.
     * @return The view type associated with this radio button.
     */
    public ViewType getViewType()
    {
        return viewType;
    }
    
    /** Only modifies the variable containing the type of view, without updating the display.
     * @param viewType The view type to set.
     */
    void plainSetViewType(ViewType viewType)
    {
        this.viewType = viewType;
    }
    
    /** Selects the view type by clicking the matching view type button.
     * @param viewType The view type to set.
     */
    public void setViewType(ViewType viewType)
    {
        for(int i = 0; i < viewTypeButtons.length; i++)
        {
            if(viewTypeButtons[i].getViewType() == viewType)
            {
                viewTypeButtons[i].doClick();
                break;
            }
        }
    }

    /** Getter for the built-in Standard implementation of CoordinateSystem.
     * @return The built-in CoordinateSystem implementation.
     */
    public CoordinateSystem getCoordinateSystem()
    {
        return coordinateSystem;
    }

    /** Returns a clone of temporary objects currently displayed.
     * @return A clone of temporary objects.
     */
    public Sequence<TemporaryObject> getTemporaryObjects()
    {
        // Callers get a copy, so changing it does not change what is drawn.
        return temporaryObjects.cloneSequence();
    }

    /** Returns the current coordinate system information. */
    public CoordinateSystemInfo getCoordinateSystemInfo()
    {
        return coordinateSystemInfo;
    }
    
    /** Getter for camera object.
     * @return The camera 2D object or camera 3D object. 
     */
    public Camera getCamera()
    {
        return camera;
    }
    
    /** Getter function for show list panel.
     * @return The showList panel where all elements to show are contains.
     */
    public ShowList getShowList()
    {
        return showList;
    }

    /**
     * Getter function for locker object.
     *
     * @return Returns the locker object.
     */
    public Object getLockObject()
    {
        return lockObject;
    }

    /** 
     * Getter function for GraphicalPanel PopupMenu.
     * @return Returns the graphical panel popup menu.
    */
    public JPopupMenu getPopupMenu()
    {
        return popupMenu;
    }
    
    /** Removes all temporary objects. */
    public void clearTemporaryObjects()
    {
        temporaryObjects.clear();
    }
    
    /** Adds a temporary object. Returns this object for call chaining purposes. 
     * @param temporaryObject The temporary object to add.
     * @return This graphical panel for call chaining purposes. */
    public GraphicalPanel addTemporaryObject(TemporaryObject temporaryObject)
    {
        temporaryObjects.add(temporaryObject);
        return this;
    }
    
    /** Returns an image representing the displayed data.
     * @return An image representing the displayed data.
     */
    public DivisibleImage getImage()
    {
        // paintPanel is null when no project is loaded, and this call then throws.
        return new DivisibleImage(paintPanel.getOffscreenImage());
    }
    
    /**
     * This method calculate the affine transform for 2D by the data graphical bounds getted with
     * the coordinate system information.
     * @param width The width of the GraphicalPanel.
     * @param height The height of the GraphicalPanel.
     * @param coordinateSystemInfo The coordinate system information giving the graphical bounds.
     * @return The affine transform.
    */
    public AffineTransform calculateAffineTransform(int width, int height, CoordinateSystemInfo coordinateSystemInfo)
    {
        final double FACTOR_TO_OVERSIZE = 1;
        
        GraphicalBounds gB = coordinateSystemInfo.getGraphicalBounds();
        // Bounds are scaled by 15 to pixels and padded by FACTOR_TO_OVERSIZE on each side, so even
        // a zero-size box has a width of 2 and no division by zero.
        gB = new DefaultGraphicalBounds(gB.getXMin() * 15.0 - FACTOR_TO_OVERSIZE, gB.getXMax() * 15.0 + FACTOR_TO_OVERSIZE, gB.getYMin() * 15.0 - FACTOR_TO_OVERSIZE, gB.getYMax() * 15.0 + FACTOR_TO_OVERSIZE);
        
        //Calculate minimum zoom correspondence of graphic box bounds to ensure displaying everything into the GraphicalPanel.
        double xZoom, yZoom;
        // The tighter axis decides the zoom so everything fits: a 300x100 box in a 600x600 panel
        // is wider than the panel's aspect, giving zoom 600/302, about 1.99.
        if ((gB.getXMax() - gB.getXMin()) / (gB.getYMax() - gB.getYMin()) > (double)width / height)
        {
            xZoom = (width) / (gB.getXMax() - gB.getXMin());
            yZoom = xZoom;
        }
        else
        {
            xZoom = (height) / (gB.getYMax() - gB.getYMin());
            yZoom = xZoom;
        }
        
        //In non-strict mode, we reduce the zoom a bit to leave a margin.
        if (!coordinateSystemInfo.isStrictZoom())
        {
            // Dividing by 1.3 leaves about 15% margin on each side, e.g. 1.99 becomes about 1.53.
            xZoom /= 1.3;
            yZoom /= 1.3;
        }
        
        //The maximum and minimum zoom factor is limited in the two directions.
        xZoom = FastMath.min(MAX_ZOOM_FACTOR, FastMath.max(MIN_ZOOM_FACTOR, xZoom));
        yZoom = FastMath.min(MAX_ZOOM_FACTOR, FastMath.max(MIN_ZOOM_FACTOR, yZoom));
        
        //We construct the affine transform.
        AffineTransform at = new AffineTransform();
        // Centres the box in the panel. The translation allows for the later translate(width/2,
        // height/2) that render2DScene applies inside the scaled space, which is why width/2 * (1
        // - zoom) appears. Y gets the opposite sign because model Y points up.
        at.translate((double)(width / 2.0) * (1.0 - xZoom) - (gB.getXMax() - gB.getXMin()) / 2.0 * xZoom - gB.getXMin() * xZoom, 
                      (double)(height / 2.0) * (1.0 - yZoom) + (gB.getYMax() - gB.getYMin()) / 2.0 * yZoom + gB.getYMin() * yZoom);
        at.scale(xZoom, yZoom);
        
        //The affine transform is returned.
        return at;
    }

    /** Cleans the panel. */
    public void clean()
    {
        updateAll();
    }
    
    /** Returns the current FoxtaObjectVisibility objects as presented to the user in the ShowList.
     * @return the current FoxtaObjectVisibility objects as presented to the user in the ShowList.
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities()
    {
        return showList.getFoxtaObjectVisibilities();
    }
    
    /**
     * This method allows to construct the paint information used by FOXTA objects by taking various elements 
     * among different components, or by explicitly instantiating the information in the condition in which 
     * this method wouldn't have been called. For example if we call the method in a 3D preview context in 
     * which there is no data panel and in which yet we wish to draw objects.
     * @param transform The transform used by the graphical Panel to draw graphic objects.
     * @param paintPanelDimension The dimension of the paint panel.
     * @param localTransformSpecification The local transform specification.
     * @param xyRatio The XY ratio.
     * @param world The 3D world.
     * @param viewType The view type currently viewed.
     * @param currentDataPanel The current data panel which contains general parameters which the user can change using particular widgets into the application and output results information.
     * @param visibilityProvider An object which indicates if a particular geometric object must be drawn or not.
     * @return The paint information.
    */
    public PaintInfo constructPaintInfo(AffineTransform transform, Dimension paintPanelDimension, LocalTransformSpecification localTransformSpecification, double xyRatio, 
                                        World world, ViewType viewType, DataPanel<?> currentDataPanel, VisibilityProvider visibilityProvider)
    {
        //Usefull informations is retrieved to construct paint info object.
        if(viewType == null)
        {
            viewType = this.viewType;
            if (viewType == null)
            {
                viewType = ViewType.GLOBAL_TOP_REAL_VIEW;
            }
        }
        if(currentDataPanel == null)
        {
            try
            {
                currentDataPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
            }
            catch(Exception exc){}
        }
        
        //Constructs PaintInfo object in function of the variables obtained previously.
        return PaintInfoBuilder.builder(transform.getScaleX()).setTransform(transform).setViewType(viewType).setXYRatio(xyRatio).setTransparencyLevel(1).setLocalTransformSpecification(localTransformSpecification)
                                                              .setSymmetry(false).setNoSelection(false).setSelectedLoad(null).setSelectedPile(null).setCurrentModule(MainFrame.getMainFrame().getInputPanel().getCurrentModule())
                                                              .setSelectedCalculationPoint(null).setCurrentWorld(world).setCurrentDataPanel(currentDataPanel).setPaintPanelDimensions(paintPanelDimension)
                                                              .setVisibilityProvider(visibilityProvider).setCurrentVariant(MainFrame.getMainFrame().getInputPanel().getCurrentVariant())
                                                              .build();
    }
    
    /**
     * Renders a scene with FOXTA objects according to arguments. This is used to achieve the actual rendering into this graphical panel but can be used
     * into other contexts.
     * @param g2D The Graphics2D powered object to draw FOXTA objects into it.
     * @param width The width of the object into which we draw.
     * @param height The height of the object into which we draw.
     * @param transform The transform to apply.
     * @param currentDataPanel The actual data panel containing all data to display.
     * @param viewType The type of view that must be displayed.
     * @param foxtaObjects The FOXTA objects that must be displayed.
     * @param temporaryObjects Additional temporary items to be drawn.
     * @param coordinateSystem The coordinate system to paint.
     * @param visibilityProvider An object which indicates if a particular geometric object must be drawn or not.
     */
    public synchronized void render2DScene(Graphics2D g2D, int width, int height, AffineTransform transform, DataPanel<?> currentDataPanel, ViewType viewType, Sequence<FoxtaObject> foxtaObjects, Sequence<TemporaryObject> temporaryObjects, CoordinateSystem coordinateSystem, VisibilityProvider visibilityProvider)
    {
        boolean showLocalAxes = viewType.isLocal();
        // currentDataPanel must not be null here even though later lines test it for null, because
        // it is dereferenced first.
        CoordinateSystemInfo tempCoordinateSystemInfo = currentDataPanel.getCoordinateSystemInfo(viewType, visibilityProvider);
        
        //We create the coordinate system object in case there is not attached and we attach the coordinate system information.
        if(coordinateSystem == null)
        {
            coordinateSystem = new StandardCoordinateSystem("");
            coordinateSystem.setCoordinateSystemInfo(tempCoordinateSystemInfo);
        }
        
        //Get specific XY ratio if the coordinate system info is not null.
        double tempXYRatio = 1.0;
        if (tempCoordinateSystemInfo != null)
        {
            tempXYRatio = tempCoordinateSystemInfo.getXYRatio();
        }
        
        //Adjusts the dimensions to even values.
        if(width % 2 == 1)
        {
            width = width + 1;
        }
        if(height % 2 == 1)
        {
            height = height - 1;
        }
        Dimension tempDimension = new Dimension(width, height);
        
        try
        {
            //The margin used in pixel to write axis coordinate system text.
            double stringMargin = 20;
            //The margin in pixel to paint the filled rect for string axis information.
            double axisBandMargin = 13.5;
            //The margin in pixel to paint the strong small lines on axis band.
            double axisBandLittleLinesMargin = 3.5;
            float greyValue = 0.85f;
            float lightGreyValue = 0.95f;
            //Used automatic decimation to avoid to pack to much the coordinate system information
            //on the axises.
            int[] X_DECIMATION_VALUES = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000};
             
            //We set some rendering hint to achieve a better render quality.
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_PURE);
            g2D.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
            g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2D.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            
            //Now we will start the rendering process in 2D mode.
            
            //Firstly clear the entire graphic object using a determined color.
            g2D.setColor(BACKGROUND_COLOR);
            g2D.fillRect(0, 0, width, height);
            
            if (tempCoordinateSystemInfo != null)
            {
                if(tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                {
                    //We compute the decimation parameter by the coordinate system which is displayed into the 
                    //graphical display area.

                    //Grid lines are drawn in light grey.
                    g2D.setPaint(new Color(lightGreyValue, lightGreyValue, lightGreyValue));
                    // The grid lines are computed with the same corner points and formulas as the
                    // axis bands below, so grid and ticks line up; changing one requires changing
                    // the other.
                    Point2D firstCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(axisBandMargin, 0), null);
                    // Converts the pixel back to model units: half the panel is removed to match
                    // the centre-origin translation applied later, /15 reverses the 15 px per unit
                    // scale, and Y is negated to point upward.
                    firstCoordinateForGridLines.setLocation((firstCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                            -(firstCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    Point2D secondCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(width, height - axisBandMargin), null);
                    secondCoordinateForGridLines.setLocation((secondCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                             -(secondCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    //We determine the integer length of graduation that is a comparison element between graduations of different scales.
                    int integerGraduationLengthForX1 = (int)FastMath.ceil(firstCoordinateForGridLines.getX() * 100);
                    int integerGraduationLengthForX2 = (int)FastMath.floor(secondCoordinateForGridLines.getX() * 100);
                    // Y values are scaled by the XY ratio so vertical graduations are counted in
                    // the Y axis's own unit.
                    int integerGraduationLengthForY1 = (int)FastMath.ceil(-firstCoordinateForGridLines.getY() * 100 * tempXYRatio);
                    int integerGraduationLengthForY2 = (int)FastMath.floor(-secondCoordinateForGridLines.getY() * 100 * tempXYRatio);
                    //The iGraduationPas is neccessary for the algorithm to decmiate grid lines.
                    int iGraduationPas = (int)(45.0 * (integerGraduationLengthForX2 - integerGraduationLengthForX1) / width);
                    // A view narrower than 45 px per graduation would truncate to 0 and make the
                    // modulo divide by zero, so the step is floored at 1.
                    if(iGraduationPas < 1)
                    {
                        iGraduationPas = 1;
                    }
                    //Draw each vertical grid line.
                    for(int i = integerGraduationLengthForX1; i <= integerGraduationLengthForX2; i++)
                    {
                        if(isDecimated(i, iGraduationPas, X_DECIMATION_VALUES))
                        {
                            continue;
                        }
                        double graduationPosition = (((double)i / 100.0 - firstCoordinateForGridLines.getX()) / (secondCoordinateForGridLines.getX() - firstCoordinateForGridLines.getX()) 
                                                    * (double)(width - axisBandMargin)) + axisBandMargin;
                        g2D.draw(new Line2D.Double(graduationPosition, 0, graduationPosition, height - axisBandMargin - 1));
                    }
                    //Horizontal grid lines.
                    //If the two units are identical we do not calculate the decimation.
                    if(!Tools.areApproximatelyEqual(tempXYRatio, 1.0))
                    {
                        iGraduationPas = (int)(45.0 * (integerGraduationLengthForY2 - integerGraduationLengthForY1) / height);
                        if(iGraduationPas < 1)
                        {
                            iGraduationPas = 1;
                        }
                    }
                    //Draw each horizontal grid line.
                    for(int i = integerGraduationLengthForY1; i <= integerGraduationLengthForY2; i++)
                    {
                        if(isDecimated(i, iGraduationPas, X_DECIMATION_VALUES))
                        {
                            continue;
                        }
                        double graduationPosition = (((double)i / 100.0 / tempXYRatio + firstCoordinateForGridLines.getY()) / (-secondCoordinateForGridLines.getY() + firstCoordinateForGridLines.getY()) 
                                                    * (double)(height - axisBandMargin));
                        g2D.draw(new Line2D.Double(axisBandMargin + 1, graduationPosition, width, graduationPosition));
                    }
                }
                else if(tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL)
                {
                    //We compute the decimation parameter by the coordinate system which is displayed into the 
                    //graphical display area.

                    //Grid lines are drawn in light grey.
                    g2D.setPaint(new Color(lightGreyValue, lightGreyValue, lightGreyValue));
                    // With only a horizontal band there is no left band, so the range starts at
                    // the panel's top-left corner rather than after axisBandMargin.
                    Point2D firstCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(), null);
                    firstCoordinateForGridLines.setLocation((firstCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                            -(firstCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    Point2D secondCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(width, height - axisBandMargin), null);
                    secondCoordinateForGridLines.setLocation((secondCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                             -(secondCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    //We determine the integer length of graduation that is a comparison element between graduations of different scales.
                    int integerGraduationLengthForX1 = (int)FastMath.ceil(firstCoordinateForGridLines.getX() * 100);
                    int integerGraduationLengthForX2 = (int)FastMath.floor(secondCoordinateForGridLines.getX() * 100);
                    //The iGraduationPas is neccessary for the algorithm to decmiate grid lines.
                    int iGraduationPas = (int)(45.0 * (integerGraduationLengthForX2 - integerGraduationLengthForX1) / width);
                    if(iGraduationPas < 1)
                    {
                        iGraduationPas = 1;
                    }
                    //Draw each vertical grid line.
                    for(int i = integerGraduationLengthForX1; i <= integerGraduationLengthForX2; i++)
                    {
                        if(isDecimated(i, iGraduationPas, X_DECIMATION_VALUES))
                        {
                            continue;
                        }
                        double graduationPosition = (((double)i / 100.0 - firstCoordinateForGridLines.getX()) / (secondCoordinateForGridLines.getX() - firstCoordinateForGridLines.getX()) 
                                                    * (double)width);
                        g2D.draw(new Line2D.Double(graduationPosition, 0, graduationPosition, height - axisBandMargin - 1));
                    }
                }
                else if(tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                {
                    //We compute the decimation parameter by the coordinate system which is displayed into the 
                    //graphical display area.

                    //Grid lines are drawn in light grey.
                    g2D.setPaint(new Color(lightGreyValue, lightGreyValue, lightGreyValue));
                    Point2D firstCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(axisBandMargin, 0), null);
                    firstCoordinateForGridLines.setLocation((firstCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                            -(firstCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    Point2D secondCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(width, height), null);
                    secondCoordinateForGridLines.setLocation((secondCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                             -(secondCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    //We determine the integer length of graduation that is a comparison element between graduations of different scales.
                    int integerGraduationLengthForY1 = (int)FastMath.ceil(-firstCoordinateForGridLines.getY() * 100 * tempXYRatio);
                    int integerGraduationLengthForY2 = (int)FastMath.floor(-secondCoordinateForGridLines.getY() * 100 * tempXYRatio);
                    //The iGraduationPas is neccessary for the algorithm to decmiate grid lines.
                    int iGraduationPas = (int)(45.0 * (integerGraduationLengthForY2 - integerGraduationLengthForY1) / height);
                    if(iGraduationPas < 1)
                    {
                        iGraduationPas = 1;
                    }

                    //Draw each horizontal grid line.
                    for(int i = integerGraduationLengthForY1; i <= integerGraduationLengthForY2; i++)
                    {
                        if(isDecimated(i, iGraduationPas, X_DECIMATION_VALUES))
                        {
                            continue;
                        }
                        double graduationPosition = (((double)i / 100.0 / tempXYRatio + firstCoordinateForGridLines.getY()) / (-secondCoordinateForGridLines.getY() + firstCoordinateForGridLines.getY()) 
                                                    * (double)height);
                        g2D.draw(new Line2D.Double(axisBandMargin + 1, graduationPosition, width, graduationPosition));
                    }
                }
            }
            
            //Apply the graphic transform calculated previously.
            g2D.transform(transform);

            //The graphic context is translated to match with the machine coordinate system whose origin is located in the center of the GraphicalPanel
            //with the positive Y axis oriented downward.
            g2D.translate(width / 2, height / 2);
            
            //The display of local axes according to current data panel and view type.
            LocalTransformSpecification tempLocTSpec = currentDataPanel != null ? currentDataPanel.getLocalTransformSpecification(viewType) : LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION; 
            // The local rotation is stored in degrees, e.g. 90 becomes PI/2.
            double rotationAngleRad = tempLocTSpec.getRotationAngle() * FastMath.PI / 180;
            if(showLocalAxes)
            {
                //If the axes must be displayed we apply a counterclockwise rotation around the Z axis oriented by the user.
                g2D.rotate(rotationAngleRad);
                
                //And a translation of the center of the axes in local coordinates.
                g2D.translate(-tempLocTSpec.getTranslationX() * 15, // * 15 to pass from centimeters to pixel unit. 
                               tempLocTSpec.getTranslationY() * 15);// * 15 to pass from centimeters to pixel unit.
            }
            
            //A parameter structure is constructed to promulate to all displayed graphic objects.
            PaintInfo paintInfo = constructPaintInfo(transform, tempDimension, tempLocTSpec, tempXYRatio, null, viewType, currentDataPanel, visibilityProvider);
            
            //The O3D reference passed to the painted objects.
            DefaultO3DReference o3DReference = new DefaultO3DReference();
            
            //We display foxta objects.
            for (int i = 0; i < foxtaObjects.size(); i++)
            {
                // Each object is drawn inside its own try so one failing object is logged and the
                // rest of the scene still draws.
                try
                {
                    FoxtaObject tempFoxtaObject = foxtaObjects.get(i);
                    if(visibilityProvider.isFoxtaObjectVisible(tempFoxtaObject))
                    {
                        tempFoxtaObject.paint(g2D, o3DReference, paintInfo);
                    }
                }
                catch(Exception exc)
                {
                    //Logs a warning.
                    Common.getLogger().warn("Erreur lors du dessin de l'objet " + foxtaObjects.get(i) + " : " + exc.toString());
                }
            }
            
            //We display the coordinate system.
            try
            {
                coordinateSystem.paint(g2D, o3DReference, paintInfo);
            }
            catch(Exception exc)
            {
                //Logs a warning.
                Common.getLogger().warn("Erreur lors du dessin du repère " + coordinateSystem + " : " + exc.toString());
            }
            
            //We display temporary objects.
            for(TemporaryObject tempTemporaryObject : temporaryObjects)
            {
                tempTemporaryObject.paint(g2D, paintInfo);
            }
            
            //If necessary, the graphic context is reversed.
            if(showLocalAxes)
            {
                //And a translation of the center of the axes in local coordinates reversed.
                g2D.translate(tempLocTSpec.getTranslationX() * 15, // * 15 to pass from centimeters to pixel unit. 
                              -tempLocTSpec.getTranslationY() * 15);// * 15 to pass from centimeters to pixel unit.
                
                //If the axes must be displayed we apply a counterclockwise rotation around the Z axis oriented by the user reversed.
                g2D.rotate(-rotationAngleRad);
            }
            
            //The previous transform is undone by applying the inverse operations in reverse order.
            g2D.translate(-width / 2, -height / 2);
            // createInverse throws NoninvertibleTransformException for a zero scale; this is
            // caught and logged below, and the rest of the overlay is then skipped.
            g2D.transform(transform.createInverse());    
            
            if(MainFrame.getMainFrame().getProject() != null && MainFrame.getMainFrame().getProject().isExampleFile())
            {
                g2D.drawString(Resource.getLabel("graph_fichier_exemple"), 25, 10);
            }
            
            //The settings for drawing the axis information.
            g2D.setStroke(new BasicStroke());
            g2D.setFont(new Font("Verdana", Font.PLAIN, 12));
            
            //Draws the axis bands with their graduations and labels, hiding the labels that would overcrowd the axes.
            if (tempCoordinateSystemInfo != null)
            {
                if(tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                {
                    //We compute the decimation parameter by the coordinate system which is displayed into the 
                    //graphical display area.

                    //We set the pen or the brush with the grey color.
                    g2D.setPaint(new Color(greyValue, greyValue, greyValue));
                    //Dessin du background et calcul de la échelle avec décimation.
                    g2D.fill(new Rectangle2D.Double(0, height - axisBandMargin, width, axisBandMargin + 1));
                    g2D.fill(new Rectangle2D.Double(0, 0, axisBandMargin, height));
                    //We set the pen or the brush with the black color.
                    g2D.setPaint(Color.BLACK);
                    //Border lines of the axis bands.
                    g2D.draw(new Line2D.Double(0, height - axisBandMargin, width, height - axisBandMargin));
                    g2D.draw(new Line2D.Double(axisBandMargin, 0, axisBandMargin, height));
                    Point2D firstCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(axisBandMargin, 0), null);
                    firstCoordinateForGridLines.setLocation((firstCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                            -(firstCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    Point2D secondCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(width, height - axisBandMargin), null);
                    secondCoordinateForGridLines.setLocation((secondCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                             -(secondCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    //We determine the integer length of graduation that is a comparison element between graduations of different scales.
                    int integerGraduationLengthForX1 = (int)FastMath.ceil(firstCoordinateForGridLines.getX() * 100);
                    int integerGraduationLengthForX2 = (int)FastMath.floor(secondCoordinateForGridLines.getX() * 100);
                    int integerGraduationLengthForY1 = (int)FastMath.ceil(-firstCoordinateForGridLines.getY() * 100 * tempXYRatio);
                    int integerGraduationLengthForY2 = (int)FastMath.floor(-secondCoordinateForGridLines.getY() * 100 * tempXYRatio);
                    //The iGraduationPas is neccessary for the algorithm to decmiate grid lines.
                    int iGraduationPas = (int)(45.0 * (integerGraduationLengthForX2 - integerGraduationLengthForX1) / width);
                    if(iGraduationPas < 1)
                    {
                        iGraduationPas = 1;
                    }
                    //Draw each vertical information.
                    for(int i = integerGraduationLengthForX1; i <= integerGraduationLengthForX2; i++)
                    {
                        // Whole-unit graduations (multiples of 100) always pass this filter so
                        // they can get at least a short tick even when decimated.
                        if(i % 100 != 0 && isDecimated(i, iGraduationPas,X_DECIMATION_VALUES))
                        {
                            continue;
                        }
                        double graduationPosition = (((double)i / 100.0 - firstCoordinateForGridLines.getX()) / (secondCoordinateForGridLines.getX() - firstCoordinateForGridLines.getX()) 
                                                    * (double)(width - axisBandMargin)) + axisBandMargin;
                        String string = getSpecialStringFor(i);
                        double stringPixelWidth = Tools.getStringWidth(string, g2D.getFont(), g2D.getFontRenderContext());
                        float greyBorderValue = 0;
                        // Fades the tick toward the band colour within stringMargin of either end,
                        // e.g. a tick 10 px past the left band gets grey (1 - 10/20) * 0.85 =
                        // 0.425.
                        if(graduationPosition < axisBandMargin + stringMargin)
                        {
                            // The fade is relative to the start of the visible area just right of
                            // the vertical band, not to the panel edge.
                            greyBorderValue = (1.0f - ((float)(graduationPosition - axisBandMargin) / (float)stringMargin)) * (float)greyValue;
                        }
                        if(graduationPosition > width - stringMargin)
                        {
                            greyBorderValue = ((float)(graduationPosition - width + stringMargin) / (float)stringMargin) * (float)greyValue;
                        }
                        greyBorderValue = Tools.restrict(greyBorderValue, 0, 1);
                        g2D.setPaint(new Color(greyBorderValue, greyBorderValue, greyBorderValue));
                        // Decimation is rechecked here because whole units skipped the filter
                        // above; a decimated whole unit gets a half-length tick and no label.
                        boolean decimated = isDecimated(i, iGraduationPas, X_DECIMATION_VALUES);
                        if(!decimated)
                        {
                            g2D.draw(new Line2D.Double(graduationPosition, height - axisBandMargin + 1, graduationPosition, height - axisBandMargin + axisBandLittleLinesMargin));
                        }
                        else if(i % 100 == 0)
                        {
                            g2D.draw(new Line2D.Double(graduationPosition, height - axisBandMargin + 1, graduationPosition, height - axisBandMargin + axisBandLittleLinesMargin / 2));
                        }
                        //If the string is partially into the panel area we add a grey factor to the color for the string.
                        if(graduationPosition - stringPixelWidth / 2.0 < axisBandMargin + stringMargin)
                        {
                            greyBorderValue = (1.0f - ((float)(graduationPosition - stringPixelWidth / 2.0 - axisBandMargin) / (float)stringMargin)) * (float)greyValue;
                        }
                        if(graduationPosition + stringPixelWidth / 2.0 > width - stringMargin)
                        {
                            greyBorderValue = ((float)(graduationPosition + stringPixelWidth / 2.0 - width + stringMargin) / (float)stringMargin) * (float)greyValue;
                        }
                        greyBorderValue = Tools.restrict(greyBorderValue, 0, 1);
                        g2D.setPaint(new Color(greyBorderValue, greyBorderValue, greyBorderValue));
                        //Display the axis information into the band.
                        if(graduationPosition - stringPixelWidth / 2.0 > axisBandMargin && graduationPosition + stringPixelWidth / 2.0 < width && !decimated)
                        {
                            g2D.fill(new FontShape(string, graduationPosition, height - axisBandLittleLinesMargin, 9.5, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2D));
                        }
                    }
                    //Horizontal grid lines.
                    //If the two units are identical we do not calculate the decimation.
                    if(!Tools.areApproximatelyEqual(tempXYRatio, 1.0))
                    {
                        iGraduationPas = (int)(45.0 * (integerGraduationLengthForY2 - integerGraduationLengthForY1) / height);
                        if(iGraduationPas < 1)
                        {
                            iGraduationPas = 1;
                        }
                    }
                    for(int i = integerGraduationLengthForY1; i <= integerGraduationLengthForY2; i++)
                    {
                        if(i % 100 != 0 && isDecimated(i, iGraduationPas,X_DECIMATION_VALUES))
                        {
                            continue;
                        }
                        double graduationPosition = (((double)i / 100.0 / tempXYRatio + firstCoordinateForGridLines.getY()) / (-secondCoordinateForGridLines.getY() + firstCoordinateForGridLines.getY()) 
                                                    * (double)(height - axisBandMargin));
                        // The Y graduation index is negated before formatting because screen Y
                        // grows downward while the labels show upward-positive values.
                        String string = getSpecialStringFor(-i);
                        double stringPixelWidth = Tools.getStringWidth(string, g2D.getFont(), g2D.getFontRenderContext());
                        float greyBorderValue = 0;
                        if(graduationPosition < stringMargin)
                        {
                            greyBorderValue = (1.0f - (float)(graduationPosition / stringMargin)) * (float)greyValue;
                        }
                        if(graduationPosition > height - axisBandMargin - stringMargin)
                        {
                            greyBorderValue = ((float)(graduationPosition - height + stringMargin + axisBandMargin) / 
                                                (float)stringMargin) * (float)greyValue;
                        }
                        greyBorderValue = Tools.restrict(greyBorderValue, 0, 1);
                        g2D.setPaint(new Color(greyBorderValue, greyBorderValue, greyBorderValue));
                        boolean decimated = isDecimated(i, iGraduationPas, X_DECIMATION_VALUES);
                        if(!decimated)
                        {
                            g2D.draw(new Line2D.Double(axisBandMargin - axisBandLittleLinesMargin, graduationPosition, axisBandMargin - 1, graduationPosition));
                        }
                        else if(i % 100 == 0)
                        {
                            g2D.draw(new Line2D.Double(axisBandMargin - axisBandLittleLinesMargin / 2, graduationPosition, axisBandMargin - 1, graduationPosition));
                        }
                        //If the string is partially into the panel area we add a grey factor to the color for the string.
                        if(graduationPosition - stringPixelWidth / 2.0 < stringMargin)
                        {
                            greyBorderValue = (1.0f - (float)((graduationPosition - stringPixelWidth / 2.0) / stringMargin)) * (float)greyValue;
                        }
                        if(graduationPosition + stringPixelWidth / 2.0 > height - axisBandMargin - stringMargin)
                        {
                            greyBorderValue = ((float)(graduationPosition + stringPixelWidth / 2.0 - height + stringMargin + axisBandMargin) / 
                                                (float)stringMargin) * (float)greyValue;
                        }
                        greyBorderValue = Tools.restrict(greyBorderValue, 0, 1);
                        g2D.setPaint(new Color(greyBorderValue, greyBorderValue, greyBorderValue));
                        //Display the axis information into the band.
                        if(graduationPosition - stringPixelWidth / 2.0 > 0 && graduationPosition + stringPixelWidth / 2.0 < height - axisBandMargin &&
                            !decimated)
                        {
                            // Vertical-axis labels are rotated a quarter turn about a point on the
                            // left edge at the label's start, and the rotation is undone right
                            // away so later drawing is unaffected.
                            g2D.rotate(FastMath.PI / 2.0, 0, graduationPosition - stringPixelWidth / 2.0);
                            g2D.fill(new FontShape(string, stringPixelWidth / 2.0, graduationPosition - stringPixelWidth / 2.0 - axisBandLittleLinesMargin, 9.5, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2D));
                            g2D.rotate(-FastMath.PI / 2.0, 0, graduationPosition - stringPixelWidth / 2.0);
                        }
                    }
                }
                else if(tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL)
                {
                    //We set the pen or the brush with the grey color.
                    g2D.setPaint(new Color(greyValue, greyValue, greyValue));
                    //Dessin du background et calcul de la échelle avec décimation.
                    g2D.fill(new Rectangle2D.Double(0, height - axisBandMargin, width, axisBandMargin + 1));
                    //We set the pen or the brush with the black color.
                    g2D.setPaint(Color.BLACK);
                    //Border line of the axis band.
                    g2D.draw(new Line2D.Double(0, height - axisBandMargin, width, height - axisBandMargin));
                    Point2D firstCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(), null);
                    firstCoordinateForGridLines.setLocation((firstCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                            -(firstCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    Point2D secondCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(width, height - axisBandMargin), null);
                    secondCoordinateForGridLines.setLocation((secondCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                             -(secondCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    //We determine the integer length of graduation that is a comparison element between graduations of different scales.
                    int integerGraduationLengthForX1 = (int)FastMath.ceil(firstCoordinateForGridLines.getX() * 100);
                    int integerGraduationLengthForX2 = (int)FastMath.floor(secondCoordinateForGridLines.getX() * 100);
                    //The iGraduationPas is neccessary for the algorithm to decmiate grid lines.
                    int iGraduationPas = (int)(45.0 * (integerGraduationLengthForX2 - integerGraduationLengthForX1) / width);
                    if(iGraduationPas < 1)
                    {
                        iGraduationPas = 1;
                    }
                    //Draw each vertical information.
                    for(int i = integerGraduationLengthForX1; i <= integerGraduationLengthForX2; i++)
                    {
                        if(i % 100 != 0 && isDecimated(i, iGraduationPas, X_DECIMATION_VALUES))
                        {
                            continue;
                        }
                        double graduationPosition = (((double)i / 100.0 - firstCoordinateForGridLines.getX()) / (secondCoordinateForGridLines.getX() - firstCoordinateForGridLines.getX()) 
                                                    * (double)(width));
                        String string = getSpecialStringFor(i);
                        double stringPixelWidth = Tools.getStringWidth(string, g2D.getFont(), g2D.getFontRenderContext());
                        float greyBorderValue = 0;
                        if(graduationPosition < stringMargin)
                        {
                            greyBorderValue = (1.0f - (float)(graduationPosition / stringMargin)) * (float)greyValue;
                        }
                        if(graduationPosition > width - stringMargin)
                        {
                            greyBorderValue = ((float)(graduationPosition - width + stringMargin) / (float)stringMargin) * (float)greyValue;
                        }
                        greyBorderValue = Tools.restrict(greyBorderValue, 0, 1);
                        g2D.setPaint(new Color(greyBorderValue, greyBorderValue, greyBorderValue));
                        boolean decimated = isDecimated(i, iGraduationPas, X_DECIMATION_VALUES);
                        if(!decimated)
                        {
                            g2D.draw(new Line2D.Double(graduationPosition, height - axisBandMargin + 1, graduationPosition, height - axisBandMargin + axisBandLittleLinesMargin));
                        }
                        else if(i % 100 == 0)
                        {
                            g2D.draw(new Line2D.Double(graduationPosition, height - axisBandMargin + 1, graduationPosition, height - axisBandMargin + axisBandLittleLinesMargin / 2));
                        }
                        //If the string is partially into the panel area we add a grey factor to the color for the string.
                        if(graduationPosition - stringPixelWidth / 2.0 < stringMargin)
                        {
                            greyBorderValue = (1.0f - (float)((graduationPosition - stringPixelWidth / 2.0) / stringMargin)) * (float)greyValue;
                        }
                        if(graduationPosition + stringPixelWidth / 2.0 > width - stringMargin)
                        {
                            greyBorderValue = ((float)(graduationPosition + stringPixelWidth / 2.0 - width + stringMargin) / (float)stringMargin) * (float)greyValue;
                        }
                        greyBorderValue = Tools.restrict(greyBorderValue, 0, 1);
                        g2D.setPaint(new Color(greyBorderValue, greyBorderValue, greyBorderValue));
                        //Display the axis information into the band.
                        if(graduationPosition - stringPixelWidth / 2.0 > 0 && graduationPosition + stringPixelWidth / 2.0 < width && !decimated)
                        {
                            g2D.fill(new FontShape(string, graduationPosition, height - axisBandLittleLinesMargin, 9.5, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2D));
                        }
                    }
                }
                else if(tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                {
                    //We set the pen or the brush with the grey color.
                    g2D.setPaint(new Color(greyValue, greyValue, greyValue));
                    //Dessin du background et calcul de la échelle avec décimation.
                    g2D.fill(new Rectangle2D.Double(0, 0, axisBandMargin, height));
                    //We set the pen or the brush with the black color.
                    g2D.setPaint(Color.BLACK);
                    //Border line of the axis band.
                    g2D.draw(new Line2D.Double(axisBandMargin, 0, axisBandMargin, height));
                    Point2D firstCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(axisBandMargin, 0), null);
                    firstCoordinateForGridLines.setLocation((firstCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                            -(firstCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    Point2D secondCoordinateForGridLines = transform.inverseTransform(new Point2D.Double(width, height), null);
                    secondCoordinateForGridLines.setLocation((secondCoordinateForGridLines.getX() - (double)width / 2.0) / 15.0,
                                                             -(secondCoordinateForGridLines.getY() - (double)height / 2.0) / 15.0);
                    //We determine the integer length of graduation that is a comparison element between graduations of different scales.
                    int integerGraduationLengthForY1 = (int)FastMath.ceil(-firstCoordinateForGridLines.getY() * 100 * tempXYRatio);
                    int integerGraduationLengthForY2 = (int)FastMath.floor(-secondCoordinateForGridLines.getY() * 100 * tempXYRatio);
                    //The iGraduationPas is neccessary for the algorithm to decmiate grid lines.
                    int iGraduationPas = (int)(45.0 * (integerGraduationLengthForY2 - integerGraduationLengthForY1) / height);
                    if(iGraduationPas < 1)
                    {
                        iGraduationPas = 1;
                    }
                    for(int i = integerGraduationLengthForY1; i <= integerGraduationLengthForY2; i++)
                    {
                        if(i % 100 != 0 && isDecimated(i, iGraduationPas, X_DECIMATION_VALUES))
                        {
                            continue;
                        }
                        double graduationPosition = (((double)i / 100.0 / tempXYRatio + firstCoordinateForGridLines.getY()) / (-secondCoordinateForGridLines.getY() + firstCoordinateForGridLines.getY()) 
                                                    * (double)(height));
                        String string = getSpecialStringFor(-i);
                        double stringPixelWidth = Tools.getStringWidth(string, g2D.getFont(), g2D.getFontRenderContext());
                        float greyBorderValue = 0;
                        if(graduationPosition < stringMargin)
                        {
                            greyBorderValue = (1.0f - (float)(graduationPosition / stringMargin)) * (float)greyValue;
                        }
                        if(graduationPosition > height - stringMargin)
                        {
                            greyBorderValue = ((float)(graduationPosition - height + stringMargin) / 
                                                (float)stringMargin) * (float)greyValue;
                        }
                        greyBorderValue = Tools.restrict(greyBorderValue, 0, 1);
                        g2D.setPaint(new Color(greyBorderValue, greyBorderValue, greyBorderValue));
                        boolean decimated = isDecimated(i, iGraduationPas, X_DECIMATION_VALUES);
                        if(!decimated)
                        {
                            g2D.draw(new Line2D.Double(axisBandMargin - axisBandLittleLinesMargin, graduationPosition, axisBandMargin - 1, graduationPosition));
                        }
                        else if(i % 100 == 0)
                        {
                            g2D.draw(new Line2D.Double(axisBandMargin - axisBandLittleLinesMargin / 2, graduationPosition, axisBandMargin - 1, graduationPosition));
                        }
                        //If the string is partially into the panel area we add a grey factor to the color for the string.
                        if(graduationPosition - stringPixelWidth / 2.0 < stringMargin)
                        {
                            greyBorderValue = (1.0f - (float)((graduationPosition - stringPixelWidth / 2.0) / stringMargin)) * (float)greyValue;
                        }
                        if(graduationPosition + stringPixelWidth / 2.0 > height - stringMargin)
                        {
                            greyBorderValue = ((float)(graduationPosition + stringPixelWidth / 2.0 - height + stringMargin) / 
                                                (float)stringMargin) * (float)greyValue;
                        }
                        greyBorderValue = Tools.restrict(greyBorderValue, 0, 1);
                        g2D.setPaint(new Color(greyBorderValue, greyBorderValue, greyBorderValue));
                        //Display the axis information into the band.
                        if(graduationPosition - stringPixelWidth / 2.0 > 0 && graduationPosition + stringPixelWidth / 2.0 < height &&
                            !decimated)
                        {
                            g2D.rotate(FastMath.PI / 2.0, 0, graduationPosition - stringPixelWidth / 2.0);
                            g2D.fill(new FontShape(string, stringPixelWidth / 2.0, graduationPosition - stringPixelWidth / 2.0 - axisBandLittleLinesMargin, 9.5, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2D));
                            g2D.rotate(-FastMath.PI / 2.0, 0, graduationPosition - stringPixelWidth / 2.0);
                        }
                    }
                }
            }
            
            //If the application is in evaluation mode or has no valid version type, we display a light watermark.
            if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION || Launcher.getLastGoodVersionType() == null)
            {
                g2D.setColor(new Color(0, 0, 0, 30));
                Font temp = g2D.getFont();
                g2D.setFont(temp.deriveFont(Font.PLAIN).deriveFont(30.0f));
               
                // The watermark is tiled every 150 px using this panel's size, not the width and
                // height passed in, so off-screen renders of another size are covered only as far
                // as this panel's size reaches.
                for (int j = 30; j < getHeight() + 150; j = j + 150)
                {
                    for (int h = 10; h < getWidth(); h = h + 150)
                    {
                        // Each label is rotated 45 degrees about its own anchor and the rotation
                        // is reversed right after, so tiles do not compound the rotation.
                        g2D.rotate(-Math.PI / 4, h, j);
                        g2D.drawString(Resource.getLabel((Launcher.getLastGoodVersionType() == VersionType.EVALUATION) ?
                                                                "evaluation2" : "demo"), h, j);
                        g2D.rotate(Math.PI / 4, h, j);
                    }
                }
                
                g2D.setFont(temp);
                g2D.setColor(Color.BLACK);
            }
            
        }
        catch (NoninvertibleTransformException nte)
        {
            Common.getLogger().error(nte, MainFrame.getMainFrame());
        }
        catch (Exception e)
        {
            Common.getLogger().error(e, MainFrame.getMainFrame());
        }
    }
    
    /** Converts a value expressed in hundredths (A * 100 + B) into the readable string A.B, prefixed with - for negative values.
     * Returns "#" if no matching decimal part is found.*/
    private static String getSpecialStringFor(int value)
    {
        // The sign is taken off first and put back as a prefix, so -5 yields "-0.05" even though
        // its integer part is 0.
        boolean minusValue = value < 0;
        if(minusValue)
        {
            value = -value;
        }
        // Input is in hundredths: -250 gives "-2.5", 7 gives "0.07", 300 gives "3".
        double pos = (double)value / 100.0;
        int intPos = (int)pos;
        double lastPos = (pos - intPos);

        String s = (minusValue? "-" : "") + intPos;
        
        //Case of integer values.
        if(Tools.areApproximatelyEqual(lastPos, 0))
        {
            return s;
        }
        
        //Tenths from 1 / 10 to 9 / 10.
        for(double i = 0.1; i < 0.99; i = i+0.1)
        {
            if(Tools.areApproximatelyEqual(lastPos, i))
            {
                // The 1.01 factor absorbs the drift of the accumulated 0.1 steps before
                // truncation, so 0.30000000000000004 * 10 gives 3 and 0.7999999 * 10 gives 8
                // rather than 7.
                return s += "." + (int)(i * 10 * 1.01);
            }
        }
        //Hundredths from 1 / 100 to 99 / 100.
        for(double i = 0.01; i < 0.999; i = i + 0.01)
        {
            if(Tools.areApproximatelyEqual(lastPos, i))
            {
                // Same 1.01 guard for hundredths, e.g. 0.06999 * 100 * 1.01 truncates to 7 instead
                // of 6.
                int intPosValue = (int)(i * 100 * 1.01);
                // Single-digit hundredths need a leading zero, so 5 renders as "x.05" and not
                // "x.5".
                if(intPosValue < 10)
                {
                    return s += ".0" + intPosValue;
                }
                return s += "." + (int)(intPosValue);
            }
        }
        
        // Reached only when the fraction matches no tenth or hundredth within the tolerance of
        // Tools.areApproximatelyEqual.
        return "#";
    }

    /** Returns true if this coordinate must be hidden for this decimation step.
     * @param coordinate The coordinate to test.
     * @param decimationStep The decimation step to test against.
     * @param magicDecimations The array of all available decimations.
     * @return true if this coordinate must be hidden for this decimation step.
     */
    private static boolean isDecimated(int coordinate,int decimationStep, int[] magicDecimations)
    {
        int goodIndex = magicDecimations.length - 1;
        
        //We look for the decimation index.
        while(goodIndex >= 0)
        {
            // The scan runs from the largest entry down and stops at the first entry strictly
            // below the step, so an exact match such as 5 is kept as 5 rather than rounded up.
            if(decimationStep > magicDecimations[goodIndex])
            {
                break;
            }
            
            goodIndex--;
        }
        // goodIndex ends at the last entry not above decimationStep, so the step rounds up to the
        // next table value; e.g. a step of 7 picks 10 and a step of 1 picks 1. A step above
        // 1000000 leaves goodIndex at the last entry and goodIndex + 1 falls outside the array.
        return isDecimated(coordinate, magicDecimations[goodIndex + 1]);
    }

    /** Returns true if this coordinate must be hidden for this decimation step.
     * @param coordinate The coordinate to test.
     * @param decimationStep The decimation step to test against.
     * @return true if this coordinate must be hidden for this decimation step.
     */
    private static boolean isDecimated(int coordinate, int decimationStep)
    {
        // Only multiples of the step are kept; abs makes negative graduations decimate the same
        // way as positive ones, e.g. with step 20, both -40 and 40 are shown and -30 is hidden.
        return FastMath.abs(coordinate) % decimationStep != 0;
    }

    public static float distance(SimpleVector p1, SimpleVector p2)
    {
        float distance = (float)FastMath.sqrt(((double)p1.x - p2.x) * ((double)p1.x - p2.x) + ((double)p1.y - p2.y) * ((double)p1.y - p2.y) + ((double)p1.z - p2.z) * ((double)p1.z - p2.z));
        // A zero distance is replaced by 0.0001 so callers can divide by the result; a true zero
        // never comes back.
        if (distance == 0)
        {
            distance = 0.0001f;
        }
        return distance;
    }
}
