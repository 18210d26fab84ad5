/*
 * A sender names a key and an event code; the single listener under that key gets onEvent with
 * null data, and notifyAllListeners sends one code to every key. The map is concurrent, so
 * registering and notifying from different threads does not throw.
 */
package com.mitador.acbro.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static event bus: one listener per key. Keys in use are "settings", "download_ing", "bg_local"
 * and "bg_remote"; events are plain int codes (2001 home sites, 3000-3003 downloads, 4001
 * background, 5001-5007 settings).
 */
public class ListenerRegistry {
    private static Map<String, Listener> listeners = new ConcurrentHashMap<>();

    /**
     * Starts with an empty registry.
     */
    public static void init() {
        // Replaces the whole map, dropping every earlier registration.
        listeners = new ConcurrentHashMap<>();
    }

    /**
     * A later listener under the same key replaces the earlier one.
     */
    public static void register(String key, Listener listener) {
        listeners.put(key, listener);
    }

    public static void unregister(String key) {
        listeners.remove(key);
    }

    public static void notifyListener(String key, int event) {
        Listener listener = listeners.get(key);
        if (listener != null) {
            // A key with no listener drops the event without error, and data is always null.
            listener.onEvent(event, null);
        }
    }

    /**
     * Walks a copy, so a listener may unregister while it is notified.
     */
    public static void notifyAllListeners(int event) {
        List<Listener> copy = new ArrayList<>(listeners.values());
        for (Listener listener : copy) {
            listener.onEvent(event, null);
        }
    }

    public interface Listener {
        void onEvent(int eventType, Object data);
    }
}
