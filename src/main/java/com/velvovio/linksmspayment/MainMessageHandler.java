/*
 * Dispatcher for LinkSMSMainActivity: background work such as CheckPayTask posts integer codes
 * here, and each code maps to one UI action. 0 dismisses the activity's progress dialog, 1 shows
 * an exit dialog for an expired product, and 2 runs the activity's timeout hook and then opens
 * LinkSMSTimeOutActivity with request code 4000. 3 shows an exit dialog about reading the SIM, and
 * any other code is ignored.
 */
package com.velvovio.linksmspayment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.velvovio.linksmspayment.utiltools.ResourceTool;
import com.velvovio.linksmspayment.utiltools.UiFunctions;

/**
 * 消息处理类
 *
 */
final class MainMessageHandler extends Handler {
	
	private LinkSMSMainActivity mainActivity;

	MainMessageHandler(LinkSMSMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: {
			this.mainActivity.progressDialog.dismiss();
			break;
		}
		case 1: {
			UiFunctions
					.showExitDialog(this.mainActivity, this.mainActivity.getResources()
							.getString(
									ResourceTool
											.getResourceId(
													this.mainActivity,
													"linkpay_product_expired",
													"string")),
							1);
			break;
		}
		case 2:
			this.mainActivity.onSmsTimeout();
			Intent intent = new Intent(this.mainActivity, LinkSMSTimeOutActivity.class);
			this.mainActivity.startActivityForResult(intent, 4000);
			
			break;
			
		case 3: {
			UiFunctions
					.showExitDialog(this.mainActivity, this.mainActivity.getResources()
							.getString(
									ResourceTool
											.getResourceId(
													this.mainActivity,
													"linkpay_wrong_getsim",
													"string")),
							1);
			break;
		}
		}

	}
}
