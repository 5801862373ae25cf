// Stand-in for MPAndroidChart (no registry serves it): a line chart view. It keeps the data it is given and draws it plainly: the y axis
// grid and labels of each enabled axis, then each data set as a line, with its fill and circles where asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Unlike MPAndroidChart, this stub has no touch handling, so it offers no dragging, zooming or tap
 * highlighting. It also never draws x-axis labels, the legend or value texts above points, though
 * it keeps those components and sizes the x range.
 */
public class LineChart extends View {
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    protected Description mDescription = new Description();
    protected LineData mData;
    private final float[] offsets = {-1f, -1f, -1f, -1f};
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBorders;
    private boolean drawGridBackground = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
        // Every data set is stroked at this fixed width. The library uses each set's own line
        // width instead.
        linePaint.setStrokeWidth(3f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public LineData getData() { return mData; }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public XAxis getXAxis() { return mXAxis; }

    public Legend getLegend() { return mLegend; }

    public Description getDescription() { return mDescription; }

    public void setDescription(Description description) { mDescription = description; }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public YAxisRenderer getRendererRightYAxis() { return mAxisRendererRight; }

    public void setRendererRightYAxis(YAxisRenderer renderer) { mAxisRendererRight = renderer; }

    public YAxisRenderer getRendererLeftYAxis() { return mAxisRendererLeft; }

    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }

    /**
     * The flag is only stored: this stub paints no grid background, while the library fills one
     * behind the content area when it is on, as it is by default.
     */
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    /** Where {@code e} is drawn, in pixels, against the given axis. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        if (e == null) return null;
        float[] pts = {e.getX(), e.getY()};
        getTransformer(axis).pointValuesToPixel(pts);
        return new MPPointF(pts[0], pts[1]);
    }

    /** Fits axes and transformers to the present size and data. */
    protected void prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] yMin = {Float.MAX_VALUE, Float.MAX_VALUE}, yMax = {-Float.MAX_VALUE, -Float.MAX_VALUE};
        if (mData != null) {
            for (ILineDataSet set : mData.getDataSets()) {
                if (set.getEntryCount() == 0) continue;
                int a = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? 0 : 1;
                xMin = Math.min(xMin, set.getXMin());
                xMax = Math.max(xMax, set.getXMax());
                yMin[a] = Math.min(yMin[a], set.getYMin());
                yMax[a] = Math.max(yMax[a], set.getYMax());
            }
        }
        if (xMin > xMax) { xMin = 0f; xMax = 1f; }
        mXAxis.calculate(xMin, xMax);
        YAxis[] axes = {mAxisLeft, mAxisRight};
        Transformer[] transformers = {mLeftAxisTransformer, mRightAxisTransformer};
        for (int a = 0; a < 2; a++) {
            if (yMin[a] > yMax[a]) { yMin[a] = yMin[1 - a] <= yMax[1 - a] ? yMin[1 - a] : 0f; yMax[a] = yMin[1 - a] <= yMax[1 - a] ? yMax[1 - a] : 1f; }
            // Axis ends here are the bare data extremes. The library's y axes by default add ten
            // percent of the range as space above and below.
            axes[a].calculate(yMin[a], yMax[a]);
        }
        // Unless the caller sets them, the side offsets leave room for the labels of an axis drawn outside the chart.
        float pad = 15f * getResources().getDisplayMetrics().density;
        float[] sides = {pad, pad};
        for (int a = 0; a < 2; a++) {
            if (!axes[a].isEnabled() || axes[a].getPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) continue;
            Paint labels = (a == 0 ? mAxisRendererLeft : mAxisRendererRight).getPaintAxisLabels();
            sides[a] += Math.max(labels.measureText(axes[a].getFormattedLabel(axes[a].getAxisMinimum())),
                    labels.measureText(axes[a].getFormattedLabel(axes[a].getAxisMaximum()))) + axes[a].getXOffset();
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight(),
                offsets[0] < 0 ? sides[0] : offsets[0], offsets[1] < 0 ? pad : offsets[1],
                offsets[2] < 0 ? sides[1] : offsets[2], offsets[3] < 0 ? pad : offsets[3]);
        for (int a = 0; a < 2; a++) {
            transformers[a].prepareMatrixValuePx(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum(),
                    axes[a].getAxisMaximum() - axes[a].getAxisMinimum(), axes[a].getAxisMinimum());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        prepare();
        YAxis[] axes = {mAxisLeft, mAxisRight};
        YAxisRenderer[] renderers = {mAxisRendererLeft, mAxisRendererRight};
        for (int a = 0; a < 2; a++) {
            if (!axes[a].isEnabled()) continue;
            renderers[a].computeAxisValues(axes[a].getAxisMinimum(), axes[a].getAxisMaximum());
            renderers[a].renderGridLines(canvas);
            renderers[a].renderAxisLine(canvas);
            renderers[a].renderAxisLabels(canvas);
        }
        for (ILineDataSet set : mData.getDataSets()) {
            Transformer trans = getTransformer(set.getAxisDependency());
            linePaint.setColor(set.getColor());
            if (set.isDrawFilledEnabled() && set.getEntryCount() > 0) {
                // The area between the line and the chart's bottom, in the fill colour, see-through.
                Path fill = new Path();
                float[] p = new float[2];
                for (int i = 0; i < set.getEntryCount(); i++) {
                    p[0] = set.getEntryForIndex(i).getX();
                    p[1] = set.getEntryForIndex(i).getY();
                    trans.pointValuesToPixel(p);
                    if (i == 0) fill.moveTo(p[0], mViewPortHandler.contentBottom());
                    fill.lineTo(p[0], p[1]);
                }
                fill.lineTo(p[0], mViewPortHandler.contentBottom());
                fill.close();
                fillPaint.setColor(set.getFillColor());
                // The alpha is fixed here, so the data set's own fill alpha is ignored. The
                // library applies the set's value, which defaults to this same 85.
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
            float[] prev = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = {e.getX(), e.getY()};
                trans.pointValuesToPixel(p);
                // Points are always joined by straight segments, whatever line mode the data set
                // asks for, such as cubic or stepped in the library.
                if (prev != null) canvas.drawLine(prev[0], prev[1], p[0], p[1], linePaint);
                if (set.isDrawCirclesEnabled()) {
                    Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
                    circle.setColor(set.getCircleColor());
                    canvas.drawCircle(p[0], p[1], set.getCircleRadius(), circle);
                }
                prev = p;
            }
        }
        if (drawBorders) {
            canvas.drawRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), borderPaint);
        }
        if (mDescription != null && mDescription.isEnabled() && !mDescription.getText().isEmpty()) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(mDescription.getTextColor());
            text.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - mDescription.getXOffset(), getHeight() - mDescription.getYOffset(), text);
        }
    }
}
