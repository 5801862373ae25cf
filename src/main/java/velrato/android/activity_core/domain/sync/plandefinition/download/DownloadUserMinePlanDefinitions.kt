package velrato.android.activity_core.domain.sync.plandefinition.download

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import javax.inject.Inject

/** Downloads the workouts the user made. */
class DownloadUserMinePlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var planDefinitionRequester: PlanDefinitionRequester
    @Inject lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val option = CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE
                val definitions = planDefinitionRequester.fetchPlanDefinitions(option, mapOf("user_id" to "mine"), true)
                insertOrDeletePlanDefinitions.insertOrDelete(definitions)
                CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "DownloadUserMinePlanDefinitions finished", option).call()
            } catch (e: Throwable) {
                OnSyncError(singleSubscriber).call(e)
            }
        }
    }
}
