package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model


/**
 * A row of the body composition list: the metric, its formatted value and its share.
 */
class BodyCompositionListItem(
    val bodyMetricType: String,
    val name: String,
    val valueText: String,
    val percentageText: String,
    val color: Int
)
