package evrilio.foxta.business.foxtaobject;

import java.awt.Image;

import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Gives the thumbnail of an object for a painting context.
 */
public interface ThumbnailProvider {

	/**
	 * @return the thumbnail, or null when there is none
	 */
	public Image getThumbnail(PaintInfo paintInfo);
}
