package evrilio.foxta.gui.resultpanel;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.math3.util.FastMath;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;

// 3D panel that draws the surface and coordinate labels of the selected physical quantity,
// with mouse-driven camera control.
public class Tasplaq3DPanel extends JPanel {

    private final World            world;
    private FrameBuffer            frameBuffer;

    private final Object3D         flecheSurface;
    private final Object3D         tassementSurface;
    private final Object3D         reactionSurface;
    private final Object3D         momentXSurface;
    private final Object3D         momentYSurface;
    private final Object3D         momentXYSurface;
    private final Object3D         reactionAppuisSurfaciquesSurface;
    private final Object3D         coefficientReactionSurface;
    private final Object3D         cube;

    private final Object3D         xCoordinateSystemGraduations;
    private final Object3D         yCoordinateSystemGraduations;
    private final Object3D         zCoordinateSystemGraduations;

    private final Object3D[]       xCoordinateSystemLabels;
    private final Object3D[]       yCoordinateSystemLabels;
    private final Object3D[]       flecheZCoordinateSystemLabels;
    private final Object3D[]       tassementZCoordinateSystemLabels;
    private final Object3D[]       reactionZCoordinateSystemLabels;
    private final Object3D[]       momentXZCoordinateSystemLabels;
    private final Object3D[]       momentYZCoordinateSystemLabels;
    private final Object3D[]       momentXYZCoordinateSystemLabels;
    private final Object3D[]       reactionAppuisSurfaciquesZCoordinateSystemLabels;
    private final Object3D[]       coefficientReactionZCoordinateSystemLabels;

    private PhysicalQuantity       physicalQuantity;
    private boolean                disposed;

    private final JComponent       keyPanel;

    private final Object           lockObject;

    private float computeFloatTextureCoordinate(final double value, final double min, final double max) {
        return (float) computeTextureCoordinate(value, min, max);
    }

    private double computeTextureCoordinate(final double value, final double min, final double max) {
        return (value - min) / (max - min);
    }

    private static double normalizeValue(final double value, final double min, final double max) {
        return 2.0d * (value - min) / (max - min) - 1.0d;
    }

    public void setPhysicalQuantity(final PhysicalQuantity physicalQuantity) {
        this.physicalQuantity = physicalQuantity;
        this.keyPanel.repaint();
    }

    public void updateScene() {
        synchronized (this.lockObject) {
            this.world.removeAllObjects();

            this.world.addObject(this.xCoordinateSystemGraduations);
            this.world.addObject(this.yCoordinateSystemGraduations);
            this.world.addObject(this.zCoordinateSystemGraduations);

            for (int i = 0; i < this.xCoordinateSystemLabels.length; i++) {
                this.world.addObject(this.xCoordinateSystemLabels[i]);
                this.world.addObject(this.yCoordinateSystemLabels[i]);
            }

            this.world.addObject(this.cube);

            if (this.physicalQuantity == PhysicalQuantity.FLECHE) {
                for (int i = 0; i < this.flecheZCoordinateSystemLabels.length; i++) {
                    this.world.addObject(this.flecheZCoordinateSystemLabels[i]);
                }
                this.world.addObject(this.flecheSurface);
            }
            else if (this.physicalQuantity == PhysicalQuantity.TASSEMENT) {
                for (int i = 0; i < this.tassementZCoordinateSystemLabels.length; i++) {
                    this.world.addObject(this.tassementZCoordinateSystemLabels[i]);
                }
                this.world.addObject(this.tassementSurface);
            }
            else if (this.physicalQuantity == PhysicalQuantity.REACTION) {
                for (int i = 0; i < this.reactionZCoordinateSystemLabels.length; i++) {
                    this.world.addObject(this.reactionZCoordinateSystemLabels[i]);
                }
                this.world.addObject(this.reactionSurface);
            }
            else if (this.physicalQuantity == PhysicalQuantity.MOMENT_X) {
                for (int i = 0; i < this.momentXZCoordinateSystemLabels.length; i++) {
                    this.world.addObject(this.momentXZCoordinateSystemLabels[i]);
                }
                this.world.addObject(this.momentXSurface);
            }
            else if (this.physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                for (int i = 0; i < this.momentYZCoordinateSystemLabels.length; i++) {
                    this.world.addObject(this.momentYZCoordinateSystemLabels[i]);
                }
                this.world.addObject(this.momentYSurface);
            }
            else if (this.physicalQuantity == PhysicalQuantity.MOMENT_XY) {
                for (int i = 0; i < this.momentXYZCoordinateSystemLabels.length; i++) {
                    this.world.addObject(this.momentXYZCoordinateSystemLabels[i]);
                }
                this.world.addObject(this.momentXYSurface);
            }
            else if (this.physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                for (int i = 0; i < this.reactionAppuisSurfaciquesZCoordinateSystemLabels.length; i++) {
                    this.world.addObject(this.reactionAppuisSurfaciquesZCoordinateSystemLabels[i]);
                }
                this.world.addObject(this.reactionAppuisSurfaciquesSurface);
            }
            else {
                for (int i = 0; i < this.coefficientReactionZCoordinateSystemLabels.length; i++) {
                    this.world.addObject(this.coefficientReactionZCoordinateSystemLabels[i]);
                }
                this.world.addObject(this.coefficientReactionSurface);
            }

            this.world.buildAllObjects();
        }
    }

