package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model

import androidx.annotation.ColorInt

/**
 * A row of the body composition list: the metric, its formatted value and its share.
 */
class BodyCompositionListItem(
    val bodyMetricType: String,
    val name: String,
    val valueText: String,
    val percentageText: String,
    @ColorInt val color: Int
)
