package org.briviro.core;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Declares the empty Renderable marker interface and decodes bitmaps from streams by passing them
 * to ImageLoader.
 */
public final class GraphicsManager {
    public interface Renderable {
    }

    private GraphicsManager() {
    }

    public static Bitmap decodeBitmap(InputStream in) {
        return ImageLoader.loadBitmap(in);
    }
}
