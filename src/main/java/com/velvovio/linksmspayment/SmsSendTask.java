package com.velvovio.linksmspayment;

import com.velvovio.linksmspayment.utiltools.ResourceTool;

/**
 * Waits for the SMS result, and reports a timeout (message 2) when none came in time.
 */
final class SmsSendTask implements Runnable {
	/** How many times defaultTimeout the result is waited for. */
	private static final int WAITS = 30;

	private LinkSMSMainActivity mainActivity;

	SmsSendTask(LinkSMSMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void run() {
		for (int i = 0; i < WAITS; i++) {
			try {
				Thread.sleep(ResourceTool.defaultTimeout);
			} catch (InterruptedException e) {
				return;
			}
			if (this.mainActivity.smsSent) {
				return;
			}
		}
		this.mainActivity.handler.sendEmptyMessage(2);
	}
}
