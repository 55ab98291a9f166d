/*
 * Passes asset opening and activity lookup straight to AppManager, so both depend on the activity
 * having been set there.
 */
package org.briviro.core;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

public final class Platform {
    private Platform() {
    }

    public static InputStream openResource(String path) throws IOException {
        return AppManager.openInputStream(path);
    }

    public static Activity getActivity() {
        return AppManager.getActivity();
    }
}
