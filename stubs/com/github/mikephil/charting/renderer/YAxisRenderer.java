// Stand-in for MPAndroidChart (no registry serves it): draws a y axis: its label values, grid lines, axis line and labels.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final YAxis mYAxis;
    protected final Transformer mTrans;
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLabelPaint.setTextSize(10f * Resources.getSystem().getDisplayMetrics().density);
    }

    public Paint getPaintAxisLabels() { return mAxisLabelPaint; }

    /** Five evenly spaced label values from min to max. */
    public void computeAxisValues(float min, float max) {
        // There are always five labels in equal steps here, so 0 and 100 give 0, 25, 50, 75 and
        // 100. MPAndroidChart instead uses the axis's label count and rounds the step to a
        // readable interval.
        int count = 5;
        mYAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) mYAxis.mEntries[i] = min + (max - min) * i / (count - 1);
        mYAxis.mEntryCount = count;
    }

    /**
     * Draws every grid line without checking whether the axis or its grid lines are enabled,
     * unlike MPAndroidChart, which then skips them.
     */
    public void renderGridLines(Canvas c) {
        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
        float[] pos = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            pos[1] = mYAxis.mEntries[i];
            mTrans.pointValuesToPixel(pos);
            c.drawLine(mViewPortHandler.contentLeft(), pos[1], mViewPortHandler.contentRight(), pos[1], mGridPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    public void renderAxisLabels(Canvas c) {
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        boolean right = mYAxis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        boolean inside = mYAxis.getPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        mAxisLabelPaint.setTextAlign(right == inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = right ? mViewPortHandler.contentRight() + (inside ? -mYAxis.getXOffset() : mYAxis.getXOffset())
                : mViewPortHandler.contentLeft() + (inside ? mYAxis.getXOffset() : -mYAxis.getXOffset());
        float[] pos = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            pos[1] = mYAxis.mEntries[i];
            mTrans.pointValuesToPixel(pos);
            c.drawText(mYAxis.getFormattedLabel(mYAxis.mEntries[i]), x, pos[1] - mYAxis.getYOffset(), mAxisLabelPaint);
        }
    }
}
