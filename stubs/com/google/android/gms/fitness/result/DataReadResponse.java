// Stand-in for Google Fit (play-services-fitness is not served): the data sets and buckets a read found, and its status.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

public class DataReadResponse {
    private final List<DataSet> dataSets;
    private final List<Bucket> buckets;
    private final Status status;

    public DataReadResponse(List<DataSet> dataSets, List<Bucket> buckets, Status status) {
        this.dataSets = dataSets;
        this.buckets = buckets;
        this.status = status;
    }

    public List<DataSet> getDataSets() { return dataSets; }

    public List<Bucket> getBuckets() { return buckets; }

    public Status getStatus() { return status; }
}
