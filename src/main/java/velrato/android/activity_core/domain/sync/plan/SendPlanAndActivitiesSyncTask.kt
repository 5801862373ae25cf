/*
 * Sends the local changes without downloading anything. The order is the user's plan definitions,
 * then plan instances (new, deleted, updated), then activities (deleted, new, updated), and
 * finally the heart rate session task, which itself only sends. Each step is awaited before the
 * next starts, so an error stops all the steps after it.
 */
package velrato.android.activity_core.domain.sync.plan

import kotlinx.coroutines.rx1.await
import rx.Single
import velrato.android.activity_core.domain.sync.activity.SendDeletedActivities
import velrato.android.activity_core.domain.sync.activity.SendUnSyncedActivities
import velrato.android.activity_core.domain.sync.activity.SendUpdatedActivities
import velrato.android.activity_core.domain.sync.activityheartratesession.ActivityHeartRateSessionSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.planinstance.SendDeletedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUnsyncedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUpdatedPlanInstances
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/** Only sends the local changes (plans, plan instances, activities, heart rates); downloads nothing. */
class SendPlanAndActivitiesSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendAllUserPlanDefinitions: SendAllUserPlanDefinitions
    @Inject lateinit var sendUnsyncedPlanInstances: SendUnsyncedPlanInstances
    @Inject lateinit var sendDeletedPlanInstances: SendDeletedPlanInstances
    @Inject lateinit var sendUpdatedPlanInstances: SendUpdatedPlanInstances
    @Inject lateinit var sendDeletedActivities: SendDeletedActivities
    @Inject lateinit var sendUnSyncedActivities: SendUnSyncedActivities
    @Inject lateinit var sendUpdatedActivities: SendUpdatedActivities
    @Inject lateinit var activityHeartRateSessionSyncTask: ActivityHeartRateSessionSyncTask

    override fun sync(): Single<Number> = syncSteps("send plan and activities sync task finished") {
        // Plan definitions are sent before the plan instances and activities.
        Single.create(sendAllUserPlanDefinitions).await()
        // Plan instances go new, then deleted, then updated; the activity steps below go deleted,
        // then new, then updated.
        Single.create(sendUnsyncedPlanInstances).await()
        Single.create(sendDeletedPlanInstances).await()
        Single.create(sendUpdatedPlanInstances).await()
        Single.create(sendDeletedActivities).await()
        Single.create(sendUnSyncedActivities).await()
        Single.create(sendUpdatedActivities).await()
        // The heart rate task is a full SyncTask, so it is run through its sync() rather than
        // wrapped with Single.create.
        activityHeartRateSessionSyncTask.sync().await()
    }
}
