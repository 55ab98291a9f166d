/*
 * Guards the pay button. A readyToPay flag on the activity blocks repeated taps, and a monthly
 * spending cap is checked before the activity sends the payment SMS. The stored month and the
 * running total come from the "data" preferences through ResourceTool.
 */
package com.velvovio.linksmspayment;

import android.view.View;
import android.widget.Toast;

import com.velvovio.linksmspayment.utiltools.ResourceTool;

final class PayClickListener implements View.OnClickListener {
    private LinkSMSMainActivity activity;
    private final String month;


    PayClickListener(LinkSMSMainActivity activity, String month) {
        this.activity = activity;
        this.month = month;
    }


    public final void onClick(View view) {
        // Clearing the flag first makes further taps do nothing until it is set again; here it is
        // set back only when the cap refuses the payment.
        if (this.activity.readyToPay) {
            this.activity.readyToPay = false;
            String thisMonth = ResourceTool.getString2
                    (activity, "linkpay_month");
            // The stored total counts only when the stored month equals the month given to the
            // constructor; otherwise the SMS is sent without checking the cap.
            if (thisMonth.equals(month)) {
                int moneyCount = ResourceTool.getInt2(
                        activity, "linkpay_money") + activity.money;
                if (moneyCount > LinkSMSMainActivity.MAX_MONEY) {
                    Toast.makeText(
                            activity,
                            ResourceTool.getResourceId
                                    (activity,
                                            "linkpay_morethen_300_thismonth",
                                            "string"),
                            Toast.LENGTH_LONG).show();
                    activity.readyToPay = true;
                } else {
                    activity.sendPaymentSms();
                }
            } else {
                activity.sendPaymentSms();
            }
        }
    }
}
