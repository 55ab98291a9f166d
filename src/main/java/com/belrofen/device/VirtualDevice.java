/*
 * Defines a virtual device with a create and destroy lifecycle, a label and an orientation. The
 * nested view type is both renderable and an event listener. It reads its settings from prefixed
 * XML attributes and is bound to a device through attachDevice.
 */
package com.belrofen.device;

import android.util.AttributeSet;

import java.io.IOException;

import org.briviro.core.EventManager;
import org.briviro.core.GraphicsManager;

/**
 * The virtual device.
 * 
 */
public interface VirtualDevice {
    final static String LOG_TAG = "VirtualDevice";

    void onCreate();

    void onDestroy();

    void setLabel(String label);

    int getOrientation();

    public static interface VirtualDeviceView extends GraphicsManager.Renderable, EventManager.Listener {
        void inflateAttributes(AttributeSet attrs, String prefix)
                throws IOException;

        void setVisible(boolean on);

        boolean isTouchable();

        boolean isActive();

        /**
         * Attaches a device to this device view.
         * 
         * @param device
         */
        void attachDevice(VirtualDevice device);
    }
}
