// Stand-in for MPAndroidChart (no registry serves it): a donut chart view. It keeps the data it is given and draws each slice as a
// ring segment from the top, clockwise, in its colour; a tap on a slice selects it and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Unlike MPAndroidChart, this stub draws no centre text, legend or value texts and never marks the
 * selected slice. Only the entry labels are drawn, centred on the ring's middle radius.
 */
public class PieChart extends View {
    private static final float HOLE_RATIO = 0.5f;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected PieData mData;
    private OnChartValueSelectedListener listener;
    private boolean drawEntryLabels = true;
    private boolean touchEnabled = true;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        slicePaint.setStyle(Paint.Style.STROKE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(30f);
    }

    public PieData getData() { return mData; }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public Description getDescription() { return mDescription; }

    public Legend getLegend() { return mLegend; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    /** There is no animation: the chart is drawn at once. */
    public void animateY(int durationMillis) { invalidate(); }

    /** Where the marker of the highlighted slice goes: the middle of its ring segment, in pixels. */
    public float[] getMarkerPosition(Highlight high) {
        float[] angles = sliceAngles();
        int i = (int) high.getX();
        if (i < 0 || i + 1 >= angles.length) return new float[]{getWidth() / 2f, getHeight() / 2f};
        double mid = Math.toRadians((angles[i] + angles[i + 1]) / 2f);
        float r = outerRadius() * (1f + HOLE_RATIO) / 2f;
        return new float[]{getWidth() / 2f + r * (float) Math.cos(mid), getHeight() / 2f + r * (float) Math.sin(mid)};
    }

    public float getDiameter() { return outerRadius() * 2f; }

    private float outerRadius() { return Math.min(getWidth(), getHeight()) / 2f; }

    /** The start angle of each slice and the end of the last, in degrees, from the top clockwise. */
    private float[] sliceAngles() {
        IPieDataSet set = mData == null ? null : mData.getDataSet();
        int count = set == null ? 0 : set.getEntryCount();
        float total = 0f;
        for (int i = 0; i < count; i++) total += set.getEntryForIndex(i).getValue();
        float[] angles = new float[count + 1];
        angles[0] = 270f;
        for (int i = 0; i < count; i++) {
            angles[i + 1] = angles[i] + (total == 0f ? 0f : set.getEntryForIndex(i).getValue() / total * 360f);
        }
        return angles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] angles = sliceAngles();
        if (angles.length < 2) return;
        IPieDataSet set = mData.getDataSet();
        float outer = outerRadius(), width = outer * (1f - HOLE_RATIO), cx = getWidth() / 2f, cy = getHeight() / 2f;
        float mid = outer - width / 2f;
        ring.set(cx - mid, cy - mid, cx + mid, cy + mid);
        slicePaint.setStrokeWidth(width);
        for (int i = 0; i + 1 < angles.length; i++) {
            // The slice space is taken here as degrees cut from the end of each sweep, clamped at
            // zero. The library treats it as a gap width in pixels, shared between both sides of a
            // slice.
            float sweep = Math.max(0f, angles[i + 1] - angles[i] - set.getSliceSpace());
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(ring, angles[i], sweep, false, slicePaint);
            PieEntry e = set.getEntryForIndex(i);
            if (drawEntryLabels && e.getLabel() != null) {
                double a = Math.toRadians((angles[i] + angles[i + 1]) / 2f);
                canvas.drawText(e.getLabel(), cx + mid * (float) Math.cos(a), cy + mid * (float) Math.sin(a), labelPaint);
            }
        }
    }

    /**
     * Here a touch only selects on release. The library also lets a drag rotate the chart, and a
     * second tap on the selected slice clears the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || listener == null) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        float[] angles = sliceAngles();
        if (distance <= outerRadius() && distance >= outerRadius() * HOLE_RATIO) {
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            while (angle < 270f) angle += 360f;
            for (int i = 0; i + 1 < angles.length; i++) {
                if (angle >= angles[i] && angle < angles[i + 1]) {
                    PieEntry e = mData.getDataSet().getEntryForIndex(i);
                    listener.onValueSelected(e, new Highlight(i, e.getValue(), 0));
                    return true;
                }
            }
        }
        listener.onNothingSelected();
        return true;
    }
}
