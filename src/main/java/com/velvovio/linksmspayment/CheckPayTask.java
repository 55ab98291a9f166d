/*
 * Background job that asks the server whether this product may still be paid for, then reports
 * back to LinkSMSMainActivity through its handler. It builds a JSON request from the activity's
 * soft code, package, label, front class name and key, sends it with HttpUtil, and reads the
 * integer "result". Message 0, which dismisses the progress dialog, is sent on every path. Message
 * 1, the expiry prompt, follows when the product is judged unavailable, and the verdict is stored
 * under "sdk_available_flag" for later fallback.
 */
package com.velvovio.linksmspayment;

import com.velvovio.linksmspayment.utiltools.HttpUtil;
import com.velvovio.linksmspayment.utiltools.ResourceTool;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 检测SDK是否可用请求子线程
 *
 */
final class CheckPayTask implements Runnable {
	
	private LinkSMSMainActivity mainActivity;

	CheckPayTask(LinkSMSMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void run() {

		// 发手机检验验证请求
		JSONObject object = new JSONObject();
		try {
			// JSON键值初始化
			object.put("serverid", "gCheckPayGameC");// 服务代码
			object.put("softcode", this.mainActivity.softCode);// softcode码
			object.put("packagename",
					this.mainActivity.topPackage);// 包名
			object.put("gamename", this.mainActivity.appLabel);// 游戏名称
			object.put("sdkfront", this.mainActivity.topClassName);
			object.put("sdkver", "2");
			object.put("keys", this.mainActivity.softKey);
		} catch (JSONException e) {
			e.printStackTrace();
			// When the request cannot even be built, the last stored verdict decides instead: a
			// nonzero flag means unavailable.
			this.mainActivity.handler.sendEmptyMessage(0);
			// 验证产品可用性，不可用则提示
			if (ResourceTool
					.getInt2(this.mainActivity, "sdk_available_flag") != 0) {
				this.mainActivity.handler.sendEmptyMessage(1);
			}
			return;
		}

		// 发送验证请求
		String resultContent = HttpUtil.requestJson(object);

		// 生成JSONTokener解析器
		JSONTokener jsonParser = new JSONTokener(resultContent);

		JSONObject json;
		try {
			json = (JSONObject) jsonParser.nextValue();

			// A result of 0 stores flag 0 and only closes the progress dialog; any other value
			// stores 1 and also raises the expiry prompt.
			if (json.getInt("result") == 0) {
				this.mainActivity.handler.sendEmptyMessage(0);
				ResourceTool.saveInt(this.mainActivity, "sdk_available_flag",
								0);

			} else {
				ResourceTool.saveInt(this.mainActivity, "sdk_available_flag",
								1);
				this.mainActivity.handler.sendEmptyMessage(0);
				this.mainActivity.handler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {

			// An unreadable reply, or one without an integer "result", falls back to the stored
			// flag exactly like a build failure.
			e.printStackTrace();
			// Send Message
			this.mainActivity.handler.sendEmptyMessage(0);

			// 验证产品可用性，不可用则提示
			if (ResourceTool
					.getInt2(this.mainActivity, "sdk_available_flag") != 0) {

				this.mainActivity.handler.sendEmptyMessage(1);
			}
		}

	}
}
