package evrilio.foxta.gui;

/**
 * Point of view of a paint panel, kept by the graphical panel: the 2D transform ({@link Camera2D})
 * or the 3D camera ({@link Camera3D}) of the view shown.
 */
public interface Camera
{
	/**
	 * Takes the position of another camera; a camera of another kind is ignored.
	 *
	 * @param camera the other camera
	 */
	void confrontCamera(Camera camera);

	/**
	 * Zooms the rendering.
	 *
	 * @param scale the factor to apply
	 * @param context what the kind of camera needs to zoom (nothing in 2D)
	 */
	void scale(double scale, Object... context);

	/**
	 * @return a copy of the camera
	 */
	Camera cloneCamera();
}
