/*
 * Success screen of the SMS payment flow, built entirely in code instead of layout XML. onCreate
 * stacks a header, a title bar with a back control and a shadow strip, then a scroll area pinned
 * between that shadow and a footer text at the bottom. The scroll area holds a card announcing
 * success, a message naming the charged amount taken from the launching intent's "costMoney"
 * extra, a confirm button and a payment notice. Confirm and back taps go to SuccessConfirmListener
 * and SuccessBackListener, while the hardware back key just finishes the activity.
 */
package com.velvovio.linksmspayment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvovio.linksmspayment.utiltools.DensityUtil;
import com.velvovio.linksmspayment.utiltools.ResourceTool;

public class LinkSMSSuccessActivity extends Activity {
	/**
	 * Root of the hand-built view tree; setContentView receives it only after every child has been
	 * added.
	 */
	private RelativeLayout rootLayout;
	/**
	 * Back control in the title bar, a TextView given a selector drawable instead of a Button.
	 */
	private TextView backButton;
	/**
	 * Full-width button below the card; its click goes to SuccessConfirmListener.
	 */
	private Button confirmButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above works because setContentView is not called until the whole
		// tree is built; a window feature cannot be requested after content is set.
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// Every drawable and string is looked up by name through ResourceTool at run time, not
		// through generated R constants.
		rootLayout.setBackgroundResource(ResourceTool.getResourceId(this,
				"linkpay_background_xml", "drawable"));

		// 底部TextView
		TextView copy = new TextView(this);
		RelativeLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// These margins are raw pixels, unlike the dip-converted sizes used elsewhere in this
		// layout.
		params.setMargins(0, 10, 0, 5);
		copy.setLayoutParams(params);
		copy.setText(ResourceTool.getResourceId(this, "linkpay_copyright", "string"));
		copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		copy.setTextColor(Color.parseColor("#666666"));
		copy.setGravity(Gravity.CENTER);
		// Fixed ids let siblings anchor to this view through RelativeLayout rules; 1008 to 1011
		// must stay distinct within this layout.
		copy.setId(1008);
		rootLayout.addView(copy);
		
