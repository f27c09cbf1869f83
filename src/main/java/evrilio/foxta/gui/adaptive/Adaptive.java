package evrilio.foxta.gui.adaptive;

/**
 * A drawing attribute (stroke, font shape) whose size follows the zoom of the view within the
 * zoom bounds it was given.
 */
public interface Adaptive
{
	/** @return the zoom bounds the attribute was built with */
	ZoomBound[] getZoomBounds();
}
