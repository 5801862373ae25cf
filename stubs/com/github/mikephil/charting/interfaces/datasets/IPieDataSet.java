// Stand-in for MPAndroidChart (no registry serves it): what a pie chart reads from its data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet {
    int getEntryCount();

    float getSliceSpace();
}
