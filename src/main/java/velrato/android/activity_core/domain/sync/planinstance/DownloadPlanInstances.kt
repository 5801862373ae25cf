/*
 * Downloads plan instances and applies them locally: entries flagged deleted are removed by remote
 * id, and all others are inserted. call blocks its thread with runBlocking while the suspend fetch
 * runs. It then splits the list in one pass, starts the delete and the insert as two async jobs,
 * and waits for both before reporting. On success the plan-instance timestamp updater is called
 * with 0. Any Throwable from the fetch or the jobs goes to OnSyncError.
 */
package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.operation.DeletePlanInstancesByRemoteId
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1

open class DownloadPlanInstances @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var requester: PlanInstanceRequester
    @Inject lateinit var dataMapper: PlanInstanceDataMapper

    /**
     * Open and suspend, so a subclass can swap the source. It is only called from inside
     * runBlocking in call.
     */
    open suspend fun fetchPlanInstances(): List<PlanInstance> {
        return requester.getPlanInstances()
    }

    /**
     * The unchecked cast lets call pass the plain Number 0 to the updater.
     */
    open fun createSyncTimestampUpdater(singleSubscriber: SingleSubscriber<in Long>): Action1<Number> {
        @Suppress("UNCHECKED_CAST")
        return CommonOnSuccessUpdateSyncTimestamp(
            singleSubscriber,
            "plan instances downloaded",
            CommonSyncTimestampTracker.Options.PLAN_INSTANCE
        ) as Action1<Number>
    }

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        runBlocking {
            try {
                val planInstances = fetchPlanInstances()

                // The outer block waits until this inner scope ends, so both jobs have finished
                // before the success handler runs.
                runBlocking {
                    val deletedPlanInstances = ArrayList<PlanInstance>()
                    val undeletedPlanInstances = ArrayList<PlanInstance>()

                    // Divide into categories
                    planInstances.forEach {
                        // For example, five downloaded instances with two flagged deleted give two
                        // remote-id deletes and three inserts.
                        if (it.deleted) {
                            deletedPlanInstances.add(it)
                        } else {
                            undeletedPlanInstances.add(it)
                        }
                    }

                    // No dispatcher is given, so both jobs run on the thread that runBlocking
                    // holds.
                    val deletePlanInstancesJob = async {
                        DeletePlanInstancesByRemoteId(
                                deletedPlanInstances
                        ).execute()
                    }
                    val insertPlanInstancesJob = async {
                        InsertPlanInstances(
                                undeletedPlanInstances
                        ).execute()
                    }

                    // If either job fails, the exception leaves runBlocking and is handled by the
                    // catch below.
                    deletePlanInstancesJob.await()
                    insertPlanInstancesJob.await()
                }
                createSyncTimestampUpdater(singleSubscriber).call(0)
            } catch (e: Throwable) {
                OnSyncError(singleSubscriber).call(e)
            }
        }
    }
}
