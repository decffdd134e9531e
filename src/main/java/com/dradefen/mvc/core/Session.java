package com.dradefen.mvc.core;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory values for the running app (device id, user, token). They are lost when the process
 * ends.
 */
public class Session {
    private static Session mSession;
    private final Map<String, Object> data = new HashMap<>();

    public static synchronized Session getInstance() {
        if (mSession == null) {
            mSession = new Session();
        }
        return mSession;
    }

    public synchronized void setData(String key, Object value) {
        data.put(key, value);
    }

    /**
     * Returns null for a key never set.
     */
    public synchronized Object getData(String key) {
        return data.get(key);
    }
}
