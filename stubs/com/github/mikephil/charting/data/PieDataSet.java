// Stand-in for MPAndroidChart (no registry serves it): the slices of a pie chart, with their colours and the space between them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    private List<Integer> mColors = new ArrayList<>();
    private float mSliceSpace;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public List<Integer> getColors() { return mColors; }

    public void setColors(List<Integer> colors) { mColors = new ArrayList<>(colors); }

    /** The colour of the slice at {@code index}: the colours in turn, else the one colour. */
    @Override
    public int getColor(int index) { return mColors.isEmpty() ? getColor() : mColors.get(index % mColors.size()); }

    @Override
    public float getSliceSpace() { return mSliceSpace; }

    public void setSliceSpace(float space) { mSliceSpace = space; }
}
