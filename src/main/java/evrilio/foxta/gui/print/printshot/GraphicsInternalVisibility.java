package evrilio.foxta.gui.print.printshot;

import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;

/**
 * Visibility of an object inside a graphics printshot: a modification of the visibility is
 * reflected in the image of the printshot which is bound to it.
 */
public class GraphicsInternalVisibility extends DefaultFoxtaObjectVisibility {
	/**
	 * The printshot itself, that we need to update.
	 */
	private final GraphicsPrintShot<?> printShot;

	// ==============================================================================================
	// Constructors
	// ==============================================================================================

	/**
	 * Constructor copying a visibility and binding it to a printshot.
	 * 
	 * @param printShot
	 *            The printshot that we need to update when a modification occurs: we keep it here.
	 * @param visibility
	 *            The visibility whose object and state are copied.
	 */
	public GraphicsInternalVisibility(final GraphicsPrintShot<?> printShot, final FoxtaObjectVisibility visibility) {
		// Only the object and current state are copied; later changes to the source visibility do
		// not affect this one.
		super(visibility.getFoxtaObject(), visibility.isVisible());
		this.printShot = printShot;
	}

	// ==============================================================================================
	// Other public methods
	// ==============================================================================================

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);

		// The modification is reflected in two operations...
		printShot.redrawImage();
		// The image is redrawn before the date is updated, so the modification date covers the new
		// image.
		printShot.setModified();
	}
}
