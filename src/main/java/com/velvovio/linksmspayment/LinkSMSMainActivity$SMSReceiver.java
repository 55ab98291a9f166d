package com.velvovio.linksmspayment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvovio.linksmspayment.utiltools.ResourceTool;

import java.util.Calendar;

public class LinkSMSMainActivity$SMSReceiver extends BroadcastReceiver{
	private LinkSMSMainActivity activity;

	public LinkSMSMainActivity$SMSReceiver(
			LinkSMSMainActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onReceive(Context paramContext, Intent intent) {

		String intentStr = intent.getAction();
		int resultCode = getResultCode();
		activity.calendar = Calendar.getInstance();
		activity.year = activity.calendar.get(Calendar.YEAR);
		activity.month = activity.calendar.get(Calendar.MONTH);
		String sYear = String.valueOf(activity.year);
		String sMonth = String.valueOf(activity.month);
		String yearMonth = sYear + sMonth;
		String pastSMSMonth = ResourceTool.getString2(activity,
				"linkpay_month");
		if (intentStr.equals(LinkSMSMainActivity.ACTION_SMS_SEND)) {
			if (resultCode == Activity.RESULT_OK) {
				activity.smsSent = true;
				activity.paySuccess = true;
				if (pastSMSMonth.equals("")
						|| !pastSMSMonth.equals(yearMonth)) {
					ResourceTool.saveString(activity,
							"linkpay_month", yearMonth);
					ResourceTool.saveInt(activity,
							"linkpay_money", activity.money);
				} else {
					if (pastSMSMonth.equals(yearMonth)) {
						int getMoney = ResourceTool.getInt2(
								activity, "linkpay_money");
						ResourceTool.saveInt(activity,
								"linkpay_money", getMoney + activity.money);
					}
				}

				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				if (activity.resultBroadcast) {
					Intent i = new Intent("get_sms_result");
					activity.sendBroadcast(i);
				} else {
					Intent intent2 = new Intent(activity,
							LinkSMSSuccessActivity.class);
					intent2.putExtra("costMoney", activity.costMoney);
					activity.startActivityForResult(intent2, 2000);
				}
			} else {
				activity.smsSent = true;
				activity.paySuccess = false;
				if (activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
				if (activity.resultBroadcast) {
					Intent i = new Intent("get_sms_result");
					activity.sendBroadcast(i);
				} else {
					Intent intent3 = new Intent(activity,
							LinkSMSFaildActivity.class);
					intent3.putExtras(activity.intentExtras);
					activity.startActivityForResult(intent3, 3000);
				}
			}
		}
	}
}
