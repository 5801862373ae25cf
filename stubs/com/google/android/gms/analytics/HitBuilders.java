// Stand-in for Google Analytics v4's hit builders (its implementation is not served): a hit is a map of
// Measurement Protocol keys to values.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder set(String paramName, String paramValue) {
            if (paramName != null) params.put(paramName, paramValue);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