    public BufferedImage getOffscreenImage() {
        if (this.frameBuffer != null) {
            BufferedImage image;
            synchronized (this.lockObject) {
                image = new BufferedImage(this.frameBuffer.getOutputWidth() + this.keyPanel.getWidth(), this.frameBuffer.getOutputHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
                final Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.WHITE);
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                this.frameBuffer.display(graphics);
                graphics.translate(this.frameBuffer.getOutputWidth(), 0);
                this.keyPanel.paint(graphics);
                graphics.translate(-this.frameBuffer.getOutputWidth(), 0);
                graphics.dispose();
            }
            return image;
        }
        else {
            return new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE);
        }
    }

    public void clean() {
        synchronized (this.lockObject) {
            this.disposed = true;
            try {
                if (this.frameBuffer != null) {
                    this.frameBuffer.dispose();
                }
            }
            catch (final Exception e) {}
            try {
                this.world.removeAll();
                this.world.dispose();
            }
            catch (final Exception e) {}
            System.gc();
        }
    }

    private class MouseManager extends MouseAdapter {
        private int        lastX = 173;
        private int        lastY = 57;
        private Object3D   lastLookAtObject3D;

        private MouseManager() {
            final Camera camera = Tasplaq3DPanel.this.world.getCamera();
            camera.moveCamera(Camera.CAMERA_MOVERIGHT, 0.00001f);
            camera.moveCamera(Camera.CAMERA_MOVEUP, 0.00001f);
            this.lastLookAtObject3D = this.getLookAtObject();
            if (this.lastLookAtObject3D != null) {
                final SimpleVector vector = this.lastLookAtObject3D.getTransformedCenter();
                camera.lookAt(new SimpleVector(vector.x, vector.y, vector.z));
            }
        }

        private void lookAtCenter() {
            final Camera camera = Tasplaq3DPanel.this.world.getCamera();
            if (this.lastLookAtObject3D == null) {
                this.lastLookAtObject3D = this.getLookAtObject();
            }
            if (this.lastLookAtObject3D != null) {
                final SimpleVector vector = this.lastLookAtObject3D.getTransformedCenter();
                camera.lookAt(new SimpleVector(vector.x, vector.y, vector.z));
            }
        }

        private Object3D getLookAtObject() {
            if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.FLECHE) {
                return Tasplaq3DPanel.this.flecheSurface;
            }
            else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.TASSEMENT) {
                return Tasplaq3DPanel.this.tassementSurface;
            }
            else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.REACTION) {
                return Tasplaq3DPanel.this.reactionSurface;
            }
            else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.MOMENT_X) {
                return Tasplaq3DPanel.this.momentXSurface;
            }
            else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                return Tasplaq3DPanel.this.momentYSurface;
            }
            else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.MOMENT_XY) {
                return Tasplaq3DPanel.this.momentXYSurface;
            }
            else if (Tasplaq3DPanel.this.physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                return Tasplaq3DPanel.this.reactionAppuisSurfaciquesSurface;
            }
            else {
                return Tasplaq3DPanel.this.coefficientReactionSurface;
            }
        }

        @Override
        public void mousePressed(final MouseEvent me) {
            this.lastX = me.getX();
            this.lastY = me.getY();
        }

        @Override
        public void mouseDragged(final MouseEvent me) {
            final Camera camera = Tasplaq3DPanel.this.world.getCamera();

            final int deltaX = me.getX() - this.lastX;
            final int deltaY = me.getY() - this.lastY;
            this.lastX = me.getX();
            this.lastY = me.getY();

            camera.moveCamera(Camera.CAMERA_MOVERIGHT, deltaX / 20.0f);
            camera.moveCamera(Camera.CAMERA_MOVEUP, deltaY / 30.0f);

            this.lookAtCenter();

            camera.moveCamera(Camera.CAMERA_MOVEIN, (float) FastMath.sqrt(deltaX * deltaX + deltaY * deltaY) / 700.0f);
        }

        @Override
        public void mouseWheelMoved(final MouseWheelEvent mwe) {
            final Camera camera = Tasplaq3DPanel.this.world.getCamera();
            if (this.lastLookAtObject3D == null) {
                this.lastLookAtObject3D = this.getLookAtObject();
            }
            if (this.lastLookAtObject3D != null) {
                camera.moveCamera(Camera.CAMERA_MOVEOUT, mwe.getWheelRotation() * GraphicalPanel.distance(this.lastLookAtObject3D.getTransformedCenter(), camera.getPosition()) / 20.0f);
            }
        }
    }

}
