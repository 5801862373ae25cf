/*
 * A Serializable value describing a diary entry by its timestamp, view type, activity count, plan
 * instance, event and video, with a default for every field.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import java.io.Serializable

data class DiaryModifiedActivitiesData(
    val timestamp: Timestamp = Timestamp.now(),
    val diaryViewType: Int = 0,
    val amountOfActivities: Int = 0,
    val planInstanceLocalId: Long = 0,
    val eventId: String = "",
    val eventName: String = "",
    val eventFlow: Flow = Flow.EVENT_BOOKED,
    val videoId: Long = 0
) : Serializable
