/*
 * Line chart that plots one point per day, with whole days since the epoch as x and values on the
 * right axis. Colours set here are written into the current data set immediately and copied into
 * every data set built later. showGraphEntries fixes the x axis from the time frame's start to
 * today, while setData leaves the bounds as they are. Touches go to the listener instead of the
 * chart's own gesture handling.
 */
package velrato.android.common.presentation.progress.detail.view.graph

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailGraphItem
import java.util.concurrent.TimeUnit

/**
 * The line graph of a body metric: one point per day, x in days since 1970, values on the right axis.
 * Touches go to [listener] unless touch is turned off.
 */
class ProgressTrackerLineGraph(context: Context, attrs: AttributeSet) : LineChart(context, attrs) {

    /**
     * JvmName renames the property setter so it does not clash with the explicit setLineColor(Int)
     * below; the same applies to the fill and point colours.
     */
    @set:JvmName("changeLineColor")
    var lineColor: Int = Color.BLACK
        set(value) { field = value; dataSet.color = value; invalidate() }
    /**
     * Setting a fill colour also turns filling on, both now and, through drawFilled, for every
     * later data set.
     */
    @set:JvmName("changeFillColor")
    var fillColor: Int = Color.BLACK
        set(value) { field = value; drawFilled = true; dataSet.fillColor = value; dataSet.setDrawFilled(true); invalidate() }
    @set:JvmName("changePointColor")
    var pointColor: Int = Color.BLACK
        set(value) { field = value; dataSet.setCircleColor(value); invalidate() }
    var listener: GraphListener? = null
    private var drawFilled = false

    /** The points shown, sorted by day. */
    var dataSet: LineDataSet = createDataSet(emptyList())
        /**
         * Replaced as a whole on each showEntries call; only this class assigns it.
         */
        private set

    private var touchEnabled = true

    init {
        // Data sets depend on the right axis, so the left axis is hidden.
        axisLeft.isEnabled = false
        description.isEnabled = false
        legend.isEnabled = false
    }

    fun setLineColor(color: Int) { lineColor = color }

    fun setFillColor(color: Int) { fillColor = color }

    fun setPointColor(color: Int) { pointColor = color }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setData(graphData: GraphDayEntries, goal: ProgressDetailGraphItem.Goal?) {
        showEntries(graphData)
    }

    /** Shows the entries on an x axis running from the start of [timeFrame] until today. */
    fun showGraphEntries(graphEntries: GraphDayEntries, timeFrame: TimeFrame) {
        // toDays truncates, e.g. a start at 129,600,000 ms (1.5 days) becomes day 1.
        xAxis.setAxisMinimum(toDay(timeFrame.timestamp.millis))
        xAxis.setAxisMaximum(toDay(System.currentTimeMillis()))
        showEntries(graphEntries)
    }

    private fun showEntries(graphEntries: GraphDayEntries) {
        dataSet = createDataSet(graphEntries.entries.map { Entry(toDay(it.timestamp.millis), it.yAxisValue) })
        setData(LineData(listOf(dataSet)))
    }

    private fun createDataSet(entries: List<Entry>) = LineDataSet(entries, "").apply {
        axisDependency = YAxis.AxisDependency.RIGHT
        color = lineColor
        setCircleColor(pointColor)
        fillColor = this@ProgressTrackerLineGraph.fillColor
        setDrawFilled(drawFilled)
        setDrawValues(false)
    }

    private fun toDay(millis: Long): Float = TimeUnit.MILLISECONDS.toDays(millis).toFloat()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets views behind the chart receive the gesture.
        if (!touchEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onChartTouch(event)
            }
            MotionEvent.ACTION_UP -> listener?.onRelease()
            MotionEvent.ACTION_CANCEL -> listener?.onCancel()
        }
        // Every event is consumed and super is never called, so LineChart's own gesture handling
        // does not run.
        return true
    }
}
