/*
 * Makes a square thumbnail whose side is the shorter edge: a 400x300 bitmap becomes 300x300, cut
 * from its middle by ThumbnailUtils.
 */
package com.xd.applocks.files.storage;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class BitmapUtils {
    /**
     * The largest centred square of the bitmap.
     */
    public static Bitmap toThumbnail(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return ThumbnailUtils.extractThumbnail(bitmap, side, side);
    }
}
