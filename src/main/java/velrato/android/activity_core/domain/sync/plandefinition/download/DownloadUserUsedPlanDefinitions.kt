/*
 * Fetches the plan definitions the user has used, with the query user_id=used under the
 * PLAN_DEFINITION_USED option. It inserts only the undeleted ones, then makes the completion call
 * with that option. If the fetch or insert throws, the completion call is not reached.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.runCatchingSyncError
import javax.inject.Inject

/** Downloads the workouts the user has used (scheduled) but did not make; deleted ones are skipped. */
class DownloadUserUsedPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var planDefinitionRequester: PlanDefinitionRequester
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Long>) = runCatchingSyncError(singleSubscriber) {
        val option = CommonSyncTimestampTracker.Options.PLAN_DEFINITION_USED
        val definitions = planDefinitionRequester.fetchPlanDefinitions(option, mapOf("user_id" to "used"), false)
        // Unlike InsertOrDeletePlanDefinitions, entries flagged deleted are only dropped from the
        // list; this code does not remove them locally. For example, three fetched with one
        // deleted inserts two.
        InsertPlanDefinitions(definitions.filter { !it.deleted }).execute()
        CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "DownloadUserUsedPlanDefinitions finished", option).call()
    }
}
