package com.velvovio.linksmspayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, "org.briviro.core.EngineActivity");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // a recent product check, so that no request is posted
        context.getSharedPreferences("data", 0).edit()
                .putInt("day", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR)).commit();
    }

    static Intent payIntent(String goodsSubId, String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkSMSMainActivity.class);
        intent.putExtra("softcode", "200316");
        intent.putExtra("goodname", "金币");
        intent.putExtra("goodsubid", goodsSubId);
        intent.putExtra("company", "沃联科技");
        intent.putExtra("costmoney", money);
        intent.putExtra("gamename", "游戏");
        intent.putExtra("softkey", "6f1d3a9c2b7e4f58");
        intent.putExtra("servicephone", "4006105688");
        return intent;
    }

    static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void paymentScreenShowsTheProduct() {
        ActivityController<LinkSMSMainActivity> controller =
                Robolectric.buildActivity(LinkSMSMainActivity.class, payIntent("9005123456", "5")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(controller.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("确认购买"));
        assertTrue(shown.contains("金币"));
        assertTrue(shown.contains("5元"));
    }
}
