/*
 * Narrows the plan-instance download to a single coach client, both for the fetch and for the sync
 * timestamp the base type asks for. Both overrides read coachClient, so it must be assigned before
 * they run.
 */
package velrato.android.virtuagym.domain.sync.task.coach.planinstance

import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.sync.planinstance.DownloadPlanInstances
import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import rx.SingleSubscriber
import rx.functions.Action1
import javax.inject.Inject

class CoachClientDownloadPlanInstances @Inject constructor() : DownloadPlanInstances() {

    @Inject lateinit var coachClientPlanInstanceRequester: CoachClientPlanInstanceRequester

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var coachClient: CoachClient

    override suspend fun fetchPlanInstances(): List<PlanInstance> {
        // The requester holds the target client as state, so it is set right before each request
        // to point the fetch at this client.
        coachClientPlanInstanceRequester.coachClient = coachClient
        return coachClientPlanInstanceRequester.getPlanInstances()
    }

    /**
     * Throws a NullPointerException if the client has no localMemberId. The updater records the
     * PLAN_INSTANCE timestamp for that member and reports to the given subscriber.
     */
    override fun createSyncTimestampUpdater(singleSubscriber: SingleSubscriber<in Long>): Action1<Number> = CoachClientOnSuccessUpdateSyncTimestamp(
        singleSubscriber,
        "Plan instances downloaded for user ${coachClient.name}",
        coachClient.localMemberId!!,
        CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE
    )
}
