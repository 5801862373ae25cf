/*
 * An MPAndroidChart PieChart set up for display only: no description, legend or entry labels, and
 * touch disabled.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartDataSet

/**
 * Donut chart of the macro nutrients of a food plan.
 */
class NutritionPlanPieChart(context: Context, attrs: AttributeSet?) : PieChart(context, attrs) {

    var dataSet: PieChartDataSet? = null

    init {
        description.isEnabled = false
        legend.isEnabled = false
        setDrawEntryLabels(false)
        setTouchEnabled(false)
    }
}
