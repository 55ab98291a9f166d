/*
 * Delivers integer-coded messages, with an optional payload, to a static list of handlers through
 * one Handler bound to the main looper. So whichever thread sends, handling happens on the main
 * thread, after the sender returns, in registration order, until one handler returns true.
 */
package org.briviro.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Hands messages to the registered handlers on the main thread, in the order they registered,
 * until one of them returns true.
 */
public final class MessageDispatcher {

    /**
     * Returning true consumes the message; handlers registered later do not see it.
     */
    public interface MessageHandler {
        boolean handleMessage(Message msg);
    }

    /**
     * Shared by the whole process; entries stay until unregister, so a handler that is never
     * removed keeps receiving messages.
     */
    private static final ArrayList<MessageHandler> handlers = new ArrayList<MessageHandler>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Iterates a copy, so a handler may register or unregister during dispatch without a
            // ConcurrentModificationException; the change applies from the next message on.
            for (MessageHandler handler : new ArrayList<MessageHandler>(handlers)) {
                if (handler.handleMessage(msg)) {
                    break;
                }
            }
        }
    };

    private MessageDispatcher() {
    }

    public static void register(MessageHandler handler) {
        handlers.add(handler);
    }

    public static void unregister(MessageHandler handler) {
        handlers.remove(handler);
    }

    public static void sendMessage(int what, Object obj) {
        // The message is taken from Android's pool and queued at the back of the main looper.
        mainHandler.obtainMessage(what, obj).sendToTarget();
    }

    public static void sendEmptyMessage(int what) {
        mainHandler.sendEmptyMessage(what);
    }
}
