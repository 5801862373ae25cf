/*
 * Drives the video workout detail screen. Loading, date picking and user selection are handed to
 * small helper classes that read and write this presenter's public fields. Playback callbacks
 * track analytics and either add a new activity or complete the planned one. Shared flags
 * coordinate these paths so one-time work is not repeated: activityAdded, canMarkAsDone, the two
 * tracking flags and activityAddedConfirmationShown. view must be set before any call, and methods
 * that read videoWorkoutDetailItem need loadVideoInfo to have stored it.
 */
package velrato.android.features.vod.presentation.screen.detail.presenter

import android.content.Context
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutDetailItem
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutSaveInteractor
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.launch
import velrato.android.common.domain.model.user.UserWeight
import kotlinx.coroutines.rx1.await

class VideoWorkoutDetailPresenter @Inject constructor(): ScreenPresenter() {

    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject lateinit var context: Context
    @Inject lateinit var proNavigator: IProNavigator
    @Inject lateinit var becomeProController: BecomeProController
    @Inject lateinit var coachNavigator: ICoachNavigator
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Not injected, so it has to be assigned before trackGoogleAnalyticsEvent runs for a
     * VOD_VIDEO.
     */
    lateinit var vodGoogleAnalyticsTracker: Tracker

    lateinit var view: View

    lateinit var videoWorkoutDetailItem: VideoWorkoutDetailItem
    var billablePlayTracked = false
    var playFinishedTracked = false
    /**
     * Set when an activity is created or a loaded activity is already done; onProgress then stops
     * adding activities.
     */
    var activityAdded = false
    /**
     * ActivityInfoLoader sets this for a planned activity whose date is not in the future.
     * Completing an activity clears it.
     */
    var canMarkAsDone = false

    var activityAddedConfirmationShown = false
    var activity: Activity? = null

    @Inject lateinit var videoWorkoutRetrieveInteractor: VideoWorkoutRetrieveInteractor
    @Inject lateinit var videoWorkoutSaveInteractor: VideoWorkoutSaveInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails

    /**
     * Recomputes the action button from user rights, the config and canMarkAsDone. Call it again
     * after any of these change.
     */
    fun updateActionButtonState() {
        val isCoach = userDetails.hasCoachingFeatures
        // Example: a non-coach who is not a pro user viewing a pro-only video has no planning
        // rights.
        val isMemberWithoutPlanningRights = !isCoach
            && videoWorkoutDetailItem.isProOnly
            && !userDetails.isProUser

        // Checking if this activity is already planned is only important for members.
        val isAlreadyPlanned = view.config.activityId != null
                && !isCoach

        // Coaches can always plan. Members are blocked by missing rights or by an existing
        // activityId.
        val canPlanVideo = !(isMemberWithoutPlanningRights || isAlreadyPlanned)

        // Planning in coach mode takes priority over marking as done. A member in coach mode with
        // an activityId falls through to MARK_AS_DONE when canMarkAsDone is set.
        val actionButtonState = when {
            view.config.isCoachMode && canPlanVideo -> {
                when {
                    isCoach -> VideoWorkoutDetailActivity.ActionButtonState.PLAN_AS_COACH
                    else -> VideoWorkoutDetailActivity.ActionButtonState.PLAN_AS_USER
                }
            }
            canMarkAsDone -> VideoWorkoutDetailActivity.ActionButtonState.MARK_AS_DONE
            else -> VideoWorkoutDetailActivity.ActionButtonState.NO_BUTTON
        }
        view.setActionButtonState(actionButtonState)
    }

    /**
     * activityAdded is set before the coroutine starts, so further onProgress calls made before
     * the save finishes do not start a second save.
     */
    fun createActivityForVideoOnProgression(showConfirmation: Boolean) {
        activityAdded = true

        coroutineScope.launch {
            planVideoWorkoutAsActivity(false)

            if (showConfirmation) {
                showAddedConfirmation()
            }
        }
    }

    /**
     * Does nothing when no activity was loaded. If the update throws, the flags and the view stay
     * unchanged, because they are set only after await returns.
     */
    fun markVideoActivityAsDone() {
        activity?.let {
            coroutineScope.launch {
                it.done = true

                val updateActivityObservable = activityDataMapper.updateActivity(it)
                updateActivityObservable.await()

                activityAdded = true
                canMarkAsDone = false

                view.markAsDone()
                updateActionButtonState()
            }
        }
    }

    fun loadVideoInfo() {
        coroutineScope.launch { VideoInfoLoader(this@VideoWorkoutDetailPresenter).load() }
    }

