/*
 * Keeps one static map from divisible images to their thumbnails, shared by every print shot. Each
 * read and write runs under a single lock object, so calls from different threads see a consistent
 * map.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnail manager.
 *
 */
public class ThumbnailManager {

    private static final Object LOCK_OBJECT = new Object();

    private static final Map<DivisibleImage, BufferedImage> THUMBNAILS = new HashMap<>();

    protected static boolean containsThumbnail(final DivisibleImage image) {
        synchronized (LOCK_OBJECT) {
            return THUMBNAILS.containsKey(image);
        }
    }

    protected static BufferedImage getThumbnail(final DivisibleImage image) {
        synchronized (LOCK_OBJECT) {
            return THUMBNAILS.get(image);
        }
    }

    /**
     * Returns true when an earlier thumbnail under the same key was replaced, and false when the
     * key was new.
     */
    protected static boolean addThumbnail(final DivisibleImage key, final BufferedImage thumbnail) {
        final boolean deletedThumbnail;
        synchronized (LOCK_OBJECT) {
            deletedThumbnail = THUMBNAILS.containsKey(key);
            THUMBNAILS.put(key, thumbnail);
        }
        return deletedThumbnail;
    }

    /**
     * Returns true when a thumbnail was present and removed; removing an absent key leaves the map
     * unchanged and returns false.
     */
    protected static boolean removeThumbnail(final DivisibleImage key) {
        final boolean deletedThumbnail;
        synchronized (LOCK_OBJECT) {
            deletedThumbnail = THUMBNAILS.containsKey(key);
            THUMBNAILS.remove(key);
        }
        return deletedThumbnail;
    }
}
