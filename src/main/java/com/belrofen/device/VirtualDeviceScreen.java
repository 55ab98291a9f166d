package com.belrofen.device;

/**
 * The virtual device that has a screen.
 * 
 */
public interface VirtualDeviceScreen {
    /**
     * Message codes for key, touch and refresh events. Each value must stay distinct.
     */
    static final int MSG_DEVICE_KEY_EVENT = 44285;
    static final int MSG_DEVICE_TOUCH_EVENT = 44286;
    static final int MSG_DEVICE_REQUEST_REFRESH = 44287;

    void onCreate();

    void onDestroy();

    int getWidth();

    int getHeight();
}
