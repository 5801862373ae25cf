package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart


/**
 * A slice of a pie chart: its label, value and colour.
 */
class PieChartItem(val label: String, val percentage: Float, val color: Int)
