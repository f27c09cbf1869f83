package evrilio.foxta.gui;

import java.awt.geom.AffineTransform;

/**
 * Camera 2D pour les chassis rendus en 2D
 *
 * @see Camera
 */
public class Camera2D extends AffineTransform implements Camera {
  public Camera2D() {
    super();
  }

  public Camera2D(Camera2D camera) {
    super(camera);
  }

  /**
   * Confronte avec une autre caméra.
   *
   * @param camera l'autre caméra
   */
  @Override
  public void confrontCamera(Camera camera) {
    try {
      setTransform((Camera2D)camera);
    } catch(ClassCastException e) {
      // caméra d'un autre type : ignorée
    }
  }

  /**
   * Applique un zoom au rendu.
   *
   * @param scale L'échelle à appliquer
   * @param context Contexte du zoom (ignoré en 2D)
   */
  @Override
  public void scale(double scale, Object... context) {
    scale(scale, scale);
  }

  /**
   * Génère un clone de la caméra.
   *
   * @return Un clone de la caméra.
   */
  @Override
  public Camera2D cloneCamera() {
    return new Camera2D(this);
  }

  /**
   * Donnée lisible de l'objet.
   *
   * @return Une donnée lisible de l'objet.
   */
  @Override
  public String toString() {
    return "Camera2D " + getScaleX() + " " + getTranslateX() + " " + getTranslateY();
  }
}

/*
reference{

[FR]Modification de la caméra en 2D
[EN]Modify camera in 2D

}reference
*/
