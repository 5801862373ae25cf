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

/** Downloads the platform's workouts. */
class DownloadPlatformPlanDefinitions @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var planDefinitionRequester: PlanDefinitionRequester
    @Inject lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        runBlocking {
            try {
                val option = CommonSyncTimestampTracker.Options.PLAN_DEFINITION
                val definitions = planDefinitionRequester.fetchPlanDefinitions(option, mapOf("platform" to "1"), false)
                insertOrDeletePlanDefinitions.insertOrDelete(definitions)
                CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "DownloadPlatformPlanDefinitions finished", option).call()
            } catch (e: Throwable) {
                OnSyncError(singleSubscriber).call(e)
            }
        }
    }
}