    /** Loads the activity the video was planned as, if it was. */
    fun loadActivityInfo() {
        // Without an activityId nothing is launched, and canMarkAsDone keeps its current value.
        view.config.activityId?.let { coroutineScope.launch { ActivityInfoLoader(it, this@VideoWorkoutDetailPresenter).load() } }
    }

    /** Back on the screen, the planned activity may have changed elsewhere. */
    fun activityResumed() = loadActivityInfo()

    fun showBecomePro() {
        // BecomeProListener forwards the chosen message type to proNavigator.
        becomeProController.show(view.config.contentType.proMessageType, BecomeProListener(this))
    }

    fun onDatePickerDialogOkClicked(date: Timestamp) {
        coroutineScope.launch { DatePickedHandler(this@VideoWorkoutDetailPresenter, date).handle() }
    }

    fun onUsersSelected(users: List<UserWeight>) {
        coroutineScope.launch { UsersSelectedHandler(this@VideoWorkoutDetailPresenter, users).handle() }
    }

    /**
     * A confirmation held back while an activity was added (full screen, picture-in-picture or
     * casting) is shown at the next playback state change.
     */
    fun onPlaybackStateChanged() {
        view.updatePauseOverlay()

        updateActionButtonState()

        if (userDetails.isCoachingLocalMember) {
            view.showCoachBottomBar()
        }

        if (activityAdded && !activityAddedConfirmationShown) {
            showAddedConfirmation()
        }
    }

    /**
     * elapsedTime is compared with videoDuration directly, so both must use the same unit.
     * Example: a 600000 ms VOD_VIDEO becomes a billable play once elapsedTime reaches 150000.
     */
    fun onProgress(elapsedTime: Int, isCasting: Boolean) {
        // A billable play is tracked once, as soon as 25% of the video has been played.
        if (!billablePlayTracked &&
            view.config.contentType == VideoWorkoutContentType.VOD_VIDEO &&
            elapsedTime >= view.videoDuration * 0.25) {
            trackGoogleAnalyticsEvent(AnalyticsEvent.VOD_BILLABLE_PLAY.technicalName, videoWorkoutDetailItem.name, elapsedTime.toLong())

            AnalyticsParameterBuilder()
                .apply {
                    add(AnalyticsParameterEvent.CONTENT_ID, videoWorkoutDetailItem.videoId.toString())
                }.apply {
                    firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.VOD_BILLABLE_PLAY, this)
                }

            billablePlayTracked = true
        }

        // Activities are only added automatically for non-coaches and for dates that are not in the future.
        val timestamp = view.config.date ?: Timestamp.now()

