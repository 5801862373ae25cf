// Stand-in for Google Fit (play-services-fitness is not served): a field of a data point, by name.
package com.google.android.gms.fitness.data;

public class Field {
    public static final Field FIELD_WEIGHT = new Field("weight");
    public static final Field FIELD_HEIGHT = new Field("height");
    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_DISTANCE = new Field("distance");

    private final String name;

    public Field(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
