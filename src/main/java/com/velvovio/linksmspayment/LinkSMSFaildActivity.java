package com.velvovio.linksmspayment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvovio.linksmspayment.utiltools.DensityUtil;
import com.velvovio.linksmspayment.utiltools.ResourceTool;

/**
 * 失败结果页面
 */
public class LinkSMSFaildActivity extends Activity {
	/**
	 * Kept as fields because click listeners are attached only after the whole view tree is built.
	 */
	private TextView backButton;
	private Button payAgainButton;
	private RelativeLayout rootLayout;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which Android requires for window features;
        // setContentView comes at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_background_xml","drawable"));
        TextView copy = new TextView(this);
        RelativeLayout.LayoutParams copyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The footer is pinned to the bottom, and its id 1004 is what the scroll view's ABOVE rule
        // refers to.
        copyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // These margins are raw pixels, not converted through dipToPx like the other sizes.
        copyParams.setMargins(0, 10, 0, 5);
        copy.setLayoutParams(copyParams);
        copy.setText(ResourceTool.getResourceId(this,"linkpay_copyright", "string"));
        copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        copy.setTextColor(Color.parseColor("#666666"));
        copy.setGravity(Gravity.CENTER);
        copy.setId(1004);
        rootLayout.addView(copy);
        LinearLayout headerLayout = new LinearLayout(this);
        // The header is 55dp tall and sits at the top.
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(
        		this, 55));
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerLayout.setLayoutParams(headerParams);
        headerLayout.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_header", "drawable"));
        headerLayout.setGravity(Gravity.CENTER);
        // Id 1005 is referenced by titleLayout's BELOW rule.
        headerLayout.setId(1005);
        ImageView headerImg = new ImageView(this);
        headerImg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 200), DensityUtil.dipToPx(this, 40)));
        headerImg.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_chinaunicom_logo", "drawable"));
        headerLayout.addView(headerImg);
        rootLayout.addView(headerLayout);
        RelativeLayout titleLayout=new RelativeLayout(this);
        // The title bar is 40dp tall and placed under the header.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 40));
        titleParams.addRule(RelativeLayout.BELOW, 1005);
        titleLayout.setLayoutParams(titleParams);
        titleLayout.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_title", "drawable"));
        // The shadow's BELOW rule refers to id 1006.
        titleLayout.setId(1006);
        //返回按钮
        backButton = new TextView(this);
        // The back control is 55 by 30 dp, sits at the left edge 10dp in, and is centred
        // vertically in the 40dp bar.
        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(this, 55), DensityUtil.dipToPx(this,30));
        paramsBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsBack.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsBack.setMargins(DensityUtil.dipToPx(this, 10), 0, 0, 0);
        backButton.setLayoutParams(paramsBack);
        backButton.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_backbutton_selector", "drawable"));
        backButton.setPadding(DensityUtil.dipToPx(this, 5), 0, 0, 0);
        backButton.setGravity(Gravity.CENTER);
        backButton.setText(ResourceTool.getResourceId(this,"linkpay_back", "string"));
        backButton.setTextColor(Color.WHITE);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleLayout.addView(backButton);
        LinearLayout baseTitle=new LinearLayout(this);
        // Fills titleLayout so the icon and label are centred across the whole bar.
        RelativeLayout.LayoutParams baseTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        baseTitle.setLayoutParams(baseTitleParams);
        baseTitle.setGravity(Gravity.CENTER);
        ImageView titleImg = new ImageView(this);
        titleImg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 30), DensityUtil.dipToPx(this, 30)));
        titleImg.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_icon", "drawable"));
        baseTitle.addView(titleImg);
        TextView titleText=new TextView(this);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextParams.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
        titleText.setLayoutParams(titleTextParams);
        titleText.setText(ResourceTool.getResourceId(this,"linkpay_mobile_calls_pay", "string"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(Color.parseColor("#666666"));
        baseTitle.addView(titleText);
        titleLayout.addView(baseTitle);
        rootLayout.addView(titleLayout);
        // A 6dp strip directly under the title bar; its id 1007 is the top anchor for the scroll
        // view.
        ImageView shadow = new ImageView(this);
        RelativeLayout.LayoutParams  shadowParams= new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 6));
        shadowParams.addRule(RelativeLayout.BELOW, 1006);
        shadow.setLayoutParams(shadowParams);
        shadow.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_shadow", "drawable"));
        shadow.setId(1007);
        rootLayout.addView(shadow);
        ScrollView scrollView = new ScrollView(this);
        RelativeLayout.LayoutParams  scrollParams= new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Together with BELOW 1007, this confines the scroll view between the shadow and the
        // footer, so MATCH_PARENT fills only the space left between them.
        scrollParams.addRule(RelativeLayout.ABOVE,1004);
        scrollParams.addRule(RelativeLayout.BELOW,1007);
        scrollView.setLayoutParams(scrollParams);
        //底层LinearLayout
        LinearLayout wrapper = new LinearLayout(this);
        // ScrollView extends FrameLayout, so its only child takes FrameLayout parameters.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wrapper.setLayoutParams(params);
        wrapper.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        // 10dp padding on the left, top and right, and 5dp at the bottom, around the card and the
        // button.
        wrapper.setPadding(DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 5));
        // 内部父布局
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        // The card that holds the failure row, the divider and the prompt.
        layout.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_shape", "drawable"));
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, DensityUtil.dipToPx(this, 10));
        // 在层父布局A的基础上构建父布局B
        LinearLayout failedLayout = new LinearLayout(this);
        // 宽-高
        LinearLayout.LayoutParams failedLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        failedLayout.setLayoutParams(failedLayoutParams);
        // 设置居中
        failedLayout.setGravity(Gravity.CENTER);
        // 10dp above and below the icon and text row.
        failedLayout.setPadding(0, DensityUtil.dipToPx(this, 10), 0, DensityUtil.dipToPx(this, 10));
        // 父布局B中的子布局
        // 失败小图标
        ImageView failedIcon = new ImageView(this);
        // The failure icon is 60 by 40 dp, placed left of the failure text.
        LinearLayout.LayoutParams failedIconParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 60), DensityUtil.dipToPx(this, 40));
        failedIcon.setLayoutParams(failedIconParams);
        failedIcon.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_error", "drawable"));
        failedLayout.addView(failedIcon);
        // 失败文字
        TextView failedText = new TextView(this);
        LinearLayout.LayoutParams failedTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        failedText.setLayoutParams(failedTextParams);
        failedText.setText(ResourceTool.getResourceId(this,"linkpay_pay_faild", "string"));
        failedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        failedText.setTextColor(Color.parseColor("#57964a"));
        failedLayout.addView(failedText);
        layout.addView(failedLayout);
        // 画线imag
        ImageView lineIcon = new ImageView(this);
        // The divider is a fixed 300 by 2 dp; the card's CENTER gravity centres it on wider
        // screens.
        LinearLayout.LayoutParams lineIconParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 300), DensityUtil.dipToPx(this, 2));
        lineIcon.setLayoutParams(lineIconParams);
        lineIcon.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_line", "drawable"));
        layout.addView(lineIcon);
        // 提示文字
        TextView desTxt = new TextView(this);
        LinearLayout.LayoutParams desTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        desTxt.setLayoutParams(desTextParams);
        desTxt.setText(ResourceTool.getResourceId(this,"linkpay_pay_faild_prompt", "string"));
        desTxt.setTextColor(Color.parseColor("#666666"));
        desTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        desTxt.setGravity(Gravity.CENTER);
        layout.addView(desTxt);
        wrapper.addView(layout);
        // 重新支付按钮
        payAgainButton = new Button(this);
        // Full width and 50dp tall, with a 10dp gap below the card.
        LinearLayout.LayoutParams payAgainButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 50));
        payAgainButtonParams.setMargins(0,DensityUtil.dipToPx(this, 10),0,0);
        payAgainButton.setLayoutParams(payAgainButtonParams);
        payAgainButton.setBackgroundResource(ResourceTool.getResourceId(this,"linkpay_paymentbutton_selector", "drawable"));
        payAgainButton.setText(ResourceTool.getResourceId(this,"linkpay_payagain", "string"));
        payAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        payAgainButton.setTextColor(Color.WHITE);
        wrapper.addView(payAgainButton);
        // A ScrollView accepts only one direct child, so all scrolling content hangs under
        // wrapper.
        scrollView.addView(wrapper);
        rootLayout.addView(scrollView);
        setContentView(rootLayout);
        // Each listener is given this activity instance.
        backButton.setOnClickListener(new CancelResultListener(LinkSMSFaildActivity.this));
        payAgainButton.setOnClickListener(new RetryResultListener(LinkSMSFaildActivity.this));
    }
    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent i = new Intent();
			i.putExtra("result", LinkSMSMainActivity.EXIT);
			// setResult has to come before finish so that code 3000 and the "result" extra reach
			// the starting activity.
			setResult(3000, i);
			finish();
            return true;
        }
        // Any other key gets the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }
}
