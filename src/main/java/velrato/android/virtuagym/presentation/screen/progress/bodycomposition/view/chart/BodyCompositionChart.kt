/*
 * Wraps the charting library's pie chart for body composition. setData turns the items into a
 * single data set and redraws it. setListener forwards slice selections together with the
 * on-screen position of the selected slice.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * Donut chart of the body composition metrics.
 */
class BodyCompositionChart(context: Context, attrs: AttributeSet?) : PieChart(context, attrs) {

    /**
     * Turns off the built-in description text, legend and slice labels once, at construction,
     * before any data is set.
     */
    init {
        description.isEnabled = false
        legend.isEnabled = false
        setDrawEntryLabels(false)
    }

    fun setData(items: List<PieChartItem>, animate: Boolean) {
        // All items become one data set with 2 px gaps between slices, and it replaces whatever
        // data the chart held before.
        data = PieData(PieChartDataSet.createDataSet(items, SLICE_SPACE))
        // The 600 ms Y animation redraws the chart by itself; without animation, invalidate() is
        // what makes the new data appear.
        if (animate) animateY(ANIMATION_DURATION) else invalidate()
    }

    fun setListener(listener: BodyCompositionChartListener) {
        setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(entry: Entry?, highlight: Highlight) {
                // The entry argument is dropped; the listener gets the highlight and the marker
                // point that getMarkerPosition computes for it.
                listener.onValueSelected(highlight, getMarkerPosition(highlight))
            }

            override fun onNothingSelected() = listener.onNothingSelected()
        })
    }

    companion object {
        private const val SLICE_SPACE = 2f
        private const val ANIMATION_DURATION = 600
    }
}
