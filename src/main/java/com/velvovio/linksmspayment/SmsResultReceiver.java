/*
 * Closes the timeout screen when it receives a broadcast whose action is "get_sms_result"; it
 * ignores any other action and does nothing until it is registered.
 */
package com.velvovio.linksmspayment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsResultReceiver extends BroadcastReceiver {
    private LinkSMSTimeOutActivity activity;

    SmsResultReceiver(LinkSMSTimeOutActivity timeOutActivity){
        activity=timeOutActivity;
    }
    public final void onReceive(Context context, Intent intent) {
        if ("get_sms_result".equals(intent.getAction()))
            activity.finish();
    }
}
