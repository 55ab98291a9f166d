/*
 * Builds one logo view per LOGO entry, each with its DURATION in seconds and an optional hex
 * BACKGROUND colour. On message 47872 it schedules the logos back to back on AppManager's timer,
 * then schedules itself to fire after the total time and unregisters before its own run sends
 * 47872 again. A logo lasting 10 seconds or more can be clicked to cancel that pending task and
 * send 47872 at once.
 */
package org.briviro.plugin.feature;

import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrofen.device.DeviceElement;
import com.belrofen.util.Configuration;
import com.belrofen.util.ResourceUtils;

import java.io.IOException;
import java.util.TimerTask;

import org.briviro.core.AppManager;
import org.briviro.core.ImageLoader;
import org.briviro.core.MessageDispatcher;
import org.briviro.core.ViewManager;

/**
 * 
 * 显示启动画面，退出时会等待单击事件或者自动退出
 * 
 */
public class SplashScreen extends TimerTask implements DeviceElement, MessageDispatcher.MessageHandler {

    /**
     * One entry per LOGO item, in display order.
     */
    private SplashLogo[] logos;

    public SplashScreen() {

    }

    @Override
    public void run() {
        // Fires on the timer thread once all logo delays have passed and re-sends 47872.
        MessageDispatcher.sendEmptyMessage(47872);
    }

    @Override
    public final String getName() {
        return "SplashScreen";
    }

    @Override
    public final void setName(String name) {
        Configuration config = new Configuration(name);
        // DURATION needs at least as many entries as LOGO, and BACKGROUND too when present, or
        // indexing them by logo position throws ArrayIndexOutOfBoundsException.
        String[] logo = config.getValue("LOGO").split(";");
        String[] duration = config.getValue("DURATION").split(";");
        int[] color = null;
        String temp = config.getValue("BACKGROUND");
        if (temp != null) {
            String[] s_color = temp.split(";");
            color = new int[s_color.length];
            for (int i = 0; i < s_color.length; i++) {
                // Each colour is read as hex, e.g. "FF0000" gives 0xFF0000.
                color[i] = Integer.parseInt(s_color[i], 16);
            }
        }

        logos = new SplashLogo[logo.length];
        for (int i = 0; i < logos.length; i++) {
            // Seconds become milliseconds, e.g. "3" gives 3000 and a plain logo, while "10" gives
            // 10000 and a clickable one.
            int delay = Integer.parseInt(duration[i]) * 1000;
            if (delay >= 10000) {
                logos[i] = new ClickableLogo(logo[i]);
            } else {
                logos[i] = new SplashLogo(logo[i]);
            }
            int backgroundColor = Color.WHITE;
            if (color != null) {
                // OR with 0xFF000000 forces full opacity, so "FF0000" becomes 0xFFFF0000; without
                // BACKGROUND every logo is white.
                backgroundColor = color[i] | 0xFF000000;
            }
            logos[i].logoView.setBackgroundColor(backgroundColor);
            logos[i].delay = delay;
        }

        MessageDispatcher.register(this);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 47872: {
                // 依次显示各个启动画面，最后再通知一次显示消息
                int tim = 0;
                for (SplashLogo logo : logos) {
                    AppManager.getTimer().schedule(logo, tim);
                    tim += logo.delay;
                }
                // A TimerTask can be scheduled only once, which is why unregister follows: the
                // 47872 sent from run must not reach this handler again.
                AppManager.getTimer().schedule(this, tim);
                MessageDispatcher.unregister(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        // Clears only references; tasks already handed to the timer are not cancelled here.
        for (int i = 0; i < logos.length; i++) {
            logos[i] = null;
        }
        logos = null;
    }

    private class SplashLogo extends TimerTask implements ViewManager.ManagedView {

        /**
         * Created when the logo is constructed, so AppManager.getActivity must already be
         * available.
         */
        ImageView logoView = new ImageView(AppManager.getActivity());
        int delay;

        public SplashLogo(String filename) {
            try {
                // On a load failure the error is logged and the view stays without an image, yet
                // it is still shown for its delay.
                logoView.setImageBitmap(ImageLoader.loadBitmap(AppManager.openInputStream(ResourceUtils.getAbResourcePath(filename))));
                logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                logoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            } catch (IOException e) {
                Log.w(getName(), "Error loading the logo bitmap." + e);
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Runs on the timer thread at its scheduled offset and hands the view to ViewManager.
            ViewManager.showView(this);
        }

        @Override
        public void onShow() {}

        @Override
        public void onHide() {}

        @Override
        public View getView() {
            return logoView;
        }

        @Override
        public boolean isKeepAlive() {
            return false;
        }

    }

    private final class ClickableLogo extends SplashLogo implements View.OnClickListener {

        public ClickableLogo(String path) {
            super(path);
            // Only logos whose delay is 10000 ms or more get this listener.
            logoView.setOnClickListener(this);
        }

        @Override
        public final void onClick(final View v) {
            // 单击提前结束启动画面，排定的启动任务不再通知
            if (SplashScreen.this.cancel()) {
                MessageDispatcher.sendEmptyMessage(47872);
            }
        }
    }

}
