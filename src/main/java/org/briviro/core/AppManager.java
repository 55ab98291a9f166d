/*
 * Holds the current activity in a static field and routes app-level lookups through it: label,
 * Android ID, assets and finishing. Every accessor except getTimer dereferences that field, so
 * setActivity has to run first or they throw NullPointerException.
 */
package org.briviro.core;

import android.app.Activity;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

/**
 * The running engine activity and what the plug-ins ask of the app.
 */
public final class AppManager {
    private static Activity activity;
    /**
     * One daemon Timer shared by all callers; being a daemon, its thread does not keep the process
     * alive.
     */
    private static final Timer timer = new Timer(true);

    private AppManager() {
    }

    /**
     * Package-private, so only org.briviro.core code can replace the activity; EngineActivity does
     * it first in onCreate.
     */
    static void setActivity(Activity current) {
        activity = current;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getAppName() {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public static String getUserId() {
        // Returns the device's ANDROID_ID setting as the user id.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Timer getTimer() {
        return timer;
    }

    /**
     * Opens a file from the app's assets.
     */
    public static InputStream openInputStream(String path) throws IOException {
        return activity.getAssets().open(path);
    }

    public static void exit() {
        activity.finish();
    }
}
