// Stand-in for Google Fit (play-services-fitness is not served): one reading: its values by field.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;

public class DataPoint {
    private final Map<String, Value> values = new HashMap<>();

    public DataPoint setFloatValue(Field field, float value) {
        values.put(field.getName(), new Value(value));
        return this;
    }

    public Value getValue(Field field) {
        Value value = values.get(field.getName());
        return value == null ? new Value(0f) : value;
    }
}
