/*
 * Holds one workout plan instance for a history list, with activity counts that can change so they
 * can be filled in after the row is mapped.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CompactWorkoutAdapter

class WorkoutHistoryItem(
    val planInstanceId: Long,
    val planDefinitionId: Long,
    val startDate: Timestamp,
    val endDate: Timestamp,
    val planName: String,
    val planThumbnail: String?,
    var totalActivities: Int,
    var doneActivities: Int,
    var itemViewType: Int = CompactWorkoutAdapter.HISTORY_COMPACT_ITEM
) : ListItem {

    /**
     * The plan instance id serves as the list identity, so two items for the same instance count
     * as one.
     */
    override fun getUniqueId(): Long = planInstanceId

    /**
     * The view type defaults to the compact history row and can be reassigned.
     */
    override fun getViewType(): Int = itemViewType
}
