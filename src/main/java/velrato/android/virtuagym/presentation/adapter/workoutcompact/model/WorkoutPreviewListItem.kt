package velrato.android.virtuagym.presentation.adapter.workoutcompact.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CompactWorkoutAdapter

/**
 * A workout as shown in the workout lists: its image, name and subtitle, and whether it is a Pro
 * workout.
 */
class WorkoutPreviewListItem(
    val planDefinitionLocalId: Long,
    val image: String?,
    val name: String,
    val subtitle: String,
    val isPro: Boolean
) : ListItem {
    override fun getViewType() = CompactWorkoutAdapter.WORKOUT_ITEM

    override fun getItemId() = planDefinitionLocalId
}