        if (!activityAdded && !userDetails.hasCoachingFeatures && !timestamp.isInFuture()) {
            // While casting, the activity is added at once, with no watched-time check and no
            // confirmation.
            if (isCasting) {
                createActivityForVideoOnProgression(false)
            } else {
                val videoDuration = view.videoDuration

                // Example: videoDuration 600000, view.watchedTime 100000, elapsedTime 400000 gives
                // 300000, which meets the half-duration threshold of 300000.
                val watchedTime = elapsedTime - view.watchedTime

                if (watchedTime >= videoDuration * 0.5) {
                    // An existing activity is marked as done, otherwise a new one is added.
                    if (canMarkAsDone) {
                        markVideoActivityAsDone()
                    } else {
                        // A confirmation suppressed here leaves activityAddedConfirmationShown
                        // false, so onPlaybackStateChanged shows it later.
                        val showConfirmation = !view.isFullScreen() && !view.isInPictureInPictureModeCompat
                        createActivityForVideoOnProgression(showConfirmation)
                    }
                }
            }
        }
    }

    fun onPlaybackFinished() {
        if (!playFinishedTracked) {
            // Guarded by playFinishedTracked, so only the first finish is reported.
            // trackGoogleAnalyticsEvent also drops non-VOD types.
            trackGoogleAnalyticsEvent(AnalyticsEvent.VOD_PLAY_FINISHED.technicalName, videoWorkoutDetailItem.name, view.currentPosition.toLong())

            playFinishedTracked = true
        }
    }

    suspend fun planVideoWorkoutAsActivity(plannedManually: Boolean) {
        val date = view.config.date ?: Timestamp.now()
        // videoDuration is treated as milliseconds here.
        val calculatedDuration = Duration(view.videoDuration.toLong(), TimeUnit.MILLISECONDS)

        // Automatically added activities are always completed; manually planned ones only when
        // their date lies before the start of today.
        val workoutCompleted = !(plannedManually && date.getMillis() >= Timestamp.now().startOfDay().getMillis())

        // Example: a manual plan dated yesterday is saved as completed, while one dated later
        // today is saved as not completed.
        videoWorkoutSaveInteractor.saveAsNewActivities(
            view.config,
            videoWorkoutDetailItem,
            date,
            calculatedDuration,
            workoutCompleted
        )

        // The view is marked done, but the button only changes at the next updateActionButtonState
        // call.
        if (workoutCompleted) {
            canMarkAsDone = false
            view.markAsDone()
        }

        AnalyticsParameterBuilder().apply {
            add(
                AnalyticsParameterEvent.CONTENT_ID,
                videoWorkoutDetailItem.videoId.toString()
            )
            // Tags the add event "manual" or "automatic", following the same flag that decides
            // completion.
            add(
                AnalyticsParameterEvent.METHOD,
                if (plannedManually) "manual" else "automatic"
            )
        }.apply {
            firebaseAnalyticsInteractor.logEvent(
                AnalyticsEvent.ACTION_VIDEO_WORKOUT_ACTIVITY_ADD,
                this
            )
        }
    }

    override fun sendScreenEvent() {
        // VideoInfoLoader calls this even when no item was loaded, and reading an unassigned
        // lateinit would throw.
        if (this::videoWorkoutDetailItem.isInitialized) {
            val type = view.config.contentType.type

            AnalyticsParameterBuilder()
                .apply {
                    add(AnalyticsParameterEvent.CONTENT_ID, videoWorkoutDetailItem.videoId.toString())
                    add(AnalyticsParameterEvent.CONTENT_NAME, videoWorkoutDetailItem.name)
                    add(AnalyticsParameterEvent.CONTENT_TYPE, type)
                }
                .apply {
                    firebaseAnalyticsInteractor.logScreenView(
                        AnalyticsScreen.VIDEO_WORKOUT_DETAIL,
                        this
                    )
                }
        }
    }

    fun showAddedConfirmation() {
        view.showConfirmation(R.string.vod_activity_added_confirmation)
        // This flag stops onPlaybackStateChanged from showing the confirmation twice.
        activityAddedConfirmationShown = true
    }

    fun trackGoogleAnalyticsEvent(
        action: String,
        label: String,
        value: Long
    ) {
        // Only VOD_VIDEO content is reported to this tracker.
        if (view.config.contentType != VideoWorkoutContentType.VOD_VIDEO) {
            return
        }

        val eventBuilder = HitBuilders.EventBuilder()
        // These are Google Analytics hit keys for event category and action. Label and value are
        // added only when present.
        eventBuilder.set("&ec", "Video")
        eventBuilder.set("&ea", action)

        if (label.isNotEmpty()) {
            eventBuilder.set("&el", label)
        }

        // A value of -1 means no value, so the "&ev" key is left out.
        if (value != -1L) {
            eventBuilder.set("&ev", value.toString())
        }

        val parameters = eventBuilder.build()
        Logger.log("VOD Google analytics: $parameters")
        vodGoogleAnalyticsTracker.send(parameters)
    }

    /**
     * Implemented by the screen. config carries the video, date, users and mode that nearly every
     * presenter path reads.
     */
    interface View {
        var isCastEnabled: Boolean
        val currentPosition: Int
        val videoDuration: Int
        val watchedTime: Int

        fun finishWithResult()
        val config: VideoWorkoutDetailActivity.Config
        fun setVideoTitle(title: String)
        fun setSubtitle(subtitle: String)
        fun setInstructor(instructorName: String)
        fun setDescription(description: String)
        fun showThumbnail(imageUrl: String)
        fun hideLoader()
        fun showProLabel()
        fun hideProLabel()
        fun lockPortrait()
        fun showCalories(calorieText: String)
        fun showCaloriesIcon()
        fun showCategory(categoryText: String)
        fun showCategoryIcon()
        fun showInstructorIcon()
        fun showEquipment(equipmentText: String)
        fun updatePauseOverlay()
        fun invalidateMenu()
        fun isFullScreen(): Boolean
        val isInPictureInPictureModeCompat: Boolean
        fun play()
        fun showCoachBottomBar()
        fun showDatePicker()
        fun markAsDone()
        fun setActionButtonState(buttonState: VideoWorkoutDetailActivity.ActionButtonState)
        fun showConfirmation(confirmationTextResId: Int)
    }
}