		//header部分
		LinearLayout headerLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams paramsheader = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dipToPx(this, 55.0f));
		paramsheader.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerLayout.setLayoutParams(paramsheader);
		headerLayout.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_header", "drawable"));
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setId(1009);
		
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
		// The BELOW rule takes the header's id, so the header's setId must run first; without it
		// getId would return View.NO_ID and the anchor would not resolve.
		paramstitle.addRule(RelativeLayout.BELOW, headerLayout.getId());
		titleLayout.setLayoutParams(paramstitle);
		titleLayout.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_title", "drawable"));
		titleLayout.setId(1010);
		
		//title--back button...
		backButton = new TextView(this);
		RelativeLayout.LayoutParams paramTitleback = new LayoutParams(DensityUtil.dipToPx(this, 55.0f),
				DensityUtil.dipToPx(this, 30.0f));
		paramTitleback.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramTitleback.addRule(RelativeLayout.CENTER_VERTICAL);
		paramTitleback.setMargins(DensityUtil.dipToPx(this, 10.0f), 0, 0, 0);
		backButton.setLayoutParams(paramTitleback);
		backButton.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_backbutton_selector", "drawable"));
		backButton.setPadding(DensityUtil.dipToPx(this, 5.0f), 0, 0, 0);
		backButton.setGravity(Gravity.CENTER);
		backButton.setText(ResourceTool.getResourceId(this, "linkpay_back", "string"));
		backButton.setTextColor(Color.WHITE);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		titleLayout.addView(backButton);
		//title--title
		LinearLayout baseTitle = new LinearLayout(this);
		// The title row spans the whole bar, so its icon and text stay centered no matter where
		// the back control sits.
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
		titleShadow.setId(1011);
		rootLayout.addView(titleShadow);

		
		ScrollView scrollView = new ScrollView(this);
		RelativeLayout.LayoutParams paramsScroll = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Anchored both above the footer and below the shadow, the scroll area fills exactly the
		// space between them.
		paramsScroll.addRule(RelativeLayout.ABOVE, copy.getId());
		paramsScroll.addRule(RelativeLayout.BELOW, titleShadow.getId());
		scrollView.setLayoutParams(paramsScroll);

		// 主要内容
		LinearLayout base = new LinearLayout(this);
		// FrameLayout params because the parent is a ScrollView, which extends FrameLayout.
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
		ImageView sucImage = new ImageView(this);
		sucImage.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 40.0f), DensityUtil.dipToPx(this, 50.0f)));
		sucImage.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_success", "drawable"));
		temp.addView(sucImage);
		TextView sucTextView = new TextView(this);
		sucTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		sucTextView.setText(ResourceTool.getResourceId(this, "linkpay_pay_success", "string"));
		sucTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
		sucTextView.setTextColor(Color.parseColor("#57964a"));
		temp.addView(sucTextView);
		innerBase.addView(temp);
		
		ImageView line = new ImageView(this);
		// The divider is a fixed 300 by 2 dip strip, centered by the card's gravity.
		line.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 300.0f), DensityUtil.dipToPx(this, 2.0f)));
		line.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_line", "drawable"));
		innerBase.addView(line);
		
		// "costMoney" is expected as a String extra; it is concatenated and its length is measured
		// below, so it has to be present.
		String value =getIntent().getStringExtra("costMoney");
		
		String finalText = getResources().getString(ResourceTool.getResourceId(this, "linkpay_deduction_from_your_phonenum", "string")) + 
    			value + getResources().getString(ResourceTool.getResourceId(this, "linkpay_yuan", "string")) +
    			getResources().getString(ResourceTool.getResourceId(this, "linkpay_callss", "string"));
		SpannableString ss = new SpannableString(finalText);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff6600"));
		// The orange span starts at the prefix's length and ends after the amount, so only the
		// amount is colored; with a 6-character prefix and amount "10" the span covers indexes 6
		// and 7 (end 8, exclusive).
		ss.setSpan(span, getResources().getString(ResourceTool.getResourceId(this, "linkpay_deduction_from_your_phonenum", "string")).length(), getResources().getString(ResourceTool.getResourceId(this, "linkpay_deduction_from_your_phonenum", "string")).length() + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		TextView hint = new TextView(this);
		hint.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		hint.setText(ss);
		hint.setTextColor(Color.parseColor("#666666"));
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		hint.setGravity(Gravity.CENTER);
		innerBase.addView(hint);
		
		//确认按钮
		confirmButton = new Button(this);
		LinearLayout.LayoutParams paramConfirm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dipToPx(this, 50.0f));
		paramConfirm.setMargins(0,DensityUtil.dipToPx(this, 10.0f),0,0);
		confirmButton.setLayoutParams(paramConfirm);
		confirmButton.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_paymentbutton_selector", "drawable"));
		confirmButton.setText(ResourceTool.getResourceId(this, "linkpay_confirm", "string"));
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
		confirmButton.setTextColor(Color.WHITE);
		base.addView(confirmButton);
		
		//TextView提示部分
		TextView alertTv = new TextView(this);
		LinearLayout.LayoutParams paramTv = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramTv.setMargins(0,DensityUtil.dipToPx(this, 10.0f),0,0);
		alertTv.setLayoutParams(paramTv);
		// The notice reuses the card's shape drawable, so it shows as a second card below the
		// button.
		alertTv.setBackgroundResource(ResourceTool.getResourceId(this, "linkpay_shape", "drawable"));
		alertTv.setText(ResourceTool.getResourceId(this, "linkpay_payment_alert", "string"));
		alertTv.setTextColor(Color.parseColor("#666666"));
		alertTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		base.addView(alertTv);
		scrollView.addView(base);
		rootLayout.addView(scrollView);

		this.setContentView(rootLayout);
		
		// Both listeners receive this activity so they can act on it.
		confirmButton.setOnClickListener(new SuccessConfirmListener(this));
		
		backButton.setOnClickListener(new SuccessBackListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes without calling setResult, so unless a result was set earlier the
		// caller receives RESULT_CANCELED with no data.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
