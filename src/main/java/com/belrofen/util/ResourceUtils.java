/*
 * Static helpers that parse rectangle strings, load bitmaps by name, and split file paths. Two
 * pieces of static state are shared by every caller: a bitmap cache keyed by name and an optional
 * resource prefix. When setResourcePrefix has set a prefix, loadBitmap decodes
 * "<prefix><name>.png" through Platform.openResource. Otherwise it finds the drawable id by
 * reflection on the R.drawable field with that name. Setting a new prefix does not empty the
 * cache, so clearBitmapCache must be called after a prefix change, or bitmaps already cached under
 * the old source are returned.
 */
package com.belrofen.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import astjysxjxaqj.wolink.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.briviro.core.GraphicsManager;
import org.briviro.core.Platform;

/**
 * The resource utils.
 * 
 * 
 */
public final class ResourceUtils {
    public static final String LOG_TAG = "ResourceUtils";

    /**
     * Keyed by the name exactly as passed to loadBitmap, untrimmed, whichever source the bitmap
     * was decoded from.
     */
    private static final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Parse the rect string(x,y,width,height).
     * 
     * @param rect
     *            String of rect.
     */
    public static Rect parseRect(String rect) {
        // A null string only logs and returns null, but a string without exactly four parts
        // throws.
        if (rect == null) {
            Log.w(LOG_TAG, "Rect string couldn't be null.");
            return null;
        }

        String[] tmpRect = rect.split(",");
        if (tmpRect.length != 4) {
            throw new IllegalArgumentException("Invalid rect string:" + rect);
        } else {
            int x = Integer.parseInt(tmpRect[0].trim());
            int y = Integer.parseInt(tmpRect[1].trim());
            int width = Integer.parseInt(tmpRect[2].trim());
            int height = Integer.parseInt(tmpRect[3].trim());
            // Rect takes left, top, right and bottom, so width and height are added to x and y:
            // "10, 20, 30, 40" gives Rect(10, 20, 40, 60). A part that is not a number makes
            // parseInt throw NumberFormatException.
            return new Rect(x, y, width + x, height + y);
        }

    }

    /**
     * Load the bitmap, cache it.
     * 
     * @param name
     *            name of bitmap.
     * @throws IOException
     */
    public static Bitmap loadBitmap(String name) throws IOException {
        Bitmap bitmap = null;
        // A null name is logged and gives null, and a blank name gives null silently; neither is
        // cached.
        if (name == null) {
            Log.e(LOG_TAG, "Bitmap string couldn't be null.");
        } else if (name.trim().length() == 0) {
        } else if (bitmapCache.containsKey(name)) {
            // The lookup uses the raw name while the drawable lookup trims it, so " bg" and "bg"
            // are cached as separate entries.
            bitmap = bitmapCache.get(name);
        } else {
            if (resourcePrefix != null) {
                // Whatever decodeBitmap returns is cached, so a later call with the same name
                // skips the file entirely.
                bitmap = GraphicsManager.decodeBitmap(Platform.openResource(resourcePrefix + name + ".png"));
                bitmapCache.put(name, bitmap);
            } else {
                Resources r = Platform.getActivity()
                        .getResources();
                try {
                    // BitmapFactory.decodeResource returns null for undecodable data, and that
                    // null is cached too; containsKey then matches it, so later calls return null
                    // without retrying.
                    bitmap = BitmapFactory.decodeResource(r, getDrawableId(name.trim()));
                    bitmapCache.put(name, bitmap);
                }
                catch (Exception e) {
                    // Any failure, including the IOException from getDrawableId, is rethrown as an
                    // IOException that names the bitmap.
                    throw new IOException("Fail to load bitmap " + name + ":" + e.toString());
                }
            }
        }

        return bitmap;
    }

    public static Bitmap[] loadBitmaps(String values) throws IOException {
        Bitmap[] bitmaps = null;
        if (values == null) {
            Log.e(LOG_TAG, "Bitmap string couldn't be null.");
        } else {
            // Each comma-separated name is trimmed and loaded in order. "" gives a one-element
            // array holding null, and ",," gives an empty split, so null is returned.
            String[] tmpValues = values.split(",");
            if (tmpValues.length > 0) {
                bitmaps = new Bitmap[tmpValues.length];
                for (int i = 0; i < tmpValues.length; i++) {
                    bitmaps[i] = loadBitmap(tmpValues[i].trim());
                }
            }
        }
        return bitmaps;
    }

    public static final String getDirectoryPath(String path) {
        // Returns the path up to and including the last separator: "a/b/c.png" gives "a/b/", and a
        // bare "c.png" gives "". A null path throws.
        int separatorIndex = path.lastIndexOf(File.separator);
        if (separatorIndex == -1) {
            return "";
        } else {
            return path.substring(0, separatorIndex + 1);
        }
    }

    public static final String getFileName(String text) {
        // "a/b/c.png" gives "c.png"; text with no separator comes back unchanged.
        int separatorIndex = text.lastIndexOf(File.separator);
        if (separatorIndex != -1) {
            text = text.substring(separatorIndex + 1);
        }

        return text;
    }

    /**
     * Null selects the application's drawable resources in loadBitmap; otherwise it ends with a
     * separator.
     */
    private static String resourcePrefix = null;

    /**
     * Set the resource prefix path.
     * 
     * @param scene
     */
    public static void setResourcePrefix(String scene) {
        if (scene != null) {
            // The separator is appended here so loadBitmap can concatenate directly: "scene1" then
            // "bg" gives "scene1/bg.png".
            ResourceUtils.resourcePrefix = scene + File.separator;
        } else {
            ResourceUtils.resourcePrefix = null;
        }
    }

    /**
     * Get the abresouce path.
     * 
     * @param subPath
     */
    public static final String getAbResourcePath(String subPath) {
        // For example "x.png" becomes "abresource/x.png" under the platform separator.
        return "abresource" + File.separator + subPath;
    }

    private static int getDrawableId(String name) throws IOException {
        try {
            return ResourceUtils.getResourceId(R.drawable.class, name);
        }
        catch (Exception e) {
            throw new IOException("Fail to get resource id:" + name);
        }
    }

    public static int getRawId(String name) throws IOException {
        try {
            // Raw resources use the same reflection lookup as drawables, with a missing field
            // reported as an IOException.
            return ResourceUtils.getResourceId(R.raw.class, name);
        }
        catch (Exception e) {
            throw new IOException("Fail to get raw id:" + name);
        }
    }

    private static int getResourceId(Class<?> clazz, String name)
            throws IllegalAccessException, NoSuchFieldException {
        // Class.getField finds only public fields and throws NoSuchFieldException when none
        // matches. getInt(null) works because R constants are static.
        Field field = clazz.getField(name);
        return field.getInt(null);
    }

    public static void clearBitmapCache() {
        bitmapCache.clear();
    }
}
