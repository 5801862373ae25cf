/*
 * Builds and stores activities for a video workout. saveAsNewActivities takes ActivityInfo objects
 * from createNewActivities, edits each one's activity in place by content type, copies the video's
 * duration and calories onto it and inserts the batch in one ActivityDataMapper call. Both
 * collaborators are field-injected and must be set before either method runs.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import kotlinx.coroutines.rx1.await
import javax.inject.Inject

class VideoWorkoutSaveInteractor @Inject constructor() {

    @Inject
    lateinit var activityFactory: ActivityFactory
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    suspend fun createNewActivities(
        config: VideoWorkoutDetailActivity.Config,
        item: VideoWorkoutDetailItem,
        timestamp: Timestamp,
    ): List<ActivityInfo> {
        // Skippable configs get infos for each selected user, concatenated: two users with one
        // info each give two infos, and no selected users give an empty list.
        return if (config.isSkippable) {
            config.selectedUsers.flatMap { userWeight ->
                activityFactory.getActivityInfosForDefinitions(
                    userWeight,
                    listOf(item.activityDefinitionRemoteId),
                    timestamp,
                ).await()
            }
        } else {
            // Otherwise there is one info for the day, with no per-user split.
            listOf(activityFactory.getActivityInfoForDay(item.activityDefinitionRemoteId, timestamp).await())
        }
    }

    suspend fun saveAsNewActivities(
        config: VideoWorkoutDetailActivity.Config,
        item: VideoWorkoutDetailItem,
        planForDay: Timestamp,
        videoDuration: Duration,
        shouldMarkAsDone: Boolean,
    ) {
        val newActivities = createNewActivities(
            config = config,
            item = item,
            timestamp = planForDay,
        ).map {
            // apply returns the same info after editing it, and activity!! throws if an info has
            // no activity.
            it.apply {
                when (config.contentType) {
                    // Video-on-demand entries always count as done and record the video id as
                    // text, so 42 becomes "42".
                    VideoWorkoutContentType.VOD_VIDEO -> {
                        activity!!.apply {
                            externalActivityId = item.videoId.toString()
                            externalOrigin = ExternalOrigin.FOD_VIDEO
                            done = true
                        }
                    }
                    VideoWorkoutContentType.CLUB_VIDEO -> {
                        // Club videos are done only if the caller asks.
                        activity!!.done = shouldMarkAsDone
                    }
                }
                activity!!.apply {
                    duration = videoDuration
                    calories = item.calories
                    dirty = true
                }
            }
        }.map { it.activity!! }
        activityDataMapper.insertActivitiesAsync(newActivities)
    }
}
