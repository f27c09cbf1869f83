package evrilio.foxta.gui;

/**
 * Camera 3D pour les chassis rendus en 3D
 *
 * @see Camera
 */
public class Camera3D extends com.threed.jpct.Camera implements Camera {
  public Camera3D() {
    super();
    initialize();
  }

  public Camera3D(double distance, double near, double far) {
    super();
    initialize();
  }

  public Camera3D(Camera3D camera3D) {
    super();
    initialize();
  }
  
  private void initialize() {
    
  }

  /**
   * Confronte avec une autre caméra (sans effet en 3D).
   *
   * @param camera l'autre caméra
   */
  @Override
  public void confrontCamera(Camera camera) {
    
  }

  /**
   * Zoom du rendu (sans effet en 3D).
   *
   * @param scale L'échelle à appliquer
   * @param context Contexte du zoom
   */
  @Override
  public synchronized void scale(double scale, Object... context) {

  }

  /**
   * Génère un clone de la caméra.
   *
   * @return Un clone de la caméra.
   */
  @Override
  public Camera3D cloneCamera() {
    return new Camera3D(this);
  }

  /**
   * Donnée lisible de l'objet.
   *
   * @return Une donnée lisible de l'objet.
   */
  @Override
  public String toString() {
    return "Camera3D";
  }
}

/*
reference{

[FR]Modification de la caméra en 3D
[EN]Modify camera in 3D

}reference
*/
