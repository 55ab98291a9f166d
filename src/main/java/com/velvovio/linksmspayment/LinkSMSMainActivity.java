/*
 * Shows a purchase screen for an in-app item and charges it by sending one payment text message,
 * then hands the outcome back to the caller through setResult with code 1000 and a
 * "result"/"errorstr" pair. onCreate builds the whole view tree in code and reads the goods id,
 * price, keys and service phone from the launching intent's extras. It checks them against each
 * other and the channel meta-data, and derives the SMS destination. The pay button listener, the
 * handler and the background tasks all receive this activity. sendPaymentSms signs and sends the
 * message and registers SMSReceiver, which stores the outcome in shared fields and opens the
 * success or failure screen, or broadcasts the outcome once the timeout screen is up. Those
 * screens return through onActivityResult under request codes 2000 and 3000, where the final
 * result is set.
 */
package com.velvovio.linksmspayment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovio.linksmspayment.utiltools.AES;
import com.velvovio.linksmspayment.utiltools.DensityUtil;
import com.velvovio.linksmspayment.utiltools.ResourceTool;
import com.velvovio.linksmspayment.utiltools.UiFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class LinkSMSMainActivity extends Activity {
	public final static String S_CONTEXT = "DC";
	public final static String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Action of the broadcast PendingIntent handed to SmsManager as the sent callback; SMSReceiver
	 * only reacts to this action.
	 */
	public static final String ACTION_SMS_SEND = "lab.sodino.sms.send";
	public static final String ACTION_SMS_DELIVERY = "lab.sodino.sms.delivery";
	/**
	 * Fixed prefix of the destination number; onCreate appends the eight goods-code characters and
	 * the channel id to it.
	 */
	public final static String SMS_NUM = "10655560";
	public final static String SDKVer = "2";
	public static final int EXIT = 2;// exit
	public static final int PAY_AGAIN = 1;// pay again
	public static final int MAX_MONEY = 300;// Max Money
	/**
	 * First two characters of the "goodsubid" extra, embedded in the SMS body right after the
	 * price.
	 */
	private String goodsPrefix;
	private String goodsCode;// must be 8bit
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FALSE = 1;
	private String servicePhone;
	/**
	 * Built once in onCreate as SMS_NUM + goodsCode + channelId; stays empty when the channel id
	 * check fails.
	 */
	private String smsDestination = "";
	private RelativeLayout rootLayout;

	private EditText codeInput;
	private TextView verifyCodeView;
	private String verifyCode;
	private SMSReceiver smsReceiver;
	private TextView gameNameView;
	private TextView companyView;
	private TextView productView;
	private TextView paidAmountView;
	private TextView servicePhoneView;
	private Button payButton;
	private TextView backButton;
	/**
	 * Set by SMSReceiver when the sent callback arrives, whatever its result; onActivityResult
	 * uses it under request 4000 to tell "no callback yet" from a finished send.
	 */
	boolean smsSent = false;
	/**
	 * Once true, SMSReceiver broadcasts "get_sms_result" instead of starting the success or
	 * failure screen itself.
	 */
	boolean resultBroadcast = false;
	/**
	 * Meaningful only while smsSent is true: it picks the success screen (request 2000) or the
	 * failure screen (request 3000).
	 */
	boolean paySuccess = false;// Have Fee:true,No Fee:false

	/**
	 * Price as an int, parsed from costMoney near the end of onCreate; SMSReceiver adds it to the
	 * stored monthly total.
	 */
	int money;
	int year;
	int month;
	String topPackage;
	public static String pendingText = "";
	String topClassName;
	String appLabel;
	String softCode;
	String softKey;
	String costMoney = "";
	/**
	 * Reset to true when the SIM operator is rejected and when the user chooses to pay again, so
	 * another attempt can start.
	 */
	boolean readyToPay = true;
	Bundle intentExtras;
	ProgressDialog progressDialog;
	Calendar calendar;
	/**
	 * Both the task and the handler keep a reference to this activity and call back into it.
	 */
	private Runnable verificationTask = new CheckPayTask(this);
	Handler handler = new MainMessageHandler(this);

	/** From the SMS timeout on, the SMS result reaches the timeout screen as a broadcast. */
	final void onSmsTimeout() {
		resultBroadcast = true;
	}

	/**
	 * Reads the channel string from the app's manifest meta-data. It is accepted only when exactly
	 * four characters long, and then every "U" is removed, so "U123" becomes "123" while a three-
	 * or five-character value yields "". Any exception, such as missing meta-data, is printed and
	 * also yields "", which onCreate treats as a wrong channel id.
	 */
	private String getChannelId() {
		String channelId = "";
		try {
			String channelid = getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("CHINA_UNICOM_MOBILE_CHANNEL");
			if (channelid != null && channelid.length() == 4) {
				channelId = channelid.replace("U", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelId;
	}

	/**
	 * Clears the input box and builds a fresh four-digit code. nextInt(9) returns 0 to 8, so each
	 * digit lies in that range. The code is appended to the localized label, and the orange span
	 * starts at index 4. With a four-character label and code 3071, only "3071" is colored.
	 */
	private void refreshVerifyCode() {
		codeInput.setText("");
		verifyCode = "";
		Random rd = new Random();
		for (int i = 0; i < 4; i++) {
			verifyCode += rd.nextInt(9);
		}

		String vcStr = getResources().getString(
				ResourceTool.getResourceId(this, "linkpay_verificationcode", "string"))
				+ verifyCode;
		SpannableString ss = new SpannableString(vcStr);
		ss.setSpan(
				new ForegroundColorSpan(Color.parseColor("#ff6600")),
				4, vcStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		verifyCodeView.setText(ss);
	}

	/**
	 * Sends the payment SMS when the SIM operator code matches the one accepted value. A different
	 * operator shows a toast and re-enables paying. A null operator is passed to the handler as
	 * message 3.
	 */
	public final void sendPaymentSms() {
		String simOperator = ((TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();

		if (simOperator != null) {
			// 中国联通
			if ("46001".equals(simOperator)) {
				// A new receiver is registered on every accepted attempt; onActivityResult (pay
				// again) and onDestroy unregister the latest one.
				smsReceiver = new SMSReceiver(this);
				IntentFilter sendIntenFilter = new IntentFilter(ACTION_SMS_SEND);
				sendIntenFilter.setPriority(1000);
				registerReceiver(smsReceiver, sendIntenFilter);
				SmsManager smsManager = SmsManager.getDefault();
				Intent sendIntent = new Intent(ACTION_SMS_SEND);
				// Both PendingIntents use request code 0 and flags 0, so a later call with an
				// equal Intent gets back the same PendingIntent.
				PendingIntent sPI = PendingIntent.getBroadcast(this, 0,
						sendIntent, 0);
				PendingIntent dPI = PendingIntent
						.getBroadcast(this, 0, new Intent(ACTION_SMS_DELIVERY),
								0);
				// The second-resolution timestamp is hashed with softKey, so the token in each
				// message changes from one second to the next.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date paramDate = new Date(System.currentTimeMillis());
				String sTime = sDateFormat.format(paramDate);
				String encStr = "";
				try {
					// encStr, the first 32 hex characters of the digest of timestamp plus softKey,
					// goes into the message and its first 16 characters serve as the AES key.
					// md5str is a digest over the top package, soft code, soft key and SDK
					// version.
					encStr = ResourceTool.sha1Hex(sTime + softKey).substring(
							0, 32);
					String md5str = ResourceTool
							.sha1Hex(topPackage + softCode
									+ softKey + SDKVer);

					String signStr = AES.encryptToHex(encStr.substring(0, 16),
							md5str).substring(0, 32);
					// Body layout: S_CONTEXT, price text, two-character goods prefix, 32-character
					// token, then 32-character signature. For price "5" that is "DC" + "5" +
					// prefix + 64 hex characters.
					smsManager.sendTextMessage(smsDestination, null, S_CONTEXT
							+ costMoney + goodsPrefix + encStr + signStr, sPI,
							dPI);
				} catch (Exception e) {
					e.printStackTrace();
					// If hashing, encryption or sending throws, the method returns before the
					// progress dialog and the send task start, and the receiver stays registered.
					return;
				}
				UiFunctions
						.showProgressDialog(getResources()
								.getString(
										ResourceTool.getResourceId(this,
												"linkpay_waiting_SMS_pay",
												"string")), progressDialog,
								LinkSMSMainActivity.this);
				// SmsSendTask runs off the UI thread while the progress dialog waits for the sent
				// callback.
				new Thread(new SmsSendTask(this)).start();
			} else {
				Toast.makeText(
						this,
						ResourceTool.getResourceId(this,
								"linkpay_wrong_payment_number", "string"),
						Toast.LENGTH_SHORT).show();
				readyToPay = true;
			}
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Request 2000 returns from the success screen and 3000 from the failure screen. Under 4000
	 * the progress dialog is dismissed and the flags set by SMSReceiver decide what follows. Every
	 * path that finishes uses result code 1000 with "result" and a localized "errorstr".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2000) {
			Intent intent = new Intent();
			intent.putExtra("result", RESULT_SUCCESS);
			intent.putExtra("errorstr", getResources()
					.getString(
							ResourceTool.getResourceId(this, "linkpay_pay_success",
									"string")));
			setResult(1000, intent);
			LinkSMSMainActivity.this.finish();
		} else if (requestCode == 3000) {
			// A missing "result" extra defaults to EXIT, so the failure screen counts as "exit"
			// unless it explicitly asks to pay again.
			if (data.getIntExtra("result", EXIT) == EXIT) {
				Intent intent = new Intent();
				intent.putExtra("result", RESULT_FALSE);
				intent.putExtra("errorstr", getResources()
						.getString(
								ResourceTool.getResourceId(this, "linkpay_pay_faild",
										"string")));
				setResult(1000, intent);
				LinkSMSMainActivity.this.finish();
			} else {
				// pay again
				if (smsReceiver != null) {
					try {
						unregisterReceiver(smsReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				readyToPay = true;
			}
		} else if (requestCode == 4000) {
			progressDialog.dismiss();
			// Without a sent callback the attempt is reported as failed and the activity closes.
			// With one, paySuccess picks which screen opens next.
			if (smsSent) {
				if (paySuccess) {
					Intent intent = new Intent(LinkSMSMainActivity.this,
							LinkSMSSuccessActivity.class);
					intent.putExtra("costMoney", costMoney);
					LinkSMSMainActivity.this.startActivityForResult(intent,
							2000);
				} else {
					Intent intent = new Intent(LinkSMSMainActivity.this,
							LinkSMSFaildActivity.class);
					intent.putExtras(intentExtras);
					LinkSMSMainActivity.this.startActivityForResult(intent,
							3000);
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("result", RESULT_FALSE);
				intent.putExtra("errorstr", getResources()
						.getString(
								ResourceTool.getResourceId(this, "linkpay_pay_faild",
										"string")));
				setResult(1000, intent);
				LinkSMSMainActivity.this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		rootLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_background" + "_xml", "drawable"));

		// 尾
		TextView footerView = new TextView(this);
		LayoutParams footerViewParamse = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footerViewParamse.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerViewParamse.setMargins(0, 10, 0, 5);
		footerView.setLayoutParams(footerViewParamse);
		footerView.setText(ResourceTool.getResourceId(this,
				"linkpay_copyright", "string"));
		footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		footerView.setTextColor(Color.parseColor("#666666"));
		footerView.setGravity(Gravity.CENTER);
		// The ids 1000 to 1003 exist only so the RelativeLayout rules below can anchor views to
		// one another. Footer (1002) sits at the bottom, header (1000) at the top, title (1001)
		// below the header, and shadow (1003) below the title.
		footerView.setId(1002);
		rootLayout.addView(footerView);
		// 头
		// logo
		LinearLayout headerLayout = new LinearLayout(this);
		LayoutParams headerLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this,
						55));
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerLayout.setLayoutParams(headerLayoutParams);
		headerLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_header", "drawable"));
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setId(1000);

		ImageView headerIcon = new ImageView(this);
		headerIcon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil
				.dipToPx(this, 200), DensityUtil.dipToPx(this,
				40)));
		headerIcon.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_chinaunicom_logo", "drawable"));
		headerLayout.addView(headerIcon);
		rootLayout.addView(headerLayout);
		// 标题栏
		RelativeLayout titleLayout = new RelativeLayout(this);
		LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this,
						40));
		titleLayoutParams.addRule(RelativeLayout.BELOW, 1000);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_title", "drawable"));
		titleLayout.setId(1001);
		// 返回按钮
		backButton = new TextView(this);
		LayoutParams bbParams = new LayoutParams(
				DensityUtil.dipToPx(this, 55),
				DensityUtil.dipToPx(this, 30));
		bbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bbParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bbParams.setMargins(DensityUtil.dipToPx(this, 10), 0, 0, 0);
		backButton.setLayoutParams(bbParams);
		backButton.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_backbutton_selector", "drawable"));
		backButton.setPadding(DensityUtil.dipToPx(this, 5), 0, 0, 0);
		backButton.setGravity(Gravity.CENTER);
		backButton.setText(ResourceTool.getResourceId(this, "linkpay_back",
				"string"));
		backButton.setTextColor(Color.WHITE);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		titleLayout.addView(backButton);
		// 标题居中
		LinearLayout titleInnerLayout = new LinearLayout(this);
		LayoutParams titleInnerLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleInnerLayout.setLayoutParams(titleInnerLayoutParams);
		titleInnerLayout.setGravity(Gravity.CENTER);

		ImageView iconImage = new ImageView(this);
		iconImage.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(
				this, 30), DensityUtil.dipToPx(
				this, 30)));
		iconImage.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_icon", "drawable"));
		titleInnerLayout.addView(iconImage);
		TextView titleText = new TextView(this);
		LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextParams.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
		titleText.setLayoutParams(titleTextParams);
		titleText.setText(ResourceTool.getResourceId(this,
				"linkpay_mobile_calls_pay", "string"));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleText.setTextColor(Color.parseColor("#666666"));
		titleInnerLayout.addView(titleText);
		titleLayout.addView(titleInnerLayout);
		rootLayout.addView(titleLayout);
		// 阴影
		ImageView shadow = new ImageView(this);
		LayoutParams shadowLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this,
						6));
		shadowLp.addRule(RelativeLayout.BELOW, 1001);
		shadow.setLayoutParams(shadowLp);
		shadow.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_shadow", "drawable"));
		shadow.setId(1003);
		rootLayout.addView(shadow);
		// 中间布局
		ScrollView contentScrollView = new ScrollView(this);

		LayoutParams contentScrollViewLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The scroll view fills the space between the shadow and the footer, so the form scrolls
		// on small screens while header and footer stay fixed.
		contentScrollViewLp.addRule(RelativeLayout.ABOVE, 1002);
		contentScrollViewLp.addRule(RelativeLayout.BELOW, 1003);
		contentScrollView.setLayoutParams(contentScrollViewLp);

		LinearLayout centerLayout = new LinearLayout(this);
		centerLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		centerLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		centerLayout.setPadding(DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(
				this, 10), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(
				this, 5));

		LinearLayout gameInfoLayout = new LinearLayout(this);
		gameInfoLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		gameInfoLayout
				.setBackgroundResource(ResourceTool.getResourceId(this,
						"linkpay_shape_top", "drawable"));

		TextView gameNameTitle = new TextView(this);
		gameNameTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		gameNameTitle.setText(ResourceTool.getResourceId(this,
				"linkpay_gamename_title", "string"));
		gameNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		gameNameTitle.setTextColor(Color.parseColor("#666666"));
		gameInfoLayout.addView(gameNameTitle);

		gameNameView = new TextView(this);
		gameNameView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		gameNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		gameNameView.setTextColor(Color.BLACK);
		gameInfoLayout.addView(gameNameView);

		centerLayout.addView(gameInfoLayout);
		LinearLayout companyLayout = new LinearLayout(this);
		LinearLayout.LayoutParams comLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The negative top margin pulls each row 2 px up over the row above, so the top, center
		// and bottom shapes read as one box.
		comLayoutParams.setMargins(0, -2, 0, 0);
		companyLayout.setLayoutParams(comLayoutParams);
		companyLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_shape_center", "drawable"));

		TextView companyTitle = new TextView(this);
		companyTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		companyTitle.setText(ResourceTool.getResourceId(this,
				"linkpay_company_title", "string"));
		companyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		companyTitle.setTextColor(Color.parseColor("#666666"));
		companyLayout.addView(companyTitle);

		companyView = new TextView(this);
		companyView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		companyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		companyView.setTextColor(Color.BLACK);
		companyLayout.addView(companyView);

		centerLayout.addView(companyLayout);
		LinearLayout productLayout = new LinearLayout(this);
		LinearLayout.LayoutParams proLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		proLayoutParams.setMargins(0, -2, 0, 0);
		productLayout.setLayoutParams(proLayoutParams);
		productLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_shape_center", "drawable"));

		TextView productTitle = new TextView(this);
		productTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		productTitle.setText(ResourceTool.getResourceId(this,
				"linkpay_product_title", "string"));
		productTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		productTitle.setTextColor(Color.parseColor("#666666"));
		productLayout.addView(productTitle);

		productView = new TextView(this);
		productView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		productView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		productView.setTextColor(Color.BLACK);
		productLayout.addView(productView);

		centerLayout.addView(productLayout);
		// Paid Amount-------------------------------------------------------------------------
		LinearLayout paidAmountLayout = new LinearLayout(this);
		LinearLayout.LayoutParams paaLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paaLayoutParams.setMargins(0, -2, 0, 0);
		paidAmountLayout.setLayoutParams(paaLayoutParams);
		paidAmountLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_shape_bottom", "drawable"));

		TextView paidAmountTitle = new TextView(this);
		paidAmountTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		paidAmountTitle.setText(ResourceTool.getResourceId(this,
				"linkpay_paidamount_title", "string"));
		paidAmountTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		paidAmountTitle.setTextColor(Color.parseColor("#666666"));
		paidAmountLayout.addView(paidAmountTitle);

		paidAmountView = new TextView(this);
		paidAmountView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		paidAmountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		paidAmountView.setTextColor(Color.parseColor("#ff6600"));
		paidAmountLayout.addView(paidAmountView);

		centerLayout.addView(paidAmountLayout);
		// Service Phone
		LinearLayout sphoneLayout = new LinearLayout(this);
		LinearLayout.LayoutParams spLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		spLayoutParams.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
		sphoneLayout.setLayoutParams(spLayoutParams);
		sphoneLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_shape", "drawable"));

		TextView sPhoneTitle = new TextView(this);
		sPhoneTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		sPhoneTitle.setText(ResourceTool.getResourceId(this,
				"linkpay_service_phonenum", "string"));
		sPhoneTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		sPhoneTitle.setTextColor(Color.parseColor("#666666"));
		sphoneLayout.addView(sPhoneTitle);

		servicePhoneView = new TextView(this);
		servicePhoneView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		servicePhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		servicePhoneView.setTextColor(Color.BLACK);
		sphoneLayout.addView(servicePhoneView);

		centerLayout.addView(sphoneLayout);
		// verification code -----------------------------------------
		LinearLayout verificationLayout = new LinearLayout(this);
		LinearLayout.LayoutParams vicLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vicLayoutParams.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
		verificationLayout.setLayoutParams(vicLayoutParams);
		verificationLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_shape", "drawable"));
		verificationLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
		// The verification block and its input start out GONE, and nothing shown here makes them
		// visible. refreshVerifyCode still fills them.
		verificationLayout.setVisibility(View.GONE);

		verifyCodeView = new TextView(this);
		LinearLayout.LayoutParams vcLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		verifyCodeView.setLayoutParams(vcLayoutParams);
		verifyCodeView.setTextColor(Color.parseColor("#666666"));
		verifyCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		verificationLayout.addView(verifyCodeView);

		LinearLayout codeLayout = new LinearLayout(this);
		LinearLayout.LayoutParams clLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeLayout.setLayoutParams(clLayoutParams);
		codeLayout.setVisibility(View.GONE);
		TextView inputCodeHint = new TextView(this);
		inputCodeHint.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		inputCodeHint.setText(ResourceTool.getResourceId(this,
				"linkpay_please_enter_verificationcode", "string"));
		inputCodeHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		inputCodeHint.setTextColor(Color.parseColor("#666666"));
		inputCodeHint.setVisibility(View.GONE);
		codeLayout.addView(inputCodeHint);

		codeInput = new EditText(this);
		codeInput.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(
				this, 100), LayoutParams.WRAP_CONTENT));
		codeInput.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_shape", "drawable"));
		codeInput.setVisibility(View.GONE);
		codeLayout.addView(codeInput);
		verificationLayout.addView(codeLayout);
		centerLayout.addView(verificationLayout);
		// Button-------------------------------------------------------------------------
		payButton = new Button(this);
		LinearLayout.LayoutParams bLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this,
						50));
		bLayoutParams.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
		payButton.setLayoutParams(bLayoutParams);
		payButton.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_paymentbutton_selector", "drawable"));
		payButton.setText(ResourceTool.getResourceId(this,
				"linkpay_confirm_purchase", "string"));
		payButton.setTextColor(Color.WHITE);
		payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		centerLayout.addView(payButton);
		// Alert------------------------------------------------------------------------
		TextView alert = new TextView(this);
		LinearLayout.LayoutParams alertLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		alertLayoutParams.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
		alert.setLayoutParams(alertLayoutParams);
		alert.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_shape", "drawable"));
		alert.setText(ResourceTool.getResourceId(this, "linkpay_payment_alert",
				"string"));
		alert.setTextColor(Color.parseColor("#666666"));
		alert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		centerLayout.addView(alert);
		contentScrollView.addView(centerLayout);
		rootLayout.addView(contentScrollView);
		setContentView(rootLayout);
		// getExtras() returns null when the caller passed no extras, so this activity expects to
		// be started with them.
		intentExtras = getIntent().getExtras();
		String goodname = intentExtras.getString("goodname");
		String goodsubid = intentExtras.getString("goodsubid");// 10bit
		String company = intentExtras.getString("company");
		costMoney = intentExtras.getString("costmoney");
		String gameName = intentExtras.getString("gamename");
		softKey = intentExtras.getString("softkey");
		String channelId = getChannelId();
		System.out.println("channelid=" + channelId);
		// showExitDialog does not stop onCreate. After an invalid goods id or price the code below
		// still runs, so fields such as smsDestination are still filled.
		if ("".equals(channelId)) {
			UiFunctions.showExitDialog(this, getResources().getString(
					ResourceTool.getResourceId(this, "linkpay_wrong_channelid",
							"string")), 1);
		} else {
			softCode = intentExtras.getString("softcode");
			servicePhone = intentExtras.getString("servicephone");
			try {
				// An all-zero id means this price is not offered. Otherwise the id must be exactly
				// 10 characters: "AB05123456" gives prefix "AB", price 5 from characters 2 to 4,
				// and goods code "05123456", the last eight characters.
				if ("0000000000".equals(goodsubid)) {
					UiFunctions.showExitDialog(this, getResources().getString(
							ResourceTool.getResourceId(this,
									"linkpay_this_money_not_open", "string")),
							1);
				} else if (goodsubid == null || goodsubid.length() != 10) {
					UiFunctions
							.showExitDialog(this,
									getResources().getString(
											ResourceTool.getResourceId(this,
													"linkpay_wrong_money",
													"string")), 1);
				} else {
					goodsPrefix = goodsubid.substring(0, 2);
					// This local int shadows the money field, which is set later from costMoney.
					int money = Integer.parseInt(goodsubid.substring(2, 4));
					goodsCode = goodsubid.substring(2);
					// Integer.parseInt(null) throws NumberFormatException, so a missing
					// "costmoney" extra also lands in the wrong-money dialog.
					if (money != Integer.parseInt(costMoney)) {
						UiFunctions
								.showExitDialog(this,
										getResources().getString(
												ResourceTool.getResourceId(this,
														"linkpay_wrong_money",
														"string")), 1);
					}
				}
			} catch (NumberFormatException e) {
				UiFunctions.showExitDialog(this, getResources().getString(
						ResourceTool.getResourceId(this, "linkpay_wrong_money", "string")),
						1);
			} catch (IndexOutOfBoundsException e) {
				UiFunctions.showExitDialog(this, getResources().getString(
						ResourceTool.getResourceId(this, "linkpay_wrong_money", "string")),
						1);
			}
			// If the goods id was rejected before goodsCode was set, string concatenation writes
			// "null" into the destination.
			smsDestination = SMS_NUM + goodsCode + channelId;
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) lists only the front task, and its top activity's package name
			// feeds the signature built in sendPaymentSms.
			topPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
			topClassName = activityManager.getRunningTasks(1).get(0).baseActivity.getClassName();
			appLabel = getPackageManager().getApplicationLabel(
					getApplicationInfo()).toString();

			productView.setText(goodname);
			gameNameView.setText(gameName);
			companyView.setText(company);
			paidAmountView.setText(costMoney
					+ getResources().getString(
							ResourceTool.getResourceId(this, "linkpay_yuan", "string")));

			servicePhoneView.setText(servicePhone);

			refreshVerifyCode();
			codeInput.setKeyListener(new CodeKeyListener());
			try {
				// A price that is not a number leaves money at 0, so the monthly total in
				// SMSReceiver grows by nothing.
				money = Integer.parseInt(costMoney);
			} catch (NumberFormatException e) {
				// the exit dialog above already tells of the wrong money
			}

			calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based and not padded. January gives the year followed by "0",
			// December the year followed by "11". SMSReceiver builds the same key, so the two
			// match.
			month = calendar.get(Calendar.MONTH);
			String sYear = String.valueOf(year);
			String sMonth = String.valueOf(month);
			String yearMonth = sYear + sMonth;
			progressDialog = new ProgressDialog(this);
			payButton.setOnClickListener(new PayClickListener(this, yearMonth));
			backButton.setOnClickListener(new BackClickListener(this));
			Calendar c = Calendar.getInstance();
			int today = c.get(Calendar.DAY_OF_YEAR);
			// The day of the last product check, kept in stored preferences.
			int lastDay = ResourceTool.getInt2(this, "day");

			// verify the product again when the last check is older than a week
			if (((today - lastDay) < 0)
					|| ((today - lastDay) > 7)) {
				ResourceTool.saveInt(this, "day", today);
				UiFunctions
						.showProgressDialog(getResources()
								.getString(
										ResourceTool.getResourceId(
												this,
												"linkpay_verification_product",
												"string")), progressDialog,
								LinkSMSMainActivity.this);
				new Thread(verificationTask).start();
			} else {
				// Within the week, a non-zero stored availability flag is handed straight to the
				// handler as message 1.
				if (ResourceTool.getInt2(this,
						"sdk_available_flag") != 0) {
					handler.sendEmptyMessage(1);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver may already be unregistered by the pay-again path, so a failure here is
		// caught and only printed.
		if (smsReceiver != null) {
			try {
				unregisterReceiver(smsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key always ends the purchase as failed with the "no payment" message. The
		// method then returns false. Any other key gets the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", RESULT_FALSE);
			intent.putExtra("errorstr", getResources()
					.getString(
							ResourceTool.getResourceId(this,
									"linkpay_no_payment_return", "string")));
			setResult(1000, intent);
			LinkSMSMainActivity.this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Static, so it captures only the activity passed in, and it writes that activity's fields
	 * directly. It runs on the main thread, the same thread as onActivityResult.
	 */
	public static class SMSReceiver extends BroadcastReceiver{
		private LinkSMSMainActivity activity;

		public SMSReceiver(
				LinkSMSMainActivity activity) {
			this.activity = activity;
			
		}

		@Override
		public void onReceive(Context paramContext, Intent intent) {

			String intentStr = intent.getAction();
			// getResultCode carries the SmsManager outcome for the sent PendingIntent:
			// Activity.RESULT_OK on success, an error code otherwise.
			int resultCode = getResultCode();
			activity.calendar = Calendar.getInstance();
			activity.year = activity.calendar.get(Calendar.YEAR);
			activity.month = activity.calendar.get(Calendar.MONTH);
			String sYear = String.valueOf(activity.year);
			String sMonth = String.valueOf(activity.month);
			// Built the same way as the key in onCreate, so stored and current months compare as
			// plain strings.
			String yearMonth = sYear + sMonth;
			String pastSMSMonth = ResourceTool.getString2(activity,
					"linkpay_month");
			if (intentStr.equals(LinkSMSMainActivity.ACTION_SMS_SEND)) {
				if (resultCode == Activity.RESULT_OK) {
					activity.smsSent = true;
					activity.paySuccess = true;
					// Keeps a running total of money sent per month in stored preferences. A new
					// month, or no stored month, restarts the total at this price. The same month
					// adds to it: stored 10 plus price 5 gives 15.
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
					// Once the timeout screen is showing, the result goes to it as a broadcast
					// instead of this activity opening a screen on top.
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
					// A failed send still sets smsSent, because a callback did arrive, but the
					// monthly total is left unchanged.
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
						// The failure screen receives every original launch extra, the same way
						// onActivityResult forwards them under request 4000.
						intent3.putExtras(activity.intentExtras);
						activity.startActivityForResult(intent3, 3000);
					}
				}
			}
		}
	}
}
