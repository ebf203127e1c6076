package com.dortevik.revelocksdklib;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug values of the SDK: when each event type was last sent.
 */
public class SdkDebugValues {
    private final Map<String, Long> lastSent = new HashMap<>();

    public synchronized void updateEventSent(String eventType) {
        lastSent.put(eventType, System.currentTimeMillis());
    }
}
