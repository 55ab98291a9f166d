/*
 * Click handler for the failure screen that puts LinkSMSMainActivity.PAY_AGAIN under the "result"
 * extra, sets result code 3000 with that intent, then finishes the screen.
 */
package com.velvovio.linksmspayment;

import android.content.Intent;
import android.view.View;

/**
 * 重试返回监听器
 *
 */
final class RetryResultListener implements
		View.OnClickListener {

	private LinkSMSFaildActivity activity;

	RetryResultListener(LinkSMSFaildActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// 返回结果为1并关闭界面
		Intent intent = new Intent();
		intent.putExtra("result", LinkSMSMainActivity.PAY_AGAIN);
		this.activity.setResult(3000, intent);
		this.activity.finish();	
	}
}
