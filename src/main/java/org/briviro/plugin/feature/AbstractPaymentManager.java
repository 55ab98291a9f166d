package org.briviro.plugin.feature;

/**
 * The payment channels that the plug-ins provide.
 */
public abstract class AbstractPaymentManager {
    public interface Payment {
        String getChannelName();
    }
}
