package velrato.android.virtuagym.presentation.adapter.workoutcompact.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CompactWorkoutAdapter

/**
 * A workout shown as a preview tile: its image, name and subtitle, and whether it needs pro.
 */
class WorkoutPreviewListItem(
    val planDefinitionLocalId: Long,
    val name: String,
    val subtitle: String,
    val image: String?,
    val isPro: Boolean
) : ListItem {

    override fun getViewType(): Int = CompactWorkoutAdapter.WORKOUT_ITEM

    override fun getItemId(): Long = planDefinitionLocalId
}
