package evrilio.foxta.gui;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ConcurrentModificationException;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;

import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.tasneg.Tasneg;

/**
 * Ecouteur de souris utilisé par la représentation 3D pour la manipulation de la caméra.
 *
 */
public class ThreeDMouseManager extends MouseAdapter {

    private final ThreeDPaintPanel paintPanel;
    private int lastX;
    private int lastY;
    private final Class<? extends FoxtaObject> lookAtObjectClass;
    private FoxtaObject lastLookAtFoxtaObject;

    /**
     * Construit un nouveau gestionnaire de souris.
     *
     * @param paintPanel         panneau 3D auquel le gestionnaire est associé
     * @param lookAtObjectClass  classe des objets FOXTA qui doivent être le centre d'attention de la caméra
     */
    public ThreeDMouseManager(final ThreeDPaintPanel paintPanel, final Class<? extends FoxtaObject> lookAtObjectClass) {
        this.paintPanel = paintPanel;
        // These are the starting drag origin used until the first mousePressed.
        lastX = 173;
        lastY = 57;
        final Camera camera = paintPanel.getWorld().getCamera();
        // léger déplacement initial de la caméra
        camera.moveCamera(6, 0.00001f);
        // Both nudges are tiny moves along jPCT camera directions 6 and 4, the same directions the
        // drag handler uses.
        camera.moveCamera(4, 0.00001f);
        this.lookAtObjectClass = lookAtObjectClass;
        // The object can be null when nothing of the target class is shown yet; lookAtCenter and
        // mouseWheelMoved search again later.
        lastLookAtFoxtaObject = getLookAtFoxtaObject();
        if (lastLookAtFoxtaObject != null) {
            camera.lookAt(paintPanel.getObjects().get(lastLookAtFoxtaObject).getTransformedCenter());
        }
    }

    /**
     * Retourne le dernier objet FOXTA sur lequel la caméra s'est alignée.
     *
     * @return dernier objet FOXTA sur lequel la caméra s'est alignée
     */
    public FoxtaObject getLastLookAtFoxtaObject() {
        return lastLookAtFoxtaObject;
    }

    /**
     * Définit l'objet FOXTA au centre d'attention de la caméra.
     *
     * @param lastLookAtFoxtaObject  nouveau centre d'attention de la caméra
     */
    public void setLastLookAtFoxtaObject(final FoxtaObject lastLookAtFoxtaObject) {
        this.lastLookAtFoxtaObject = lastLookAtFoxtaObject;
    }

