/*
 * Fetches plan definitions for one timestamp option and query, stores them through
 * InsertOrDeletePlanDefinitions and then makes the completion call. Subclasses reuse this whole
 * flow by passing their own option, query parameters and mine flag to the primary constructor. For
 * example, the club source passes club_id=mine and the user's own source passes user_id=mine with
 * mine set to true.
 */
package velrato.android.activity_core.domain.sync.plandefinition.download

import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.runCatchingSyncError
import javax.inject.Inject

/** Downloads the workouts of one source (the platform's by default) and stores them. */
open class DownloadPlatformPlanDefinitions(
    private val option: CommonSyncTimestampTracker.Options,
    private val params: Map<String, String>,
    private val mine: Boolean
) : Single.OnSubscribe<Long> {

    /**
     * Injection uses this constructor for the platform source: option PLAN_DEFINITION, query
     * platform=1, mine false.
     */
    @Inject constructor() : this(CommonSyncTimestampTracker.Options.PLAN_DEFINITION, mapOf("platform" to "1"), false)

    @Inject lateinit var planDefinitionRequester: PlanDefinitionRequester
    @Inject lateinit var insertOrDeletePlanDefinitions: InsertOrDeletePlanDefinitions

    override fun call(singleSubscriber: SingleSubscriber<in Long>) = runCatchingSyncError(singleSubscriber) {
        val definitions = planDefinitionRequester.fetchPlanDefinitions(option, params, mine)
        insertOrDeletePlanDefinitions.insertOrDelete(definitions)
        // javaClass is the runtime class, so a subclass instance puts its own name in the message,
        // for example "DownloadClubPlanDefinitions finished".
        CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "${javaClass.simpleName} finished", option).call()
    }
}
