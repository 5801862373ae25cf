// Stand-in for Google Fit (play-services-fitness is not served): readings grouped over a time span.
package com.google.android.gms.fitness.data;

import java.util.List;

public class Bucket {
    private final List<DataSet> dataSets;

    public Bucket(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() { return dataSets; }
}
