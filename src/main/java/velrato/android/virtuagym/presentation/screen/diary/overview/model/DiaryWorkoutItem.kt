/*
 * Holds the counts of one plan day for the diary list, drawn as view type 6 and keyed by the local
 * plan instance id. Because it is Serializable, any field added to it must be serializable too.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * One plan day in the diary. Passed to the training details screen as an intent extra.
 */
data class DiaryWorkoutItem(
    var hasMenuActions: Boolean,
    override val timestamp: Timestamp,
    val planInstanceLocalId: Long,
    val planInstanceRemoteId: Long,
    val title: String,
    val dayName: String?,
    val description: String,
    val amountOfActivities: Int,
    val amountOfDoneActivities: Int,
    val amountOfExternalActivities: Int,
    val dayNumber: Int,
    val dayCount: Int,
    val imageId: String?,
    var hasUpdatedData: Boolean = false,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false
) : DiaryDayItem, DoableDiaryItem, Serializable {

    override fun getViewType() = 6

    override fun getItemId() = planInstanceLocalId

    /**
     * A day with no activities is never done. With 5 activities, 5 done counts as done, and so
     * does 6 done.
     */
    override fun isDone() = amountOfActivities > 0 && amountOfDoneActivities >= amountOfActivities
}
