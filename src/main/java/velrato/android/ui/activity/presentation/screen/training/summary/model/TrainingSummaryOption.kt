/*
 * Lists the summary metrics, each with a key name, a label resource and whether that resource must
 * be resolved as a plural.
 */
package velrato.android.ui.activity.presentation.screen.training.summary.model

import velrato.android.virtuagym.pro.nextlevelme.R

enum class TrainingSummaryOption(
    val technicalName: String,
    val nameResId: Int,
    val nameCanBePlural: Boolean = false
) {
    MUSCLE_OVERVIEW("muscle", R.string.muscles),
    DURATION("duration", R.string.duration),
    /**
     * Plural entries point at a plurals resource, so their label can only be resolved with a
     * count.
     */
    ACTIVITIES("activities", R.plurals.activity_only_text, true),
    DISTANCE("distance", R.string.distance),
    WEIGHT_LIFTED("weight", R.string.lifted),
    CALORIES_BURNED("calories", R.string.calories),
    SETS_DONE("sets", R.plurals.sets_only_text, true),
}
