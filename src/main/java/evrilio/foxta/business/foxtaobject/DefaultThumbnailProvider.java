/*
 * Adapts a FoxtaObject to ThumbnailProvider by forwarding each thumbnail request, with its
 * PaintInfo, to that object's own getThumbnail.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Image;

import evrilio.foxta.business.paintinfo.PaintInfo;

public class DefaultThumbnailProvider implements ThumbnailProvider {

    private final FoxtaObject foxtaObject;

    public DefaultThumbnailProvider(FoxtaObject foxtaObject) {
        this.foxtaObject = foxtaObject;
    }

    public Image getThumbnail(PaintInfo paintInfo) {
        return foxtaObject.getThumbnail(paintInfo);
    }
}
