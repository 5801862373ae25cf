/*
 * Turns a click on a diary list item into navigation and picks the target by the item's view type.
 * Event, workout, single-activity and video items open their screens directly through the
 * Navigator. A steps item first queries the latest matching activity for its day. That lookup runs
 * on the IO scheduler, delivers its result on the main thread and is kept in the shared
 * subscriptions field. View types outside 5 to 9, such as the header's 3, do nothing.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.domain.UserDetails
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Locale
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class DiaryItemClickInteractor @Inject constructor() {
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Holds each subscription started by a steps lookup. The field is public, so the owner can
     * unsubscribe all of them together.
     */
    val subscriptions = CompositeSubscription()

    fun onListItemClicked(item: ListItem) {
        // Each branch casts to the class that matches its view type, so an item reporting the type
        // of another class throws ClassCastException.
        when (item.getViewType()) {
            5 -> {
                val castedItem = item as DiaryEventItem
                navigator.openScheduleEventDetail(castedItem.eventId, castedItem.clubId)
            }
            6 -> {
                val castedItem = item as DiaryWorkoutItem

                // Workouts open the training details in PLAN state and pass the item itself, while
                // single activities below pass SINGLE and no item.
                navigator.openTrainingDetails(
                    castedItem.timestamp,
                    TrainingDetailsPresenter.DisplayState.PLAN,
                    castedItem
                )
            }
            8 -> {
                val castedItem = item as DiarySingleActivitiesItem

                navigator.openTrainingDetails(
                    castedItem.timestamp,
                    TrainingDetailsPresenter.DisplayState.SINGLE,
                    null
                )
            }
            9 -> {
                val castedItem = item as DiaryStepsItem

                // The origin match ignores case: both the column and this name are lowercased, and
                // Locale.ROOT keeps the device language from changing the result.
                val externalOrigin = castedItem.externalOrigin.technicalName
                val day = castedItem.timestamp
                val userId = userDetails.userId
                // Both bounds are inclusive and cover the item's day from startOfDay to endOfDay.
                val startOfDay = day.startOfDay().getMillis()
                val endOfDay = day.endOfDay().getMillis()

                // Latest activity of the given external origin on that day
                val query = SqlQueryBuilder().select()
                    .from("actinst")
                    .where(ActivityTable.timestampColumn).greaterOrEqual(startOfDay)
                    .and(ActivityTable.timestampColumn).lessOrEqual(endOfDay)
                    .and(ActivityTable.deletedColumn).equalTo(0)
                    .and("LOWER(" + ActivityTable.externalOriginColumn + ")").equalTo(externalOrigin.toLowerCase(Locale.ROOT))
                    .and(ActivityTable.userIdColumn).equalTo(userId)
                    .orderBy(ActivityTable.modifiedColumn + " DESC")
                    .limit(1)
                    .build()

                // When the query finds no row, nothing opens. Otherwise the activity detail opens
                // read-only, and the activity's id must be non-null.
                val subscription = activityRepository.select(query).subscribeOnIoObserveOnMain().subscribeLoggingErrors {
                    it.firstOrNull()?.let { activity ->
                        val config = ActivityFlowConfig.Builder().apply { isReadOnly = true }.build()
                        navigator.openActivityDetail(activity.id!!, activity.activityDefinitionId, config)
                    }
                }

                subscriptions.add(subscription)
            }
            7 -> {
                val castedItem = item as DiaryVideoWorkoutItem

                // For VOD videos, a user with coaching features sees only a message dialog. Every
                // other case opens the video detail, and it never opens in coach mode.
                if (castedItem.contentType == VideoWorkoutContentType.VOD_VIDEO && userDetails.hasCoachingFeatures) {
                    dialogFactory.createMessageDialogFromResId(R.string.vod_coach_app_message).show()
                } else {
                    navigator.openVideoWorkoutDetail(
                        VideoWorkoutDetailActivity.Config(
                            videoId = castedItem.workoutId,
                            contentType = castedItem.contentType,
                            isCoachMode = false,
                            activityId = castedItem.activityId
                        )
                    )
                }
            }
        }
    }
}
