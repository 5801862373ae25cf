// Stand-in for MPAndroidChart (no registry serves it): the data sets of a line chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData() {
        dataSets = new ArrayList<>();
    }

    public LineData(List<ILineDataSet> dataSets) {
        // Copies the list, unlike MPAndroidChart, which keeps the list it is given.
        this.dataSets = new ArrayList<>(dataSets);
    }

    public void addDataSet(ILineDataSet dataSet) {
        if (dataSet != null) dataSets.add(dataSet);
    }

    public List<ILineDataSet> getDataSets() { return dataSets; }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) count += set.getEntryCount();
        return count;
    }
}
