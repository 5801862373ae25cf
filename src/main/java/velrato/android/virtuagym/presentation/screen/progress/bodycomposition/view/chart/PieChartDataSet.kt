package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart

import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

/**
 * The slices of a pie chart, each in its item's colour, without value labels.
 */
class PieChartDataSet(entries: List<PieEntry>) : PieDataSet(entries, "") {

    companion object {
        fun createDataSet(items: List<PieChartItem>, sliceSpace: Float): PieChartDataSet =
            PieChartDataSet(items.map { PieEntry(it.percentage, it.label) }).apply {
                colors = items.map { it.color }
                this.sliceSpace = sliceSpace
                setDrawValues(false)
            }
    }
}
