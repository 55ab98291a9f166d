/*
 * Namespace holding only the empty Listener marker interface; the private constructor blocks
 * instances.
 */
package org.briviro.core;

public final class EventManager {
    public interface Listener {
    }

    private EventManager() {
    }
}
