// Stand-in for Google Fit (play-services-fitness is not served): the Fit history kept on this device. What is
// inserted is kept for the process; a read answers the data points of the asked types that lie in the asked range.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private static final List<DataSet> history = new CopyOnWriteArrayList<>();

    HistoryClient() {
    }

    public Task<Void> insertData(DataSet dataSet) {
        history.add(dataSet);
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<DataSet> dataSets = new ArrayList<>();
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        for (DataType dataType : request.getDataTypes()) {
            List<DataPoint> points = new ArrayList<>();
            for (DataSet dataSet : history) {
                if (!dataSet.getDataType().getName().equals(dataType.getName())) continue;
                for (DataPoint point : dataSet.getDataPoints()) {
                    if (point.getStartTime(TimeUnit.MILLISECONDS) >= start && point.getEndTime(TimeUnit.MILLISECONDS) <= end) {
                        points.add(point);
                    }
                }
            }
            dataSets.add(new DataSet(dataType, points));
        }
        return Tasks.forResult(new DataReadResponse(dataSets, Collections.emptyList(), Status.RESULT_SUCCESS));
    }
}
