/*
 * Handles the back button of the payment screen: it returns an intent to the caller that marks the
 * payment as not done and carries a localized error text, then closes the screen.
 */
package com.velvovio.linksmspayment;

import android.content.Intent;
import android.view.View;

import com.velvovio.linksmspayment.utiltools.ResourceTool;

final class BackClickListener implements View.OnClickListener {
    private LinkSMSMainActivity activity;

    BackClickListener(LinkSMSMainActivity activity) {
        this.activity = activity;
    }


    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("result", LinkSMSMainActivity.RESULT_FALSE);
        intent.putExtra(
                "errorstr",
                this.activity.getResources()
                        .getString(ResourceTool.getResourceId(activity,"linkpay_no_payment_return", "string")));

        // ExitDialogClickListener passes the same result code 1000 with the same "result" and
        // "errorstr" extras, so the caller reads both exits the same way.
        this.activity.setResult(1000, intent);
        this.activity.finish();
    }
}
