package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart

import com.github.mikephil.charting.highlight.Highlight

/**
 * Selection on the body composition chart; the point is where the selected slice lies on screen.
 */
interface BodyCompositionChartListener {
    fun onValueSelected(highlight: Highlight, point: FloatArray)
    fun onNothingSelected()
}