    /**
     * Aligne la caméra vers le centre géométrique du terrain et met à jour le centre géométrique sur lequel est
     * alignée la caméra.
     */
    public void lookAtCenter() {
        try {
            final Camera camera = paintPanel.getWorld().getCamera();
            // A target that is gone from the scene is searched for again.
            if (lastLookAtFoxtaObject == null || !paintPanel.getObjects().containsKey(lastLookAtFoxtaObject)) {
                lastLookAtFoxtaObject = getLookAtFoxtaObject();
            }
            if (lastLookAtFoxtaObject != null) {
                final SimpleVector centerVector = paintPanel.getObjects().get(lastLookAtFoxtaObject).getTransformedCenter();
                // le Y de la caméra est associé à l'altitude ; le X à la latitude, mais on s'en fiche ; et le Z à la profondeur
                try {
                    if (MainFrame.getMainFrame().getCurrentModule() instanceof Groupie) {
                        if (Groupie.getModule().getCurrentVariant().isPlusMode()) {
                            if (Groupie.getModule().getCurrentVariant().isAdvancedMode()) {
                                double bottom = Groupie.getModule().getCurrentVariant().getTerrain().getReferenceCotation();
                                for (final Family family : Groupie.getModule().getCurrentVariant().getFamilies()) {
                                    if (family.getTerrain().getBottomCotation() < bottom) {
                                        bottom = family.getTerrain().getBottomCotation();
                                    }
                                }
                                // The target is raised by 0.75 of half the terrain depth; with a
                                // reference of 0 and a lowest family bottom of -20, y rises by
                                // 7.5.
                                centerVector.y += 0.75f * (float) ((Groupie.getModule().getCurrentVariant().getTerrain().getReferenceCotation() - bottom) / 2.);
                            } else {
                                centerVector.y += 0.75f * (float) ((Groupie.getModule().getCurrentVariant().getTerrain().getReferenceCotation() - Groupie.getModule().getCurrentVariant().getTerrain().getBottomCotation()) / 2.);
                            }
                        } else {
                            // Outside plus mode the lift is fixed at 7.5, the same value as for a
                            // terrain depth of 20.
                            centerVector.y += 7.5f;
                        }
                    } else {
                        // Every module other than Groupie is treated as Tasneg; if that fails, the
                        // exception is swallowed and the camera still looks at the unlifted
                        // center.
                        centerVector.y += 0.75f * (float) ((Tasneg.getModule().getCurrentVariant().getTerrain().getReferenceCotation() - Tasneg.getModule().getCurrentVariant().getTerrain().getBottomCotation()) / 2.);
                    }
                } catch (Exception e) {
                }
                camera.lookAt(centerVector);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Recherche l'objet FOXTA sur lequel la caméra doit s'aligner. Cet objet FOXTA est le premier objet dont la classe
     * correspond à la classe d'objets FOXTA qui doivent être au centre d'intérêt de la caméra.<br/>
     * Cette méthode est appelée de deux manières : soit pour charger un objet FOXTA qui va ensuite être enregistré dans
     * le champ <i>lastLookAtFoxtaObject</i>, soit lorsque <i>lastLookAtFoxtaObject</i> n'a pu être positionné avec
     * l'appel précédent (peut-être encore aucun objet FOXTA n'a encore été affiché) et on teste si finalement cette
     * méthode ne va pas finalement retourner un objet FOXTA.
     *
     * @return premier objet dont la classe correspond à {@link evrilio.foxta.gui.ThreeDMouseManager#lookAtObjectClass}
     */
    public FoxtaObject getLookAtFoxtaObject() {
        // parcours d'une copie des clés sous forme de tableau
        final Set<FoxtaObject> foxtaObjects = paintPanel.getObjects().keySet();
        try {
            // Iterating over an array copy keeps the search stable while it runs, but a change
            // during toArray is still caught and treated as no match.
            for (final FoxtaObject foxtaObject : foxtaObjects.toArray(new FoxtaObject[foxtaObjects.size()])) {
                // The first match in the key set's iteration order is returned, which may differ
                // from insertion order.
                if (lookAtObjectClass.isInstance(foxtaObject)) {
                    return foxtaObject;
                }
            }
        } catch (ConcurrentModificationException e) {
        }
        return null;
    }

    /**
     * Mémorise la position du curseur lorsqu'un bouton de la souris a été pressé afin d'interpréter les événements
     * suivants sur la représentation 3D.
     *
     * @param mouseEvent  événement de clic souris
     */
    public void mousePressed(final MouseEvent mouseEvent) {
        lastX = mouseEvent.getX();
        lastY = mouseEvent.getY();
    }

    /**
     * Effectue un déplacement de la caméra selon les mouvements du curseur lors d'un glisser de la souris.
     *
     * @param mouseEvent  événement de déplacement souris
     */
    public void mouseDragged(final MouseEvent mouseEvent) {
        // While the zoom lock button is selected, dragging neither moves the camera nor updates
        // the drag origin.
        if (paintPanel.getGraphicalPanel().getZoomLockButton().isSelected()) {
            return;
        }
        final Camera camera = paintPanel.getWorld().getCamera();
        final int diffX = mouseEvent.getX() - lastX;
        final int diffY = mouseEvent.getY() - lastY;
        lastX = mouseEvent.getX();
        lastY = mouseEvent.getY();
        // Horizontal moves are divided by 20 and vertical moves by 30, then multiplied by 2 raised
        // to |Y axis z|, so the camera moves up to twice as fast when the axis is tilted toward z.
        camera.moveCamera(6, (float) diffX / 20f / (float) FastMath.pow(0.5, FastMath.abs(camera.getYAxis().z)));
        camera.moveCamera(4, (float) diffY / 30f / (float) FastMath.pow(0.5, FastMath.abs(camera.getYAxis().z)));
        lookAtCenter();
        // After re-aiming, the camera steps by the drag length divided by 700; a 30 by 40 pixel
        // drag gives 50/700, about 0.07.
        camera.moveCamera(1, (float) FastMath.sqrt(diffX * diffX + diffY * diffY) / 700f);
    }

    /**
     * Effectue un zoom de la caméra en déplaçant la caméra sur l'objet FOXTA courant utilisé comme centre d'attention.
     *
     * @param mouseWheelEvent  événement de rotation de la molette
     */
    public void mouseWheelMoved(final MouseWheelEvent mouseWheelEvent) {
        if (paintPanel.getGraphicalPanel().getZoomLockButton().isSelected()) {
            return;
        }
        final Camera camera = paintPanel.getWorld().getCamera();
        if (lastLookAtFoxtaObject == null || !paintPanel.getObjects().containsKey(lastLookAtFoxtaObject)) {
            lastLookAtFoxtaObject = getLookAtFoxtaObject();
        }
        if (lastLookAtFoxtaObject != null) {
            // déplacement proportionnel à la distance entre la caméra et le centre d'attention
            camera.moveCamera(2, (float) mouseWheelEvent.getWheelRotation() * GraphicalPanel.distance(paintPanel.getObjects().get(lastLookAtFoxtaObject).getTransformedCenter(), camera.getPosition()) / 20f);
        }
    }
}
