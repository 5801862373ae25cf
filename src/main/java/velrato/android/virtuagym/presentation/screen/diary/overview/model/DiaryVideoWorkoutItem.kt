/*
 * A video workout on a diary day, drawn as view type 7. It is done exactly when its completed flag
 * is set; calories and duration are not checked.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType

data class DiaryVideoWorkoutItem(
    val contentType: VideoWorkoutContentType,
    val showMenu: Boolean,
    override val timestamp: Timestamp,
    val imageUrl: String?,
    val title: String,
    val completed: Boolean,
    val calories: Int,
    val duration: Duration,
    val workoutId: Long,
    val activityId: Long,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false
) : DiaryDayItem, DoableDiaryItem {
    override fun getViewType() = 7

    /**
     * Keyed by activityId rather than workoutId, so two rows that share a workout still get
     * distinct ids when their activity ids differ.
     */
    override fun getItemId() = activityId

    override fun isDone() = completed
}
