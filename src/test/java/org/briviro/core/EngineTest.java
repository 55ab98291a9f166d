/*
 * Robolectric tests of the engine core and its plug-ins, observed through message traffic. A
 * recorder handler logs each message's code and payload and returns false, so it never stops
 * dispatch. It is registered after the plug-ins, so it only sees what they let through. Each test
 * installs an activity in AppManager, configures a plug-in with setName, sends a message and idles
 * the main looper. It then checks the recorded codes, started activities or dialogs. The
 * dispatcher's handler list is static, so @Before empties it by reflection to keep plug-ins from
 * earlier tests out.
 */
package org.briviro.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.belrofen.messaging.MessageChannel;
import com.belrofen.messaging.MessageReader;
import com.velvovio.linksmspayment.LinkSMSMainActivity;
import com.velvovio.linksmspayment.utiltools.ResourceTool;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.briviro.plugin.feature.LinkSMS;
import org.briviro.plugin.feature.SignatureCheck;
import org.briviro.plugin.feature.SplashScreen;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final List<Integer> seen = new ArrayList<Integer>();
    private final List<Object> objects = new ArrayList<Object>();
    private final MessageDispatcher.MessageHandler recorder = msg -> {
        seen.add(msg.what);
        objects.add(msg.obj);
        return false;
    };

    @Before
    public void dropHandlersOfEarlierTests() throws Exception {
        // The list is private and static, so only reflection can clear it between tests.
        Field handlers = MessageDispatcher.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((List<?>) handlers.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        // Fails with "timed out" once the deadline passes; idling every 20 ms lets timer and
        // thread work reach the main looper.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private static Activity engineActivity() {
        // A plain Activity rather than EngineActivity, so no plug-in list is loaded; setActivity
        // is reachable because this test is in the same package.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.setActivity(activity);
        return activity;
    }

    private static Intent payResult(int result, String error) {
        return new Intent().putExtra("result", result).putExtra("errorstr", error);
    }

    @Test
    public void startShowsTheLogosPassesStartOnAndForwardsResults() throws Exception {
        EngineActivity engine = Robolectric.buildActivity(EngineActivity.class).setup().get();
        MessageDispatcher.register(recorder);
        ViewGroup content = engine.findViewById(android.R.id.content);
        // First waits until the logo is shown and not yet clickable, then until it becomes
        // clickable.
        await(() -> content.getChildCount() == 1 && !content.getChildAt(0).hasOnClickListeners(), 5);
        await(() -> content.getChildAt(0).hasOnClickListeners(), 5);
        // The splash holds the start message while the logo is up.
        assertTrue(seen.isEmpty());

        content.getChildAt(0).performClick();
        // Two clicks still pass the start message on only once.
        content.getChildAt(0).performClick();
        idle();
        assertEquals(List.of(47872), seen);
        Thread.sleep(11000); // past the end that the click cut short
        idle();
        assertEquals(List.of(47872), seen);

        seen.clear();
        objects.clear();
        engine.onActivityResult(ResourceTool.PAY_REQUEST_CODE, 1000, payResult(0, "ok"));
        idle();
        // A payment result with result 0 yields 61698, 15391745 and 47887, in that order, and the
        // third payload names the success event.
        assertEquals(List.of(61698, 15391745, 47887), seen);
        assertEquals("LinkSMSSuccess", ((String[]) objects.get(2))[0]);
    }

    @Test
    public void withoutAClickTheSplashPassesStartOnWhenItsTimeIsUp() throws Exception {
        engineActivity();
        // DURATION:1 lets the splash pass the start message on by itself soon after it starts.
        new SplashScreen().setName("LOGO:logo_short.png,DURATION:1");
        MessageDispatcher.register(recorder);
        MessageDispatcher.sendEmptyMessage(47872);
        idle();
        assertTrue(seen.isEmpty());
        await(() -> seen.size() == 1, 5);
        assertEquals(List.of(47872), seen);
    }

    @Test
    public void aListedSignatureShowsTheAlertWhoseButtonExits() throws Exception {
        Activity activity = engineActivity();
        Signature sign = new Signature("cafebabe");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {sign};
        // SHA-1 of the signature bytes as 40 lowercase hex digits, padded with leading zeros, like
        // HexUtils.toHex.
        String sha = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(sign.toByteArray())));

        // A hash that does not match lets 47872 through without an alert.
        new SignatureCheck().setName("SIGN:bd7fedf4e8d581ae183cf57e4cb8444befaa2625");
        MessageDispatcher.register(recorder);
        MessageDispatcher.sendEmptyMessage(47872);
        idle();
        assertEquals(List.of(47872), seen);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Removes the first check and the recorder before a second check with a ';'-separated list
        // is registered.
        dropHandlersOfEarlierTests();
        seen.clear();
        new SignatureCheck().setName("SIGN:0000;" + sha);
        MessageDispatcher.register(recorder);
        MessageDispatcher.sendEmptyMessage(47872);
        idle();
        // A matching entry replaces the start message with 47887.
        assertEquals(List.of(47887), seen);
        // Index 1 because objects was not cleared: index 0 holds the first run's empty payload.
        assertEquals(sha, ((String[]) objects.get(1))[4]);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The alert's only button finishes the activity.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anSmsToAServiceNumberOpensThePaymentScreen() throws Exception {
        Activity activity = engineActivity();
        new LinkSMS().setName("softcode:200316,softkey:k1,company:沃联科技,servicephone:4006105688");
        MessageChannel channel = new EngineMessageChannel();
        MessageReader sms = (MessageReader) channel.allocateMessage(MessageChannel.TEXT_MESSAGE);
        sms.setAddress("13812345678");
        // The content is split on ":::" into item name, billing code and amount, as the extras
        // checked below show.
        sms.setContent("金币:::0102345678:::2");
        channel.send(sms);
        idle();
        // A message to an ordinary mobile number starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        sms.setAddress("sms://10658888");
        channel.send(sms);
        idle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ResourceTool.PAY_REQUEST_CODE, started.requestCode);
        assertEquals(LinkSMSMainActivity.class.getName(), started.intent.getComponent().getClassName());
        Bundle extras = started.intent.getExtras();
        assertArrayEquals(new String[] {"200316", "金币", "0102345678", "沃联科技", "2", "沃联游戏", "k1", "4006105688"},
                new String[] {extras.getString("softcode"), extras.getString("goodname"), extras.getString("goodsubid"),
                        extras.getString("company"), extras.getString("costmoney"), extras.getString("gamename"),
                        extras.getString("softkey"), extras.getString("servicephone")});
    }

    @Test
    public void aFailedPaymentSendsTheFailureMessages() {
        engineActivity();
        new LinkSMS().setName("softcode:200316");
        MessageDispatcher.register(recorder);
        // A result with any other request code is ignored and produces no messages.
        MessageDispatcher.sendMessage(47880, new Object[] {new int[] {ResourceTool.PAY_REQUEST_CODE + 1, 1000}, payResult(0, "")});
        idle();
        assertTrue(seen.isEmpty());

        MessageDispatcher.sendMessage(47880, new Object[] {new int[] {ResourceTool.PAY_REQUEST_CODE, 1000}, payResult(1, "支付失败")});
        idle();
        // A failed payment sends 61699, 15391746 and 47887; the event's last element is the error
        // text, and 61698 is not sent.
        assertEquals(List.of(61699, 15391746, 47887), seen);
        String[] event = (String[]) objects.get(2);
        assertEquals("LinkSMSFail", event[0]);
        assertEquals("支付失败", event[event.length - 1]);
        assertFalse(seen.contains(61698));
    }
}
