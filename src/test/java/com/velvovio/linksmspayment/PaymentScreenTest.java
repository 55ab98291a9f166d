/*
 * Robolectric tests that drive the SMS payment screen from a pay intent to each outcome: wrong
 * settings, the monthly limit and SIM check, the sent SMS and its broadcast result, the success,
 * failure and timeout screens, the back key, and the product check. Each test starts the screen
 * with pay, clicks buttons by their label and idles the main looper so posted work runs. The
 * shared preferences "data" hold the check day, the availability flag and the month's spent total.
 * setUp seeds them so that, unless a test changes them, no check request is made. Outcomes are
 * read back from the finishing activity's result intent with assertReturned.
 */
package com.velvovio.linksmspayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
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

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import checkpay.CheckPayServer;
import com.velvovio.linksmspayment.utiltools.Exitdialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {

    private Context context;
    /**
     * The same preferences file the screen reads, so tests can preset and inspect its stored
     * values.
     */
    private SharedPreferences data;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        data = context.getSharedPreferences("data", 0);
        // Makes the activity manager report one task whose top and base activity is the engine
        // activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, "org.briviro.core.EngineActivity");
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // a recent product check that passed, so that no request is posted
        data.edit().putInt("day", Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
                .putInt("sdk_available_flag", 0).commit();
        // Starts each test on operator "46001"; the SIM test below shows that "46000" is refused
        // with a request to use a China Unicom SIM.
        simOperator("46001");
        // Clears the last sent SMS, so lastSms() stays null until the test sends one.
        shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /**
     * Builds the extras the screen reads; only the billing code and amount vary between tests.
     */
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

    /**
     * Depth-first, so the list follows layout order, and buttons are included because they are
     * TextViews.
     */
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

    private HttpServer server;

    /**
     * Clears the URL property too, so a later test does not reach a server that is gone.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("linkpay.checkpay.url");
    }

    /** Points the product check at the check-pay stand-in, or at a port where nothing listens. */
    private void checkPayServer(boolean up) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into the URL.
        server = CheckPayServer.start(0);
        System.setProperty("linkpay.checkpay.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Stopping at once leaves the URL pointing at a closed port, so the check's connection is
        // refused.
        if (!up) {
            server.stop(0);
        }
    }

    /** Runs the product check as the payment screen's worker thread does. */
    private static void check(LinkSMSMainActivity screen) {
        // Reset first, so getLatestDialog only reports a dialog that this check shows.
        ShadowDialog.reset();
        // Runs the task on the test thread, and the idle afterwards runs whatever it posted to the
        // main looper.
        new CheckPayTask(screen).run();
        idle();
    }

    private void assertExpiredShown(boolean shown) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes for false when there is no dialog at all, or the latest one is some other dialog
        // or is closed.
        assertEquals(shown, dialog instanceof Exitdialog && dialog.isShowing());
        if (shown) {
            // The stored text is "this product has expired and cannot be paid for".
            assertEquals("该产品已过期，无法支付", LinkSMSMainActivity.pendingText);
        }
    }

    private void simOperator(String operator) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    static void idle() {
        // Runs every task queued on the main looper; clicks, broadcasts and handler messages only
        // take effect after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static LinkSMSMainActivity pay(String goodsSubId, String money) {
        return start(LinkSMSMainActivity.class, payIntent(goodsSubId, money));
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Clicks every view whose text matches exactly, not just the first, so labels must be unique
     * on the screen.
     */
    static void click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
        idle();
    }

    /** The result that the screen hands back to LinkSMS. */
    static void assertReturned(Activity activity, int result, String error) {
        assertTrue(activity.isFinishing());
        Intent returned = shadowOf(activity).getResultIntent();
        // -1 is read when the extra is missing, so a screen that sets no result fails this check.
        assertEquals(result, returned.getIntExtra("result", -1));
        assertEquals(error, returned.getStringExtra("errorstr"));
    }

    private ShadowSmsManager.TextSmsParams lastSms() {
        // Null when nothing has been sent since setUp.
        return shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The phone's answer to the payment SMS. */
    private void smsResult(int resultCode) {
        // Sends ACTION_SMS_SEND as an ordered broadcast with resultCode as its initial result, the
        // way the phone reports the outcome of a sent SMS.
        context.sendOrderedBroadcast(new Intent(LinkSMSMainActivity.ACTION_SMS_SEND), null, null, null,
                resultCode, null, null);
        idle();
    }

    private static IntentForResult next(Activity activity, Class<?> screen, int requestCode) {
        // Takes the next queued start from the queue, so successive calls see the screens in the
        // order they were started.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void wrongSettingsShowTheMessageAndReturnTheFailure() {
        // Each row holds the billing code, the amount and the expected error; "五" is a non-numeric
        // amount, and the last row is the one given a wrong channel.
        String[][] cases = {{"0000000000", "5", "该金额的计费点未开放"}, {"9010123456", "5", "计费代码与金额不符"},
                {"9005123456", "五", "计费代码与金额不符"},
                {"9005123456", "5", "渠道号错误"}};
        for (String[] c : cases) {
            // The channel meta-data is set only for the last row; because it stays set, that row
            // must remain last.
            if (c[2].equals("渠道号错误")) {
                shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                        .applicationInfo.metaData.putString("CHINA_UNICOM_MOBILE_CHANNEL", "U01");
            }
            LinkSMSMainActivity screen = pay(c[0], c[1]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Clicking the OK button on the error dialog returns result 1 with the row's error
            // text.
            click(dialog.getWindow().getDecorView(), "确定");
            assertReturned(screen, 1, c[2]);
        }
    }

    @Test
    public void payingSendsTheSmsOnlyOnAUnicomSimWithinTheMonthsLimit() {
        LinkSMSMainActivity screen = pay("9005123456", "5");
        // The screen shows the item, the amount with the 元 unit, the company and the service
        // phone.
        assertTrue(texts(screen).toString(), texts(screen).containsAll(List.of("金币", "5元", "沃联科技", "4006105688")));
        Calendar now = Calendar.getInstance();
        // The month key is the year followed by the zero-based month without padding, so January
        // is the year followed by "0".
        String month = "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH);
        // 296 already spent plus 5 is 301, over the 300 limit, so the buy button only shows the
        // limit toast.
        data.edit().putString("linkpay_month", month).putInt("linkpay_money", 296).commit();
        click(screen.getWindow().getDecorView(), "确认购买");
        assertEquals("本月支付已超过300元，无法继续支付", ShadowToast.getTextOfLatestToast());
        assertNull(lastSms());

        // 295 plus 5 is exactly 300, which is allowed, so the refusal that follows comes from the
        // non-Unicom SIM.
        data.edit().putInt("linkpay_money", 295).commit();
        simOperator("46000");
        click(screen.getWindow().getDecorView(), "确认购买");
        assertEquals("请使用中国联通SIM卡支付", ShadowToast.getTextOfLatestToast());
        assertNull(lastSms());

        simOperator("46001");
        click(screen.getWindow().getDecorView(), "确认购买");
        // Checks the exact destination number and the fixed prefix of the SMS body.
        assertEquals("1065556005123456012", lastSms().getDestinationAddress());
        assertTrue(lastSms().getText().startsWith("DC590"));
        smsResult(Activity.RESULT_OK);
        // The total moves from 295 to 300 only after the successful result broadcast.
        assertEquals(300, data.getInt("linkpay_money", 0));
        // A successful send opens the success screen with request code 2000.
        IntentForResult success = next(screen, LinkSMSSuccessActivity.class, 2000);
        assertTrue(texts(start(LinkSMSSuccessActivity.class, success.intent)).contains("支付成功"));
        // When the success screen closes with RESULT_OK, the payment screen returns 0 with "支付成功"
        // (payment succeeded).
        shadowOf(screen).receiveResult(success.intent, Activity.RESULT_OK, null);
        assertReturned(screen, 0, "支付成功");
    }

    @Test
    public void aFailedSmsLetsTheUserPayAgainOrCancel() {
        LinkSMSMainActivity screen = pay("9005123456", "5");
        click(screen.getWindow().getDecorView(), "确认购买");
        smsResult(android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        // A failed send adds nothing to the month's total.
        assertEquals(0, data.getInt("linkpay_money", 0));
        IntentForResult failed = next(screen, LinkSMSFaildActivity.class, 3000);

        Activity failure = start(LinkSMSFaildActivity.class, failed.intent);
        assertTrue(texts(failure).contains("支付失败"));
        // "重新支付" (pay again) sets the failure screen's result, which is passed back with
        // resultCode 3000.
        click(failure.getWindow().getDecorView(), "重新支付");
        shadowOf(screen).receiveResult(failed.intent, 3000, shadowOf(failure).getResultIntent());
        ShadowSmsManager.TextSmsParams first = lastSms();
        click(screen.getWindow().getDecorView(), "确认购买");
        // A new params object shows that a second SMS was actually sent after the retry.
        assertNotSame(first, lastSms());

        smsResult(android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        failed = next(screen, LinkSMSFaildActivity.class, 3000);
        failure = start(LinkSMSFaildActivity.class, failed.intent);
        // The failure screen's back button makes the payment screen return 1 with "支付失败" (payment
        // failed).
        click(failure.getWindow().getDecorView(), "返回");
        shadowOf(screen).receiveResult(failed.intent, 3000, shadowOf(failure).getResultIntent());
        assertReturned(screen, 1, "支付失败");
    }

    @Test
    public void noSmsResultInTimeOpensTheTimeoutScreen() throws Exception {
        int timeout = com.velvovio.linksmspayment.utiltools.ResourceTool.defaultTimeout;
        // At 1 ms per wait, SmsSendTask's 30 waits end almost at once; the old value is restored
        // in finally because the field is static.
        com.velvovio.linksmspayment.utiltools.ResourceTool.defaultTimeout = 1;
        try {
            LinkSMSMainActivity screen = pay("9005123456", "5");
            click(screen.getWindow().getDecorView(), "确认购买");
            IntentForResult started = null;
            // Polls for up to 250 × 20 ms = 5 s, idling each time so the task's timeout message
            // reaches the main thread; peek leaves the start queued for next.
            for (int i = 0; i < 250 && started == null; i++) {
                Thread.sleep(20);
                idle();
                started = shadowOf(screen).peekNextStartedActivityForResult();
            }
            IntentForResult waiting = next(screen, LinkSMSTimeOutActivity.class, 4000);
            Activity timeoutScreen = start(LinkSMSTimeOutActivity.class, waiting.intent);
            // The timeout screen says the SMS was sent and the payment result is awaited.
            assertTrue(texts(timeoutScreen).contains("短信已发送，正在等待支付结果"));

            smsResult(Activity.RESULT_OK);
            // A result that arrives late still closes the timeout screen.
            assertTrue(timeoutScreen.isFinishing());
            shadowOf(screen).receiveResult(waiting.intent, Activity.RESULT_CANCELED, null);
            // After the timeout screen is cancelled, the success screen is opened.
            next(screen, LinkSMSSuccessActivity.class, 2000);
        } finally {
            com.velvovio.linksmspayment.utiltools.ResourceTool.defaultTimeout = timeout;
        }
    }

    @Test
    public void backReturnsNoPayment() {
        LinkSMSMainActivity screen = pay("9005123456", "5");
        // The on-screen back button and the hardware back key both return 1 with "未支付返回" (returned
        // without paying).
        click(screen.getWindow().getDecorView(), "返回");
        assertReturned(screen, 1, "未支付返回");

        screen = pay("9005123456", "5");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertReturned(screen, 1, "未支付返回");
    }

    @Test
    public void aWeekOldCheckAgainstTheStandInShowsTheProductExpired() throws Exception {
        checkPayServer(true);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // A stored day different from today makes the screen run the check, and afterwards it
        // stores today.
        data.edit().putInt("day", today + 1).commit();
        LinkSMSMainActivity screen = pay("9005123456", "5");
        assertEquals(today, data.getInt("day", 0));
        // Waits for up to 5 s for the worker thread's expired dialog.
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof Exitdialog); i++) {
            Thread.sleep(20);
            idle();
        }
        // The server's answer is saved as flag 1, the progress dialog has been closed, and the
        // expired message is shown.
        assertEquals(1, data.getInt("sdk_available_flag", -1));
        assertFalse(screen.progressDialog.isShowing());
        assertExpiredShown(true);
        // Clicking the OK button on the expired dialog returns 1 with the expired message.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertReturned(screen, 1, "该产品已过期，无法支付");
    }

    @Test
    public void withoutAReadableAnswerTheProductCheckKeepsTheStoredFlag() throws Exception {
        checkPayServer(false);
        LinkSMSMainActivity screen = pay("9005123456", "5");
        check(screen);
        // With no server answering, the preset flag 0 is kept and nothing is shown.
        assertEquals(0, data.getInt("sdk_available_flag", -1));
        assertExpiredShown(false);

        // Replacing the field is fine here, because the first server was already stopped when it
        // was created.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length of 9 matches the "not json!" body, so the reply arrives complete but
            // cannot be parsed.
            exchange.sendResponseHeaders(200, 9);
            exchange.getResponseBody().write("not json!".getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("linkpay.checkpay.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        data.edit().putInt("sdk_available_flag", 1).commit();
        // With a stored 1 and an unparsable answer, the stored refusal stays in place and decides
        // the outcome.
        check(screen);
        assertEquals(1, data.getInt("sdk_available_flag", -1));
        assertExpiredShown(true);
    }

    @Test
    public void withinTheWeekNoCheckIsMadeAndAStoredRefusalShowsTheMessage() {
        // A last check seven days ago is still recent enough that no request is made and the
        // stored day is left unchanged.
        int lastCheck = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 7;
        data.edit().putInt("day", lastCheck).putInt("sdk_available_flag", 1).commit();
        pay("9005123456", "5");
        assertEquals(lastCheck, data.getInt("day", 0));
        assertExpiredShown(true);
    }
}
