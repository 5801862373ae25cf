package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.bodymetric.BodyMetricSyncTask
import velrato.android.common.domain.sync.task.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import javax.inject.Inject
import rx.Single

/**
 * Syncs everything: user, payments and club first, then all other downloads and sends.
 */
class FitnessFullSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var userSyncTask: UserSyncTask
    @Inject lateinit var iabPaymentSyncTask: IABPaymentSyncTask
    @Inject lateinit var clubSyncTask: ClubSyncTask
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask
    @Inject lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask
    @Inject lateinit var clubEventSyncTask: ClubEventSyncTask
    @Inject lateinit var achievementSyncTask: AchievementSyncTask
    @Inject lateinit var notificationSyncTask: NotificationSyncTask
    @Inject lateinit var deviceRegistrationSyncTask: DeviceRegistrationSyncTask
    @Inject lateinit var habitSyncTask: HabitSyncTask
    @Inject lateinit var activityDefinitionSyncTask: ActivityDefinitionSyncTask
    @Inject lateinit var bodyMetricDefinitionSyncTask: BodyMetricDefinitionSyncTask
    @Inject lateinit var bodyMetricSyncTask: BodyMetricSyncTask
    @Inject lateinit var userSettingsSyncTask: UserSettingsSyncTask
    @Inject lateinit var foodPlanSyncTask: FoodPlanSyncTask
    @Inject lateinit var googleFitSyncTask: GoogleFitSyncTask
    @Inject lateinit var planAndActivitiesSyncTask: PlanAndActivitiesSyncTask
    @Inject lateinit var videoOnDemandSyncTask: VideoOnDemandSyncTask

    override fun createSyncObservable(): Single<Number> {
        val highPrioritySync = Single.just<Number>(0)
            .flatMap { iabPaymentSyncTask.sync() }
            .flatMap { userSyncTask.sync() }
            .flatMap { clubSyncTask.sync() }

        val syncTasks = mutableListOf<Single<Number>>()
        if (userDetails.hasCoachingFeatures) {
            syncTasks += coachClientSyncTask.sync()
            syncTasks += memberPermissionsSyncTask.sync()
        } else {
            syncTasks += clubEventSyncTask.sync()
            syncTasks += achievementSyncTask.sync()
            syncTasks += notificationSyncTask.sync()
            syncTasks += habitSyncTask.sync()
            syncTasks += videoOnDemandSyncTask.sync()
            syncTasks += googleFitSyncTask.sync()
        }
        syncTasks += deviceRegistrationSyncTask.sync()
        syncTasks += activityDefinitionSyncTask.sync()
        syncTasks += planAndActivitiesSyncTask.sync()
        syncTasks += bodyMetricDefinitionSyncTask.sync()
        syncTasks += bodyMetricSyncTask.sync()
        syncTasks += foodPlanSyncTask.sync()
        syncTasks += userSettingsSyncTask.sync()

        return highPrioritySync.flatMap {
            syncTasks.fold(Single.just<Number>(0)) { previous, syncTask -> previous.flatMap { syncTask } }
        }
    }

    override fun prepareSync() {
        Injector.getApplicationComponent().injectFitnessFullSyncWorker(this)
    }

    override fun shouldTriggerAutoSync(): Boolean = true

    override fun getWorkerType() = FitnessSyncWorkerType.FULL_SYNC.type
}
