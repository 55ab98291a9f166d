package com.velvovio.linksmspayment.utiltools;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The exit dialog has no cancel: the back key is kept from it, so the result goes back through
 * its button.
 */
final class RetryResultListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
