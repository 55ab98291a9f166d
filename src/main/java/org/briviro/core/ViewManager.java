/*
 * Keeps one current ManagedView in a static field and swaps it on the UI thread: the old view's
 * onHide, then setContentView, then the new view's onShow. showAlert puts up a dialog that can
 * only be closed through the caller's button.
 */
package org.briviro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Shows the plug-ins' views as the engine activity's content.
 */
public final class ViewManager {

    public interface ManagedView {
        void onShow();

        void onHide();

        View getView();

        boolean isKeepAlive();
    }

    /**
     * Null until the first showView; only read and written inside the UI-thread runnable.
     */
    private static ManagedView current;

    private ViewManager() {
    }

    public static void showView(final ManagedView view) {
        // Runs at once when already on the UI thread, otherwise posted, so showView may be called
        // from any thread.
        AppManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the first call there is no previous view to hide.
                if (current != null) {
                    current.onHide();
                }
                current = view;
                AppManager.getActivity().setContentView(view.getView());
                view.onShow();
            }
        });
    }

    public static void showAlert(String title, String message, String button,
            DialogInterface.OnClickListener listener) {
        Activity activity = AppManager.getActivity();
        // setCancelable(false) blocks the back key and outside touches, so the only way out is the
        // positive button and its listener.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, listener).setCancelable(false).show();
    }
}
