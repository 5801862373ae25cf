// Stand-in for Google Fit (play-services-fitness is not served): one value of a data point.
package com.google.android.gms.fitness.data;

public class Value {
    private final float value;

    public Value(float value) {
        this.value = value;
    }

    public float asFloat() { return value; }

    public int asInt() { return (int) value; }
}
