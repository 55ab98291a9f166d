/*
 * Shows a dialog that can only be left through its one confirm text. The dialog is centered, half
 * the screen wide and leaves the screen behind it undimmed. The result code and the owning
 * activity are kept in package-visible fields so ExitDialogClickListener can hand the result back
 * through setResult and then finish the activity.
 */
package com.velvovio.linksmspayment.utiltools;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 不带cancel的对话框
 */

public class Exitdialog extends Dialog {
    /**
     * Package-private so ExitDialogClickListener can read the activity and the result.
     */
    Activity activity;
    int result;
    private Window window = null;
    private RelativeLayout rootLayout;
    private TextView confirmView;

    public Exitdialog(Activity context, int result) {
        super(context);
        this.result = result;
        this.activity = context;
        // With both flags off, neither an outside tap nor the back key closes the dialog, which
        // leaves the confirm view as the way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen width in pixels: a 1080 px screen gives a 540 px dialog, and the height
        // follows the content.
        int width = dm.widthPixels / 2;
        window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A dimAmount of 0 leaves the activity behind the dialog undimmed.
        lp.dimAmount = 0;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code. The confirm text is looked up by name, so a missing string
        // resource gives id 0 and setText then throws Resources.NotFoundException.
        this.rootLayout = new RelativeLayout(this.activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.confirmView = new TextView(this.activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(activity, 40));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        confirmView.setLayoutParams(params);

        confirmView.setGravity(Gravity.CENTER);
        confirmView.setText(ResourceTool.getResourceId(this.activity,
                "linkpay_confirm_char", "string"));
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        rootLayout.addView(this.confirmView);
        setContentView(rootLayout);
        // The listener reads this dialog's result and activity fields when the text is tapped.
        confirmView.setOnClickListener(new ExitDialogClickListener(this));
    }
}
