/*
 * Draws the graphical panel's visible objects in 2D through an affine view transform and lets the
 * user pan, zoom and hover over them. Mouse handlers change the panel's Camera2D, which is the
 * target transform. A background thread moves currentAffineTransform, the transform actually
 * painted, toward that camera every 20 ms and repaints when it changes. paintComponent and
 * getOffscreenImage share paintContent, which collects the visible objects and hands them to the
 * graphical panel's 2D renderer. Hovering maps the mouse point back through the displayed
 * transform and shows the data panel's hover info as an HTML tooltip.
 */
package evrilio.foxta.gui;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Objects;

import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.LoggedThread;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;

public class TwoDPaintPanel extends PaintPanel {
    private final GraphicalPanel graphicalPanel;
    /**
     * Set on left press and cleared on left release; non-null means a drag is in progress.
     */
    private Point2D lastMousePosition;
    /**
     * Starts as the camera object itself; after the first easing step it is always a separate
     * AffineTransform built by the easing thread.
     */
    private AffineTransform currentAffineTransform;
    /**
     * Once true, paintContent draws nothing.
     */
    private boolean cleaned;
    private MouseHoverInfo lastMouseHoverInfo;

    public TwoDPaintPanel(GraphicalPanel graphicalPanel) {
        this.graphicalPanel=graphicalPanel;
        cleaned=false;
        lastMouseHoverInfo=null;
        currentAffineTransform=(Camera2D)graphicalPanel.getCamera();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                graphicalPanel.updateCoordinateSystemAndCenterCamera();
            }
        });
        addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (graphicalPanel.getZoomLockButton().isSelected()) return;
                // Wheel up zooms in by 1.1 around the mouse point; wheel down zooms out around the
                // panel's center.
                if (e.getWheelRotation()<0) scale(ZOOM_FACTOR_2D,e.getPoint());
                else scale(1/ZOOM_FACTOR_2D,new Point(getWidth()/2,getHeight()/2));
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setCursor(Cursor.getDefaultCursor());
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) graphicalPanel.getPopupMenu().show(TwoDPaintPanel.this,e.getX(),e.getY());
            }

            @Override
            public synchronized void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) lastMousePosition=new Point(e.getPoint());
            }

            @Override
            public synchronized void mouseReleased(MouseEvent e) {
                if (lastMousePosition!=null&&SwingUtilities.isLeftMouseButton(e)) lastMousePosition=null;
            }


        });
        addMouseMotionListener(new MouseAdapter() {
            @Override
            public synchronized void mouseDragged(MouseEvent e) {
                if (graphicalPanel.getZoomLockButton().isSelected()) return;
                if (lastMousePosition!=null) {
                    ((Camera2D)graphicalPanel.getCamera()).translate((e.getPoint().getX()-lastMousePosition.getX())/((Camera2D)graphicalPanel.getCamera()).getScaleX(),(e.getPoint().getY()-lastMousePosition.getY())/((Camera2D)graphicalPanel.getCamera()).getScaleY());
                    lastMousePosition=e.getPoint();
                    repaint();
                } // end if
            }

            @Override
            public synchronized void mouseMoved(MouseEvent e) {
                Point point=e.getPoint();
                Point2D point2D=new Point2D.Double(point.getX(),point.getY());
                try {
                    // Maps the pixel back through the displayed transform, then shifts by half the
                    // panel size and divides by 15 to get the second point passed to
                    // getMouseHoverInfo; if inversion fails, the raw pixel is used.
                    point2D=currentAffineTransform.inverseTransform(point2D,point2D);
                    point2D.setLocation((point2D.getX()-getWidth()/2.0)/15.0,(point2D.getY()-getHeight()/2.0)/15.0);
                } // end try
                catch (NoninvertibleTransformException ex) {
                } // end catch
                try {
                    MouseHoverInfo mouseHoverInfo=MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getMouseHoverInfo(point,point2D,graphicalPanel.getViewType());
                    // The tooltip is rebuilt only when the hover info is non-null and differs from
                    // the previous one; an unchanged or null info clears it. Each info line is
                    // joined with <br/> inside HTML.
                    if (!Objects.equals(mouseHoverInfo,lastMouseHoverInfo)&&mouseHoverInfo!=null) {
                        Sequence infos=mouseHoverInfo.getInfos();
                        String toolTip="<html>";
                        for (int i=0;i<infos.size();i++) {
                            if (i>0) toolTip+="<br/>";
                            toolTip+=(String)infos.get(i);
                        } // end for
                        toolTip+="</html>";
                        setToolTipText(toolTip);
                    } // end if
                    else setToolTipText(null);
                    lastMouseHoverInfo=mouseHoverInfo;
                } // end try
                catch (NullPointerException ex) {
                } // end catch
            }
        });
        new LoggedThread((Window)null) {
            @Override
            public void run2() {
                setPriority(MAX_PRIORITY);
                boolean flag=false;
                try {
                    // Rapproche progressivement la transformation affichée de celle de la caméra
                    while (getParent()!=null||!flag) {
                        if (getParent()!=null) flag=true;
                        double[] array=new double[6];
                        currentAffineTransform.getMatrix(array);
                        double[] newArray=new double[6];
                        ((Camera2D)graphicalPanel.getCamera()).getMatrix(newArray);
                        // Each of the six matrix entries becomes (10*old+target)/11; e.g. a scale
                        // of 1 easing toward 2.1 becomes 1.1 after one step, so the remaining gap
                        // shrinks by 10/11 every 20 ms.
                        double number=10.0;
                        AffineTransform newAffineTransform=new AffineTransform(
                            (array[0]*number+newArray[0])/(number+1),
                            (array[1]*number+newArray[1])/(number+1),
                            (array[2]*number+newArray[2])/(number+1),
                            (array[3]*number+newArray[3])/(number+1),
                            (array[4]*number+newArray[4])/(number+1),
                            (array[5]*number+newArray[5])/(number+1));
                        sleep(20);
                        // Repaints only while the eased matrix still changes; once it equals the
                        // displayed one, no more repaints are triggered.
                        if (!newAffineTransform.equals(currentAffineTransform)) {
                            currentAffineTransform=newAffineTransform;
                            repaint();
                        } // end if
                        else currentAffineTransform=newAffineTransform;
                    } // end while
                } // end try
                catch (InterruptedException ex) {
                } // end catch
            }
        }.start();
        setTransferHandler(new FileTransferHandler());
    }

    @Override
    public double getZoomFactor(boolean out) {
        // The same 1.1 factor is returned for both directions.
        return ZOOM_FACTOR_2D;
    }

    @Override
    public void scale(double znew,Point centre) {
        double zoom=((Camera2D)graphicalPanel.getCamera()).getScaleX();
        if (zoom*znew>GraphicalPanel.MAX_ZOOM_FACTOR) znew=GraphicalPanel.MAX_ZOOM_FACTOR;
        else if (zoom*znew<GraphicalPanel.MIN_ZOOM_FACTOR) znew=GraphicalPanel.MIN_ZOOM_FACTOR;
        else znew=zoom*znew;
        try {
            Point2D oldCentre;
            try {
                // The point under centre is taken from the displayed transform, so what the user
                // sees under the cursor stays there; the camera is used only if that inversion
                // fails.
                oldCentre=currentAffineTransform.inverseTransform(centre,null);
            } // end try
            catch (Exception ex) {
                oldCentre=((Camera2D)graphicalPanel.getCamera()).inverseTransform(centre,null);
            } // end catch
            ((Camera2D)graphicalPanel.getCamera()).setToIdentity();
            ((Camera2D)graphicalPanel.getCamera()).translate(centre.getX(),centre.getY());
            ((Camera2D)graphicalPanel.getCamera()).scale(znew,znew);
            ((Camera2D)graphicalPanel.getCamera()).translate(-oldCentre.getX(),-oldCentre.getY());
            try {
                repaint();
            } // end try
            catch (NullPointerException ex) {
            } // end catch
        } // end try
        catch (NoninvertibleTransformException ex) {
            // Reached only when the camera itself cannot be inverted; the camera is then left
            // unchanged.
            Common.getLogger().error(ex,MainFrame.getMainFrame());
        } // end catch
    }

    @Override
    public void zoomInit() {
        graphicalPanel.updateCoordinateSystemAndCenterCamera();
        repaint();
    }

    @Override
    public void setZoomLock(boolean zoomLock) {
        // Locking copies the displayed transform into the camera so the easing stops where the
        // view currently is; unlocking resets the view through zoomInit.
        if (zoomLock) ((Camera2D)graphicalPanel.getCamera()).setTransform(currentAffineTransform);
        else zoomInit();
    }

    @Override
    public BufferedImage getOffscreenImage() {
        int width=996;
        int height=596;
        BufferedImage bufferedImage=new BufferedImage(width,height,BufferedImage.TYPE_4BYTE_ABGR_PRE);
        Graphics2D g2d=bufferedImage.createGraphics();
        paintContent(g2d,width,height,graphicalPanel.calculateAffineTransform(width,height,graphicalPanel.getCoordinateSystemInfo()));
        g2d.dispose();
        return bufferedImage;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // Paints with the eased transform, not the camera, so the view animates toward the camera.
        paintContent((Graphics2D)graphics,getWidth(),getHeight(),currentAffineTransform);
    }

    private void paintContent(Graphics2D g2d,int width,int height,AffineTransform affineTransform) {
        if (cleaned) return;
        List2<FoxtaObject> shownOnScreenObjects=new SmartList<FoxtaObject>();
        // The whole visibility list, not only the visible entries, backs the visibility provider;
        // temporary objects and the coordinate system are passed separately.
        Sequence foxtaObjectVisibilities=graphicalPanel.getShowList().getFoxtaObjectVisibilities();
        for (Iterator<FoxtaObjectVisibility> iterator=foxtaObjectVisibilities.iterator();iterator.hasNext();) {
            FoxtaObjectVisibility foxtaObjectVisibility=iterator.next();
            if (foxtaObjectVisibility.isVisible()) shownOnScreenObjects.add(foxtaObjectVisibility.getFoxtaObject());
        }
        graphicalPanel.render2DScene(g2d,width,height,affineTransform,MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel(),graphicalPanel.getViewType(),shownOnScreenObjects,graphicalPanel.getTemporaryObjects(),graphicalPanel.getCoordinateSystem(),new DefaultVisibilityProvider(foxtaObjectVisibilities));
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        // Offsets the tooltip 10 px right and down from the cursor.
        return new Point(event.getX()+10,event.getY()+10);
    }

    @Override
    public void clean() {
        cleaned=true;
        // Repaints so the now-empty panel replaces the last drawn scene.
        repaint();
    }

    public static final double ZOOM_FACTOR_2D=1.1;
}
