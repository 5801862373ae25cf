/*
 * Draws a heart-rate history as a line on an MPAndroidChart line chart, with a coloured
 * heart-rate-zone strip down the right edge. The constructor sets up the chart and gives the right
 * Y axis a range from 30 to the user's max heart rate plus 10. It also installs ZoneYAxisRenderer,
 * which puts axis labels at zone boundaries and paints one coloured band per zone. Callers then
 * pass data to setGraphEntries, which rebuilds the line data set and an optional single-point
 * marker, then redraws.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class HeartRateGraphView(context: Context, attrs: AttributeSet?) : LineChart(context, attrs) {

    @Inject lateinit var userDetails: UserDetails

    var highlightLastEntry = true
    /**
     * Holds the main line; setGraphEntries clears and refills this same instance on each call
     * instead of replacing it.
     */
    var chartDataSet: ChartEntryDataSet? = null

    init {
        setViewPortOffsets(0f, 0f, 25f, 0f) // Leave room at the right of the graph for the heart rate zone bar

        setDrawBorders(false)
        setBackgroundColor(Color.WHITE)
        description = null
        legend.isEnabled = false

        axisLeft.isEnabled = false
        axisRight.isEnabled = true

        xAxis.isEnabled = false
        setDrawGridBackground(false)

        mInfoPaint.textSize = resources.getDimensionPixelSize(R.dimen.text_body_1).toFloat()
        mInfoPaint.color = context.resources.getColor(R.color.fg_text_secondary)

        val yAxis = axisRight
        yAxis.setStartAtZero(false)
        yAxis.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        yAxis.axisLineColor = Color.WHITE
        yAxis.textColor = context.resources.getColor(R.color.fg_text_secondary)
        yAxis.yOffset = 10f
        yAxis.xOffset = 15f
        yAxis.gridColor = context.resources.getColor(R.color.divider)
        // In the layout editor injection is skipped, so 190 stands in for the user's max;
        // rendererMaxHeartRate uses the same value so labels and range agree.
        var maxHeartRate = 190
        if (!isInEditMode) {
            Injector.getViewComponent(this).injectHeartRateGraphView(this)
            maxHeartRate = userDetails.maxHeartRate
        }
        yAxis.axisMinimum = 30f
        // Ten beats of headroom above the max, e.g. a max of 180 gives an axis top of 190, so the
        // top label is not drawn at the very edge.
        yAxis.axisMaximum = (maxHeartRate + 10).toFloat()
        // Must be set after the axis range, because the custom renderer reads
        // axisRight.axisMinimum when it computes labels.
        rendererRightYAxis = ZoneYAxisRenderer(viewPortHandler, yAxis, getTransformer(YAxis.AxisDependency.RIGHT))

        val lineData = LineData()
        chartDataSet = ChartEntryDataSet(ArrayList(), null)
        chartDataSet!!.color = Color.BLACK
        // A single placeholder point gives the chart data to render before setGraphEntries is
        // first called.
        chartDataSet!!.addEntry(Entry(0f, 0f))
        lineData.addDataSet(chartDataSet)

        data = lineData
    }

    /**
     * X values are list indices, not times, so entries are spaced evenly whatever their
     * timestamps.
     */
    fun setGraphEntries(graphEntries: List<GraphEntry>) {
        var i = 0
        var entries: Entry
        val count = graphEntries.size
        chartDataSet!!.clear()
        while (i < count) {
            try {
                var graphEntry = graphEntries[i]
                entries = Entry(i.toFloat(), graphEntry.yAxisValue)
                chartDataSet!!.addEntry(entries)
            } catch (e: Exception) {
                // Skip entries that can't be added
            }
            i++
        }

        // Recomputes xMax, which is read below to size the X axis.
        chartDataSet!!.calcMinMax()

        val dataSets: MutableList<ILineDataSet> = mutableListOf()
        dataSets.add(chartDataSet!!)

        // The last point is drawn again as a second data set with only a 6px black circle, so it
        // appears as a dot on the line's end.
        if (highlightLastEntry && graphEntries.isNotEmpty()) {
            val graphEntryBig = graphEntries[graphEntries.size - 1]
            var entryBig = Entry((graphEntries.size - 1).toFloat(), graphEntryBig.yAxisValue)
            val lineDataSet = ChartEntryDataSet(listOf(entryBig), null)
            lineDataSet.setDrawCircles(true)
            lineDataSet.circleRadius = 6f
            lineDataSet.setCircleColor(Color.BLACK)
            dataSets.add(lineDataSet)
        }

        // Adds 20% of xMax as empty space to the right, e.g. 50 entries give xMax 49, visibleSpace
        // 9.8 and an X axis maximum of 58.8.
        val visibleSpace = chartDataSet!!.xMax / 100f * 20f
        val lineData = LineData(dataSets)
        data = lineData
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = chartDataSet!!.xMax + visibleSpace
        invalidate()
    }

    /**
     * Shared by both renderer overrides so the top label and the zone boundaries use one max
     * value.
     */
    private fun rendererMaxHeartRate(): Float =
        if (isInEditMode) 190f else userDetails.maxHeartRate.toFloat()

    /**
     * Turns off values, circles and highlight lines by default and binds data to the right axis,
     * whose range the constructor fixed; callers turn circles back on where they are wanted.
     */
    inner class ChartEntryDataSet(yVals: List<Entry>?, label: String?) : LineDataSet(yVals, null) {
        init {
            setDrawValues(false)
            setDrawCircles(false)
            setDrawCircleHole(false)
            setDrawHighlightIndicators(false)
            axisDependency = YAxis.AxisDependency.RIGHT
        }
    }

    inner class ZoneYAxisRenderer(viewPortHandler: ViewPortHandler?, yAxis: YAxis?, trans: Transformer?) : YAxisRenderer(viewPortHandler, yAxis, trans) {

        /**
         * Draws the horizontal grid lines here and then the zone strip, which lines up with the
         * 25px right viewport offset set in the constructor.
         */
        override fun renderAxisLine(c: Canvas) {
            mGridPaint.color = mYAxis.gridColor
            mGridPaint.strokeWidth = mYAxis.gridLineWidth
            mGridPaint.pathEffect = mYAxis.gridDashPathEffect

            val gridLinePath = Path()
            val width = this@HeartRateGraphView.width
            val positions = FloatArray(2)

            for (i in 0 until mYAxis.mEntryCount) {
                // draw a grid line
                positions[1] = mYAxis.mEntries[i]
                // Only the Y value matters; the X slot stays 0 and is ignored because lines span
                // from the content's left edge to the full view width.
                mTrans.pointValuesToPixel(positions)
                gridLinePath.moveTo(mViewPortHandler.offsetLeft(), positions[1]);
                gridLinePath.lineTo(width.toFloat(), positions[1]);
                c.drawPath(gridLinePath, mGridPaint)
                gridLinePath.reset()
            }

            val paint = Paint()
            paint.style = Paint.Style.FILL

            // Repeats the cut-off used in computeAxisValues, except that the zone whose boundary
            // reaches axisMin is still added before breaking, so the lowest band reaches the
            // bottom.
            val losowaCyferka = 6
            val zones = HeartRateZone.values().take(losowaCyferka)
            val axisMin = axisRight.axisMinimum
            val maxHeartRate = rendererMaxHeartRate()

            val filteredValues = mutableListOf<HeartRateZone>()
            var progress = 0f
            for (zone in zones) {
                progress += zone.rangeSizePercentage
                filteredValues.add(zone)
                if ((1f - progress / 100f) * maxHeartRate <= axisMin) {
                    break
                }
            }

            // Band i runs from label i+1 up to label i in pixels. Band 0 starts at the content top
            // instead of the max label, and a band with no next label runs to the content bottom.
            for (i in 0 until Math.min(mYAxis.mEntryCount, filteredValues.size)) {
                var zone = filteredValues[i]
                var bottomPosition = floatArrayOf(0f, mViewPortHandler.contentTop())
                if (i > 0) {
                    bottomPosition = floatArrayOf(0f, mYAxis.mEntries[i])
                    mTrans.pointValuesToPixel(bottomPosition);
                }

                var topPosition = floatArrayOf(0f, mViewPortHandler.contentBottom())
                var next = i + 1
                if (next < mYAxis.mEntryCount) {
                    topPosition = floatArrayOf(0f, mYAxis.mEntries[next])
                    mTrans.pointValuesToPixel(topPosition);
                }

                paint.color = zone.color
                // The strip is 25px wide at the right edge of the view.
                c.drawRect(width - 25f, bottomPosition[1], width.toFloat(), topPosition[1], paint)
            }
        }

        /**
         * Ignores the passed min and max. The labels are the max heart rate followed by each
         * cumulative zone boundary above the axis minimum, e.g. max 190 and a running total of 50
         * percent give a label at 95.
         */
        override fun computeAxisValues(min: Float, max:Float) {
            val values = mutableListOf<Float>()

            values.add(rendererMaxHeartRate())

            val losowaCyferka = 6
            val zones = HeartRateZone.values().take(losowaCyferka)
            val axisMin = axisRight.axisMinimum // use the axis with the effective minimum value
            val maxHeartRate = rendererMaxHeartRate()

            var progress = 0f
            for (zone in zones) {
                progress += zone.rangeSizePercentage
                val yPosition = (1f - progress / 100f) * maxHeartRate

                // Stops at the first boundary at or below axisMin, since lower labels would fall
                // outside the visible range.
                if (yPosition <= axisMin) {
                    break
                }

                values.add(yPosition)
            }

            mYAxis.mEntries =  FloatArray(values.size, { i -> values[i]})
            mYAxis.mEntryCount = values.size
            // Labels show whole beats per minute.
            mYAxis.mDecimals= 0
        }

        /**
         * Left empty so the lines drawn in renderAxisLine are not drawn a second time.
         */
        override fun renderGridLines(c:Canvas) {
            // Grid lines are drawn in renderAxisLine
        }
    }
}
