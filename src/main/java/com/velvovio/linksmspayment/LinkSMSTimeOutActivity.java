/*
 * Waiting screen shown when an SMS payment result has not arrived in time. MainMessageHandler
 * starts it for a result with request code 4000. It repeats the success screen's hand-built
 * layout, but shows a spinner and a timeout hint where the success screen shows an amount. While
 * it is alive it listens for the "get_sms_result" broadcast through SmsResultReceiver, which is
 * registered at the end of onCreate and unregistered in onDestroy. The on-screen button goes to
 * TimeOutConfirmListener. The hardware back key is intercepted to show a dialog whose buttons go
 * to TimeOutDialogOkListener and TimeOutDialogCancelListener.
 */
package com.velvovio.linksmspayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvovio.linksmspayment.utiltools.DensityUtil;
import com.velvovio.linksmspayment.utiltools.ResourceTool;

public class LinkSMSTimeOutActivity extends Activity {
	private RelativeLayout rootLayout;
	private Button confirmButton;
	/**
	 * Created once per activity by the field initializer, so the very instance registered in
	 * onCreate is the one unregistered in onDestroy, as unregisterReceiver requires.
	 */
	private BroadcastReceiver smsResultReceiver = new SmsResultReceiver(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request works only because setContentView waits until the whole tree has
		// been built.
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		rootLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_background_xml", "drawable"));

		// 底部TextView
		TextView copy = new TextView(this);
		RelativeLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 10, 0, 5);
		copy.setLayoutParams(params);
		copy.setText(ResourceTool.getResourceId(this, "linkpay_copyright", "string"));
		copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		copy.setTextColor(Color.parseColor("#666666"));
		copy.setGravity(Gravity.CENTER);
		// Ids 1012 to 1015 serve as anchors for the title bar, shadow and scroll area, and must
		// stay distinct within this layout.
		copy.setId(1012);
		rootLayout.addView(copy);
		
