// Stand-in for Google Fit (play-services-fitness is not served): one reading: its values by field and its time interval.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataPoint {
    private final Map<String, Value> values = new HashMap<>();
    private long startMillis;
    private long endMillis;

    public DataPoint setTimeInterval(long start, long end, TimeUnit unit) {
        startMillis = unit.toMillis(start);
        endMillis = unit.toMillis(end);
        return this;
    }

    public long getStartTime(TimeUnit unit) { return unit.convert(startMillis, TimeUnit.MILLISECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endMillis, TimeUnit.MILLISECONDS); }

    public DataPoint setFloatValue(Field field, float value) {
        values.put(field.getName(), new Value(value));
        return this;
    }

    public Value getValue(Field field) {
        Value value = values.get(field.getName());
        // A field never set reads as 0 here, while Google Fit throws for a field outside the
        // point's data type.
        return value == null ? new Value(0f) : value;
    }
}
