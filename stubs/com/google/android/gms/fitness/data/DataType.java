// Stand-in for Google Fit (play-services-fitness is not served): a kind of Fit data, by name.
package com.google.android.gms.fitness.data;

public class DataType {
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight");
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height");
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment");
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta");

    private final String name;

    public DataType(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