		//header部分
		LinearLayout headerLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams paramsheader = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dipToPx(this, 55.0f));
		paramsheader.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerLayout.setLayoutParams(paramsheader);
		headerLayout.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_header", "drawable"));
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setId(1013);
		
		ImageView headerImg =new ImageView(this);
		LinearLayout.LayoutParams imgparamheader = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 200.0f),
				DensityUtil.dipToPx(this, 40.0f));
		headerImg.setLayoutParams(imgparamheader);
		headerImg.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_chinaunicom_logo", "drawable"));
		headerLayout.addView(headerImg);
		rootLayout.addView(headerLayout);
		
		//title部分
		RelativeLayout titleLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams paramstitle = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dipToPx(this, 40.0f));
		// Relies on the header's setId having run already, otherwise getId gives View.NO_ID.
		paramstitle.addRule(RelativeLayout.BELOW, headerLayout.getId());
		titleLayout.setLayoutParams(paramstitle);
		titleLayout.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_title", "drawable"));
		titleLayout.setId(1014);
		//title--title
		LinearLayout baseTitle = new LinearLayout(this);
		// This title bar has no back control; leaving is handled by the button below and by the
		// back key dialog.
		baseTitle.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		baseTitle.setGravity(Gravity.CENTER);
		
		ImageView titleImg = new ImageView(this);
		LinearLayout.LayoutParams paramTitleImg = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 30.0f), DensityUtil.dipToPx(this, 30.0f));
		titleImg.setLayoutParams(paramTitleImg);
		titleImg.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_icon", "drawable"));
		baseTitle.addView(titleImg);
		
		TextView titleText = new TextView(this);
		LinearLayout.LayoutParams parabaseTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parabaseTitle.setMargins(DensityUtil.dipToPx(this, 5.0f), 0, 0, 0);
		titleText.setLayoutParams(parabaseTitle);
		titleText.setText(ResourceTool.getResourceId(this, "linkpay_mobile_calls_pay", "string"));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleText.setTextColor(Color.parseColor("#666666"));
		baseTitle.addView(titleText);
		
		titleLayout.addView(baseTitle);
		rootLayout.addView(titleLayout);
		
		//标题栏阴影
		ImageView titleShadow = new ImageView(this);
		RelativeLayout.LayoutParams paramsTitleShadow = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dipToPx(this, 6.0f));
		paramsTitleShadow.addRule(RelativeLayout.BELOW, titleLayout.getId());
		titleShadow.setLayoutParams(paramsTitleShadow);
		titleShadow.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_shadow", "drawable"));
		titleShadow.setId(1015);
		rootLayout.addView(titleShadow);
		
		ScrollView scrollView = new ScrollView(this);
		RelativeLayout.LayoutParams paramsScroll = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Pinned between footer and shadow, the scroll area takes exactly the remaining height.
		paramsScroll.addRule(RelativeLayout.ABOVE, copy.getId());
		paramsScroll.addRule(RelativeLayout.BELOW, titleShadow.getId());
		scrollView.setLayoutParams(paramsScroll);

		// 主要内容
		LinearLayout base = new LinearLayout(this);
		// FrameLayout params because the ScrollView parent is a FrameLayout subclass.
		base.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		base.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		base.setOrientation(LinearLayout.VERTICAL);
		base.setPadding(DensityUtil.dipToPx(this, 10.0f), DensityUtil
				.dipToPx(this, 10.0f), DensityUtil.dipToPx(
						this, 10.0f), DensityUtil.dipToPx(this, 5.0f));
		
		//card
		LinearLayout innerBase = new LinearLayout(this);
		innerBase.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		innerBase.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_shape", "drawable"));
		innerBase.setGravity(Gravity.CENTER);
		innerBase.setOrientation(LinearLayout.VERTICAL);
		innerBase.setPadding(0, 0, 0, DensityUtil
				.dipToPx(this, 10.0f));		
		base.addView(innerBase);
		
		LinearLayout temp = new LinearLayout(this);
		temp.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		temp.setGravity(Gravity.CENTER);
		temp.setPadding(0, DensityUtil.dipToPx(this, 10.0f), 0, DensityUtil.dipToPx(this, 10.0f));
		
		ProgressBar progressBar = new ProgressBar(this);
        // A ProgressBar with the default style is an indeterminate spinner, here 30 by 30 dip.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this,30.0f),DensityUtil.dipToPx(this,30.0f)));
        temp.addView(progressBar);
		
		TextView waitingTextView = new TextView(this);
		waitingTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		waitingTextView.setText(ResourceTool.getResourceId(this, "linkpay_waiting_SMS_pay", "string"));
		waitingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
		waitingTextView.setTextColor(Color.parseColor("#57964a"));
		temp.addView(waitingTextView);
		innerBase.addView(temp);
		
		ImageView line = new ImageView(this);
		line.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 300.0f), DensityUtil.dipToPx(this, 2.0f)));
		line.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_line", "drawable"));
		innerBase.addView(line);
		
		TextView hint = new TextView(this);
		hint.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// The hint is a fixed string; unlike the success screen, nothing is read from the
		// launching intent.
		hint.setText(ResourceTool.getResourceId(this, "linkpay_sms_timeout_prompt", "string"));
		hint.setTextColor(Color.parseColor("#666666"));
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		hint.setGravity(Gravity.CENTER);
		innerBase.addView(hint);
		
		//返回按钮
		confirmButton = new Button(this);
		LinearLayout.LayoutParams paramConfirm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dipToPx(this, 50.0f));
		paramConfirm.setMargins(0,DensityUtil.dipToPx(this, 10.0f),0,0);
		confirmButton.setLayoutParams(paramConfirm);
		confirmButton.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_paymentbutton_selector", "drawable"));
		// This button carries the back label; its click is handled by TimeOutConfirmListener.
		confirmButton.setText(ResourceTool.getResourceId(this, "linkpay_back", "string"));
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
		confirmButton.setTextColor(Color.WHITE);
		base.addView(confirmButton);
		
		scrollView.addView(base);
		rootLayout.addView(scrollView);

		this.setContentView(rootLayout);
		
		confirmButton.setOnClickListener(new TimeOutConfirmListener(this));
		//注册广播接收者
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with the "get_sms_result" action reach the receiver.
		filter.addAction("get_sms_result");
		// From API 33 the export flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(smsResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Earlier releases have no export flag, so the two-argument form is used.
			registerReceiver(smsResultReceiver, filter);
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, for instance if onCreate stopped before registering; that exception is
		// logged and ignored here.
		try {
			unregisterReceiver(smsResultReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the activity stays open until the user answers the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showTimeOutDialog(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 系统提示弹出框
	 */
	public final void showTimeOutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  

		builder.setTitle(ResourceTool.getResourceId(this, "linkpay_prompt", "string"));  
		builder.setMessage(ResourceTool.getResourceId(this, "linkpay_sms_timeout_dialog_message", "string"));                   
		builder.setPositiveButton(ResourceTool.getResourceId(this, "linkpay_back", "string"), new TimeOutDialogOkListener(this));   

		// The cancel listener gets no activity reference, unlike the positive one.
		builder.setNegativeButton(ResourceTool.getResourceId(this, "linkpay_cancel", "string"), new TimeOutDialogCancelListener());                   
		AlertDialog dialog = builder.create();   
		//显示对话框   
		if(!LinkSMSTimeOutActivity.this.isFinishing()){
			dialog.show();  
		}
	}

}
