package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model

import javax.inject.Inject

/**
 * Builds list rows, with the percentage text of the metric's value.
 */
class BodyCompositionListItemFactory @Inject constructor() {

    fun create(type: String, name: String, valueText: String, percentage: Float, color: Int) =
        BodyCompositionListItem(type, name, valueText, "%.1f %%".format(percentage), color)
}
