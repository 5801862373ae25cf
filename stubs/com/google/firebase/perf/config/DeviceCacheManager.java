// Stand-in for Firebase Performance's device cache (not served): keeps values in memory by key.
package com.google.firebase.perf.config;

import java.util.HashMap;
import java.util.Map;

public class DeviceCacheManager {
    private final Map<String, Object> values = new HashMap<>();

    public boolean setValue(String key, long value) {
        if (key == null) return false;
        values.put(key, value);
        return true;
    }
}
