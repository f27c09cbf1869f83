/*
 * Shows the graphical panel's visible objects as a jPCT 3D scene and redraws it continuously onto
 * the panel. updateScene rebuilds the World from the show list: each object paints itself into an
 * O3DReference, and the Object3D it yields is added to the World and recorded in the objects map.
 * render and getOffscreenImage then draw that World into a FrameBuffer. The constructor starts two
 * background threads: one keeps the camera aimed through the mouse manager, and the other renders
 * every 10 ms until clean sets the disposed flag. Frame buffer and World access happens under the
 * graphical panel's lock object, which resizing and scene rebuilding share.
 */
package evrilio.foxta.gui;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.LoggedThread;
import evrilio.common.MessagedThrowable;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.foxtaobject.DefaultO3DReference;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.O3DReference;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class ThreeDPaintPanel extends PaintPanel {
    private final GraphicalPanel graphicalPanel;
    private final World world;
    /**
     * Replaced on each resize and read by the render thread, so it is only assigned or used under
     * the graphical panel's lock; null while the panel has no area.
     */
    private FrameBuffer frameBuffer;
    /**
     * Maps each drawn FoxtaObject, including the coordinate system, to the Object3D added to the
     * World for it; scale reads it to measure the distance to the targeted object.
     */
    private final Map<FoxtaObject, Object3D> objects;
    private final ThreeDMouseManager mouseManager;
    /**
     * Set by clean and polled by the render thread, whose loop ends once it is true.
     */
    private boolean disposed;
    private Camera3D currentCamera;

    public ThreeDPaintPanel(GraphicalPanel graphicalPanel) {
        this.graphicalPanel=graphicalPanel;
        currentCamera=new Camera3D();
        disposed=false;
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                synchronized (graphicalPanel.getLockObject()) {
                    // A zero width or height leaves a null buffer, which render skips, instead of
                    // a FrameBuffer of that size.
                    if (getWidth()>0&&getHeight()>0) frameBuffer=new FrameBuffer(getWidth(),getHeight(),0);
                    else frameBuffer=null;
                }
            }
        });
        objects=new HashMap<FoxtaObject,Object3D>();
        world=new World();
        world.setAmbientLight(5,5,5);
        world.getLights().setOverbrightLighting(255);
        world.addLight(new SimpleVector(10.6,10.4,10.2),new Color(20,20,20)); // Ajoute la lumière
        world.addLight(new SimpleVector(-10.9,0.5,-10.7),new Color(20,20,20)); // Ajoute la 2e lumière.
        // Runs before mouseManager is assigned, so the lookAtCenter call at the end of updateScene
        // is skipped by its null check here.
        updateScene();
        world.setClippingPlanes(1.0f, 10000.0f);
        world.setCameraTo(currentCamera); // Définit la caméra de la scène
        ((Camera3D)graphicalPanel.getCamera()).setPosition(5,-5,-5);
        currentCamera.setPosition(5,-5,-5);
        mouseManager=new ThreeDMouseManager(this,Terrain.class);
        addMouseListener(mouseManager);
        addMouseMotionListener(mouseManager);
        addMouseWheelListener(mouseManager);
        synchronized (graphicalPanel.getLockObject()) {
            // A provisional 500x500 buffer lets rendering start before any resize event; the
            // resize listener then replaces it with one matching the panel.
            frameBuffer=new FrameBuffer(500,500,0);
        }
        new LoggedThread((Window)null) {
            @Override
            public void run2() {
                setPriority(MAX_PRIORITY);
                try {
                    // Re-aims the camera every 20 ms and stops for good once the graphical panel's
                    // camera is no longer a Camera3D.
                    while (graphicalPanel.getCamera() instanceof Camera3D) {
                       mouseManager.lookAtCenter();
                       sleep(20);
                    }
                } catch (InterruptedException ex) {}
            }
        }.start();
        new LoggedThread((Window)null) {
            @Override
            public void run2() {
                try {
                    while (!disposed) {
                        // Frames are skipped while the main frame's glass pane is shown, but the
                        // loop keeps polling every 10 ms; any throwable other than an interrupt
                        // ends the loop and is logged.
                        if (!MainFrame.getMainFrame().isGlassPaneVisible()) render();
                        Thread.sleep(10);
                    }
                } catch (InterruptedException ex) {
                } catch (Throwable ex) {
                    Common.getLogger().error(ex,MainFrame.getMainFrame());
                }
            }
        }.start();
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) graphicalPanel.getPopupMenu().show(ThreeDPaintPanel.this,e.getX(),e.getY());
            }
        });
    }

    /**
     * Draws one frame directly with getGraphics, outside paintComponent; nothing is drawn when the
     * panel is not displayable (null graphics) or the glass pane is up.
     */
    private void render() {
        Graphics graphics=getGraphics();
        if (graphics!=null&&!MainFrame.getMainFrame().isGlassPaneVisible()) {
            setVisible(true);
            // These hints only affect the final copy of the frame buffer onto the panel's
            // Graphics.
            if (graphics instanceof Graphics2D) {
                Graphics2D g2d=(Graphics2D)graphics;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE);
            }
            synchronized (graphicalPanel.getLockObject()) {
                if (frameBuffer!=null) {
                    // The order matters: clear, renderScene to transform and light, draw to
                    // rasterize, update, then display to copy the pixels onto the panel.
                    frameBuffer.clear(Color.WHITE);
                    world.renderScene(frameBuffer);
                    world.draw(frameBuffer);
                    frameBuffer.update();
                    frameBuffer.display(graphics);
                }
            } // end sync
        } // end if
        // The Graphics came from getGraphics and is disposed after each frame, outside the lock.
        if (graphics!=null) graphics.dispose();
    }

    /**
     * Rebuilds the World from scratch. Visible show-list entries that are Iterable are expanded,
     * so each component gets its own Object3D and map entry while the container gets none. Each
     * object paints into a scratch Graphics2D and an O3DReference, and only the 3D result is kept.
     * An object that leaves the reference null is logged as a warning and skipped. One that throws
     * is logged as an error and the rest are still drawn.
     */
    public void updateScene() {
        synchronized (graphicalPanel.getLockObject()) {
            world.removeAllObjects();
            objects.clear();
            // Identity transform and scale 1.0, with the World passed in so objects can build
            // their 3D shapes for it.
            PaintInfo paintInfo=graphicalPanel.constructPaintInfo(new AffineTransform(),getSize(),LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION,1.0,world,graphicalPanel.getViewType(),MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel(),new DefaultVisibilityProvider(MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getFoxtaObjectVisibilities(graphicalPanel.getViewType())));
            List2<FoxtaObject> objectList=new SmartList<FoxtaObject>();
            for (FoxtaObjectVisibility foxtaObjectVisibility : graphicalPanel.getShowList().getFoxtaObjectVisibilities()) {
                if (foxtaObjectVisibility.isVisible()) {
                    FoxtaObject object=foxtaObjectVisibility.getFoxtaObject();
                    if (object instanceof Iterable<?>) {
                        @SuppressWarnings("unchecked")
                        Iterable<FoxtaObject> componentFoxtaObjects=(Iterable<FoxtaObject>)object;
                        for (FoxtaObject componentFoxtaObject : componentFoxtaObjects) objectList.add(componentFoxtaObject);
                    } // end if
                    else objectList.add(object);
                } // end if
            } // end for each foxtaObjectVisibility
            Graphics2D g2d=GraphicalPanel.NULL_BUFFERED_IMAGE.createGraphics();
            for (FoxtaObject object : objectList) {
                try {
                    O3DReference o3DReference=new DefaultO3DReference();
                    object.paint(g2d,o3DReference,paintInfo);
                    if (o3DReference.get()==null) Common.getLogger().warn("A null object is to be added into the world ("+object+"), it won't be");
                    else {
                        world.addObject(o3DReference.get());
                        // Parent objects of each shape are added as well so they are part of the
                        // rendered World.
                        world.addObjects(o3DReference.get().getParents());
                        objects.put(object,o3DReference.get());
                    } // end if
                } // end try
                catch (Exception ex) {Common.getLogger().error(new MessagedThrowable("Erreur lors du dessin de l'objet "+object,ex),MainFrame.getMainFrame());}
            } // end for each object
            try {
                O3DReference o3DReference=new DefaultO3DReference();
                // The coordinate system is not in the show list and is added last, outside the
                // per-object loop.
                graphicalPanel.getCoordinateSystem().paint(g2d,o3DReference,paintInfo);
                if (o3DReference.get()==null) Common.getLogger().warn("A null object is to be added into the world ("+graphicalPanel.getCoordinateSystem()+"), it won't be");
                else {
                    world.addObject(o3DReference.get());
                    world.addObjects(o3DReference.get().getParents());
                    objects.put(graphicalPanel.getCoordinateSystem(),o3DReference.get());
                } // end if
            } // end try
            catch (Exception ex) {Common.getLogger().error(new MessagedThrowable("Erreur lors du dessin du repère "+graphicalPanel.getCoordinateSystem(),ex),MainFrame.getMainFrame());}
            g2d.dispose();
            // Must follow all additions so the new objects are ready before the next render.
            world.buildAllObjects();
            if (mouseManager!=null) mouseManager.lookAtCenter();
        } // end sync
    }

    @Override
    public double getZoomFactor(boolean out) {
        // Only the sign matters here: scale multiplies it into the camera step, so -1 moves away
        // and 1 moves closer.
        return out?-1:1;
    }

    @Override
    public BufferedImage getOffscreenImage() {
        int width=996;
        int height=596;
        FrameBuffer frameBuffer=new FrameBuffer(width,height,0);
        synchronized (graphicalPanel.getLockObject()) {
            frameBuffer.clear(Color.WHITE);
            world.renderScene(frameBuffer);
            world.draw(frameBuffer);
            frameBuffer.update();
        } // end sync
        BufferedImage bufferedImage=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g2d=bufferedImage.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0,0,bufferedImage.getWidth(),bufferedImage.getHeight());
        frameBuffer.display(g2d);
        g2d.dispose();
        return bufferedImage;
    }

    @Override
    public void scale(double znew,Point centre) {
        if (graphicalPanel.getZoomLockButton().isSelected()) return;
        com.threed.jpct.Camera camera=world.getCamera();
        // If no target is remembered, or the remembered one is no longer in the World after a
        // rebuild, the object currently looked at becomes the target.
        if (mouseManager.getLastLookAtFoxtaObject()==null||!objects.containsKey(mouseManager.getLastLookAtFoxtaObject())) mouseManager.setLastLookAtFoxtaObject(mouseManager.getLookAtFoxtaObject());
        if (mouseManager.getLastLookAtFoxtaObject()!=null) {
            // Avance la caméra proportionnellement à sa distance à l'objet visé
            camera.moveCamera(2,(float)znew*GraphicalPanel.distance(objects.get(mouseManager.getLastLookAtFoxtaObject()).getTransformedCenter(),camera.getPosition())/20.0f);
        } // end if
    }

    @Override
    public void zoomInit() {
        // Rien
    }

    @Override
    public void setZoomLock(boolean zoomLock) {
        // Rien
    }

    @Override
    public void clean() {
        synchronized (graphicalPanel.getLockObject()) {
            disposed=true;
            world.removeAll();
            objects.clear();
            world.dispose();
            System.gc();
        }
    }

    public World getWorld() {
        return world;
    }

    /**
     * Returns the live map, which updateScene clears and refills under the lock.
     */
    public Map<FoxtaObject,Object3D> getObjects() {
        return objects;
    }

    public GraphicalPanel getGraphicalPanel() {
        return graphicalPanel;
    }
}
