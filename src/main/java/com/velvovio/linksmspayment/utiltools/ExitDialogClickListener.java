/*
 * Handles a tap on Exitdialog's confirm view. It dismisses the dialog, returns the dialog's result
 * and LinkSMSMainActivity.pendingText to the caller under result code 1000, then finishes the
 * owning activity.
 */
package com.velvovio.linksmspayment.utiltools;

import android.content.Intent;
import android.view.View;

import com.velvovio.linksmspayment.LinkSMSMainActivity;

final class ExitDialogClickListener implements View.OnClickListener {
    private Exitdialog dialog;

    ExitDialogClickListener(Exitdialog exitdialog) {
        this.dialog = exitdialog;
    }


    public final void onClick(View view) {
        this.dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("result", this.dialog.result);
        // pendingText is a static that UiFunctions.showExitDialog sets before it shows the dialog.
        intent.putExtra("errorstr", LinkSMSMainActivity.pendingText);
        this.dialog.activity.setResult(1000, intent);
        this.dialog.activity.finish();
    }
}
