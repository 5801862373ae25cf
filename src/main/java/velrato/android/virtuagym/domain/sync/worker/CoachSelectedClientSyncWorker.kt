/*
 * Builds the selected coach client's sync as one sequential Single, once the user is found to have
 * coaching features. Each task's sync is called inside a flatMap, so it is created only after the
 * previous task succeeded, and an error anywhere ends the chain. finishSync posts the
 * all-coach-clients event on the inherited syncBus before the base class builds the result.
 * prepareSync must fill the injected fields before getSyncTasks reads them.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.bodymetric.SendBodyMetricSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientActivitySyncTask
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientBodyMetricSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask
import javax.inject.Inject
import rx.Single

/**
 * Syncs the client the coach selected: first the local changes are sent, then the client's
 * activities, body metrics, food plans, plan instances, medical info, notes and club events are
 * downloaded.
 */
class CoachSelectedClientSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var coachClientActivitySyncTask: CoachClientActivitySyncTask
    @Inject lateinit var coachClientBodyMetricSyncTask: CoachClientBodyMetricSyncTask
    @Inject lateinit var coachClientFoodPlanSyncTask: CoachClientFoodPlanSyncTask
    @Inject lateinit var coachClientPlanInstanceSyncTask: CoachClientPlanInstanceSyncTask
    @Inject lateinit var coachClientMedicalInfoSyncTask: CoachClientMedicalInfoSyncTask
    @Inject lateinit var coachClientMemberNoteSyncTask: CoachClientMemberNoteSyncTask
    @Inject lateinit var coachClientClubEventSyncTask: CoachClientClubEventSyncTask
    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask
    @Inject lateinit var planAndActivitiesSyncTask: SendPlanAndActivitiesSyncTask
    @Inject lateinit var sendBodyMetricSyncTask: SendBodyMetricSyncTask
    @Inject lateinit var userDetails: UserDetails

    override fun getSyncTasks(): Single<Number> {
        // Without coaching features no task runs and the worker gets 0 at once.
        if (!userDetails.hasCoachingFeatures) {
            return Single.just(0)
        }
        // The two send tasks come first, so pending local plan, activity and body-metric changes
        // go out before coachClientSyncTask and the client downloads. The final value is the one
        // from coachClientClubEventSyncTask, and earlier values are dropped. If, for example, the
        // food plan sync fails, plan instances, medical info, notes and club events are not synced
        // in this run.
        return planAndActivitiesSyncTask.sync()
            .flatMap { sendBodyMetricSyncTask.sync() }
            .flatMap { coachClientSyncTask.sync() }
            .flatMap { coachClientActivitySyncTask.sync() }
            .flatMap { coachClientBodyMetricSyncTask.sync() }
            .flatMap { coachClientFoodPlanSyncTask.sync() }
            .flatMap { coachClientPlanInstanceSyncTask.sync() }
            .flatMap { coachClientMedicalInfoSyncTask.sync() }
            .flatMap { coachClientMemberNoteSyncTask.sync() }
            .flatMap { coachClientClubEventSyncTask.sync() }
    }

    /** The client's tabs refresh on the clients' sync only once all of the client's data is in. */
    override fun finishSync(): ListenableWorker.Result {
        // syncBus is inherited from SyncWorker; the event is posted before super.finishSync builds
        // the result.
        syncBus.postSyncFinished(CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS)
        return super.finishSync()
    }

    override fun prepareSync() {
        // Fills the eleven @Inject fields above.
        Injector.getApplicationComponent().injectCoachSelectedClientSyncWorker(this)
    }

    override fun shouldTriggerAutoSync(): Boolean = true

    override fun getWorkerType() = FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type
}
