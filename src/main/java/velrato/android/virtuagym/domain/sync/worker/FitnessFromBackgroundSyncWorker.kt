/*
 * Runs the full background refresh. A fixed high-priority chain of payment, user and club syncs
 * runs first, followed by a list of further tasks chosen by whether the user has coaching
 * features. Every task runs strictly one after another. isAutoSyncAllowed throttles runs by the
 * FROM_BACKGROUND_SYNC timestamp, and finishSync writes that timestamp, so each completed run
 * resets the wait for the next one.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.bodymetric.BodyMetricSyncTask
import velrato.android.common.domain.sync.task.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class FitnessFromBackgroundSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject
    lateinit var userSyncTask: UserSyncTask

    @Inject
    lateinit var iabPaymentSyncTask: IABPaymentSyncTask

    @Inject
    lateinit var clubSyncTask: ClubSyncTask

    @Inject
    lateinit var coachClientSyncTask: CoachClientSyncTask

    @Inject
    lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask

    @Inject
    lateinit var clubEventSyncTask: ClubEventSyncTask

    @Inject
    lateinit var achievementSyncTask: AchievementSyncTask

    @Inject
    lateinit var notificationSyncTask: NotificationSyncTask

    @Inject
    lateinit var habitSyncTask: HabitSyncTask

    @Inject
    lateinit var activityDefinitionSyncTask: ActivityDefinitionSyncTask

    @Inject
    lateinit var planAndActivitiesSyncTask: PlanAndActivitiesSyncTask

    @Inject
    lateinit var bodyMetricDefinitionSyncTask: BodyMetricDefinitionSyncTask

    @Inject
    lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    @Inject
    lateinit var googleFitSyncTask: GoogleFitSyncTask

    @Inject
    lateinit var foodPlanSyncTask: FoodPlanSyncTask

    @Inject
    lateinit var userSettingsSyncTask: UserSettingsSyncTask

    @Inject
    lateinit var videoOnDemandSyncTask: VideoOnDemandSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    override fun getSyncTasks(): Single<Number> {
        // Each flatMap starts the next task only after the previous one emits. Payment, user and
        // club therefore run in that order, and an error stops the rest; the leading just(0) only
        // gives the chain something to start from.
        val highPrioritySync =
            Single.just(0)
            .flatMap { iabPaymentSyncTask.sync() }
            .flatMap { userSyncTask.sync() }
            .flatMap { clubSyncTask.sync() }

        // The order of this list is the order in which the fold below runs the tasks.
        val checkAndSyncObservables = mutableListOf<Single<Number>>()

        when {
            // Coaching users sync their clients and member permissions; all other users get club
            // events, achievements, notifications, habits and video on demand instead.
            userDetails.hasCoachingFeatures -> {
                checkAndSyncObservables += coachClientSyncTask.sync()
                checkAndSyncObservables += memberPermissionsSyncTask.sync()
            }

            else -> {
                checkAndSyncObservables += clubEventSyncTask.sync()
                checkAndSyncObservables += achievementSyncTask.sync()
                checkAndSyncObservables += notificationSyncTask.sync()
                checkAndSyncObservables += habitSyncTask.sync()
                checkAndSyncObservables += videoOnDemandSyncTask.sync()
            }
        }

        // Activity definitions are added for both kinds of user and come before the plan and
        // activities sync.
        checkAndSyncObservables += activityDefinitionSyncTask.sync()

        checkAndSyncObservables += when {
            userDetails.hasCoachingFeatures -> {
                planAndActivitiesSyncTask.sync()
            }

            else -> {
                // This is the same merge as in the activity sync worker. Google Fit and plan and
                // activities are subscribed together, their emitted values are ignored, and the
                // result is left to OnSuccessLogTime on completion or OnSyncError on failure.
                Single.create<Number> { singleSubscriber: SingleSubscriber<in Number> ->
                    val onSuccess = OnSuccessLogTime<Any>(singleSubscriber,
                            "google fit + plan and activities sync task finished")
                    val onError = OnSyncError(singleSubscriber)
                    val googleFitSync = googleFitSyncTask.sync()
                    val planAndActivityObservables = planAndActivitiesSyncTask.sync()
                    Single.merge(googleFitSync, planAndActivityObservables)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe({ }, onError, onSuccess)
                }
            }
        }

        // The definitions first, so the body metrics that follow find their names.
        checkAndSyncObservables += bodyMetricDefinitionSyncTask.sync()
        checkAndSyncObservables += bodyMetricSyncTask.sync()

        checkAndSyncObservables += foodPlanSyncTask.sync()
        checkAndSyncObservables += userSettingsSyncTask.sync()

        // runs the remaining sync tasks after the high priority ones
        return highPrioritySync.flatMap {
            // The fold chains the list in strict sequence. For tasks [a, b, c] it yields
            // just(0).flatMap{a}.flatMap{b}.flatMap{c}, so each task starts after the one before
            // it emits, the result is c's value, and any error ends the chain.
            checkAndSyncObservables.fold(Single.just<Number>(0)) { previous, syncTask -> previous.flatMap { syncTask } }
        }
    }

    override fun prepareSync() {
        Injector.getApplicationComponent().injectFitnessFromBackgroundSyncWorker(this)
    }

    override fun shouldSkipHighLoadCheck(): Boolean {
        // Returns true for coaching users, so for them the high-load check is skipped.
        return userDetails.hasCoachingFeatures
    }

    override fun isAutoSyncAllowed(): Boolean {
        // The FROM_BACKGROUND_SYNC timestamp read here is the one updateTimestampAction writes
        // when a sync finishes.
        val timeStamp = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC)
        val timeDiff = System.currentTimeMillis() - timeStamp.getMillis()
        // Logged-in users wait 10 minutes, and others wait 20 × 60 = 1200 minutes, which is 20
        // hours. Example: a last sync 15 minutes ago passes when logged in and is refused when
        // logged out.
        val minAutoSyncTime = if (userDetails.isLoggedIn) TimeUnit.MINUTES.toMillis(10) else TimeUnit.MINUTES.toMillis(20 * 60)
        return if (timeDiff < minAutoSyncTime) {
            false
        } else {
            // Once the wait has passed, coaching users still need background sync enabled; all
            // other users are allowed.
            if (userDetails.hasCoachingFeatures) {
                userDetails.isBackgroundSyncEnabled()
            } else {
                true
            }
        }
    }

    override fun getWorkerType() = syncType

    val syncType: SyncWorkerManager.SyncWorkerType by lazy { FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type }

    /**
     * This is built with no subscriber and is used only through call(). It stamps SYNC and
     * FROM_BACKGROUND_SYNC with the same instant before posting the finish on syncBus, so
     * listeners see both timestamps already updated.
     */
    private val updateTimestampAction = object : OnSuccessLogTime<Any>(null, "from background sync") {
        override fun call() {
            super.call()
            val timestamp = Timestamp.now()
            CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.SYNC, timestamp)
            val options = CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC
            CommonSyncTimestampTracker.setTimestamp(options, timestamp)
            syncBus.postSyncFinished(options)
        }
    }

    override fun finishSync(): ListenableWorker.Result {
        // The timestamps are written and the finish event posted before the base class's
        // finishSync produces the Result.
        updateTimestampAction.call()
        return super.finishSync()
    }

}
