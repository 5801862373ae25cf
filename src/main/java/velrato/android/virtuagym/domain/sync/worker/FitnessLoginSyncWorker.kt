package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.bodymetric.BodyMetricSyncTask
import velrato.android.common.domain.sync.task.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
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
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import javax.inject.Inject
import rx.Single

/**
 * The first sync after logging in: user and club first, then the user's data, with activities,
 * plan definitions and plan instances downloaded one after another.
 */
class FitnessLoginSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var userSyncTask: UserSyncTask
    @Inject lateinit var clubSyncTask: ClubSyncTask
    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask
    @Inject lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask
    @Inject lateinit var clubEventSyncTask: ClubEventSyncTask
    @Inject lateinit var achievementSyncTask: AchievementSyncTask
    @Inject lateinit var notificationSyncTask: NotificationSyncTask
    @Inject lateinit var habitSyncTask: HabitSyncTask
    @Inject lateinit var activityDefinitionSyncTask: ActivityDefinitionSyncTask
    @Inject lateinit var bodyMetricDefinitionSyncTask: BodyMetricDefinitionSyncTask
    @Inject lateinit var bodyMetricSyncTask: BodyMetricSyncTask
    @Inject lateinit var foodPlanSyncTask: FoodPlanSyncTask
    @Inject lateinit var userSettingsSyncTask: UserSettingsSyncTask
    @Inject lateinit var deviceRegistrationSyncTask: DeviceRegistrationSyncTask
    @Inject lateinit var activitySyncTask: ActivitySyncTask
    @Inject lateinit var planDefinitionSyncTask: PlanDefinitionSyncTask
    @Inject lateinit var planInstanceSyncTask: PlanInstanceSyncTask
    @Inject lateinit var videoOnDemandSyncTask: VideoOnDemandSyncTask
    @Inject lateinit var userDetails: UserDetails

    override fun createSyncObservable(): Single<Number> {
        val highPrioritySync = Single.just<Number>(0)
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
        }
        syncTasks += deviceRegistrationSyncTask.sync()
        syncTasks += activityDefinitionSyncTask.sync()
        syncTasks += activitySyncTask.sync()
        syncTasks += planDefinitionSyncTask.sync()
        syncTasks += planInstanceSyncTask.sync()
        syncTasks += bodyMetricDefinitionSyncTask.sync()
        syncTasks += bodyMetricSyncTask.sync()
        syncTasks += foodPlanSyncTask.sync()
        syncTasks += userSettingsSyncTask.sync()

        return highPrioritySync.flatMap {
            syncTasks.fold(Single.just<Number>(0)) { previous, syncTask -> previous.flatMap { syncTask } }
        }
    }

    override fun prepareSync() {
        Injector.getApplicationComponent().injectFitnessLoginSyncWorker(this)
    }

    override fun shouldTriggerAutoSync(): Boolean = true

    override fun getWorkerType() = FitnessSyncWorkerType.LOGIN_SYNC.type
}
