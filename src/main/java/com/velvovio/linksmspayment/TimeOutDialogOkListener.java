/*
 * Handles the OK button of a dialog on the timeout screen. It dismisses the dialog before
 * finishing the activity, so the dialog window is not left open on an activity that is closing.
 */
package com.velvovio.linksmspayment;

import android.content.DialogInterface;

final class TimeOutDialogOkListener implements DialogInterface.OnClickListener {
    private LinkSMSTimeOutActivity activity;

    TimeOutDialogOkListener(LinkSMSTimeOutActivity timeOutActivity){
        this.activity=timeOutActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
