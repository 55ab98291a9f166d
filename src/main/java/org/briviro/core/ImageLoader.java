package org.briviro.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes a stream into a Bitmap with BitmapFactory; the result is null when the data cannot be
 * decoded.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static Bitmap loadBitmap(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }
}
