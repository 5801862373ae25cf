package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart

import androidx.annotation.ColorInt

/**
 * A slice of a pie chart: its label, value and colour.
 */
class PieChartItem(val label: String, val value: Float, @ColorInt val color: Int)
