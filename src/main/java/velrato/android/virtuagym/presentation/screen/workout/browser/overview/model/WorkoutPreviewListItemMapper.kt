/*
 * Maps one PlanDefinition to a WorkoutPreviewListItem, building the subtitle from the day count
 * and any equipment names.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Turns a workout into its preview: the subtitle names its number of days and its equipment.
 */
class WorkoutPreviewListItemMapper @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    fun mapToListItem(planDefinition: PlanDefinition, equipmentNames: List<String>): WorkoutPreviewListItem {
        val days = planDefinition.activitiesPerDay.size
        // The day count is both the plural selector and the format argument. Example: 3 days with
        // Dumbbell and Mat give the days text followed by " • Dumbbell, Mat".
        var subtitle = resourceRetriever.getPluralStringWithArgs(R.plurals.amount_days, days, days)
        if (equipmentNames.isNotEmpty()) {
            subtitle += " \u2022 " + equipmentNames.joinToString(", ")
        }
        // The plan must have a localId, otherwise this throws; a null name becomes empty text.
        return WorkoutPreviewListItem(
            planDefinition.localId!!,
            planDefinition.thumbnail,
            planDefinition.name.orEmpty(),
            subtitle,
            planDefinition.isPro
        )
    }
}
