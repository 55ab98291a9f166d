/*
 * Forwards a tap on the timeout screen's confirm view to the activity's showTimeOutDialog, so the
 * dialog is built and shown by the activity.
 */
package com.velvovio.linksmspayment;

import android.view.View;

final class TimeOutConfirmListener implements View.OnClickListener {
    private LinkSMSTimeOutActivity activity;

    TimeOutConfirmListener(LinkSMSTimeOutActivity timeOutActivity){
        this.activity=timeOutActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showTimeOutDialog();
    }
}
