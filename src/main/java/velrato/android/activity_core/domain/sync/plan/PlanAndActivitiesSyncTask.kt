package velrato.android.activity_core.domain.sync.plan

import kotlinx.coroutines.rx1.await
import rx.Single
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activityheartratesession.ActivityHeartRateSessionSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * Plans before their instances and the instances before the activities, so every activity sent or
 * stored can point at its plan; heart rate sessions go last, as they belong to synced activities.
 */
class PlanAndActivitiesSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var planDefinitionSyncTask: PlanDefinitionSyncTask
    @Inject lateinit var planInstanceSyncTask: PlanInstanceSyncTask
    @Inject lateinit var activitySyncTask: ActivitySyncTask
    @Inject lateinit var activityHeartRateSessionSyncTask: ActivityHeartRateSessionSyncTask

    override fun sync(): Single<Number> = syncSteps("plan and activities sync task finished") {
        planDefinitionSyncTask.sync().await()
        planInstanceSyncTask.sync().await()
        activitySyncTask.sync().await()
        activityHeartRateSessionSyncTask.sync().await()
    }
}
