/*
 * Fetches the activity definitions for one sync timestamp option and filter, stores them with
 * insertOrDelete, and then updates that option's timestamp. The injected no-argument constructor
 * gives the platform set with a null filter. Subclasses pass their own option and filter, such as
 * ACTIVITY_DEFINITION_MINE with "mine" or ACTIVITY_DEFINITION_CLUB with "club".
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import rx.Single
import rx.SingleSubscriber
import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.runCatchingSyncError
import javax.inject.Inject

/** Downloads the activity definitions of one source (the platform's by default) and stores them. */
open class DownloadActivityDefinitions(
    private val option: CommonSyncTimestampTracker.Options,
    private val filter: String?
) : Single.OnSubscribe<Long> {

    @Inject constructor() : this(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION, null)

    @Inject lateinit var activityDefinitionRequester: ActivityDefinitionRequester
    @Inject lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Long>) = runCatchingSyncError(singleSubscriber) {
        val models = activityDefinitionRequester.fetch(option, filter)
        activityDefinitionDataMapper.insertOrDelete(activityDefinitionRequester.activityDefinitionMapper.toEntities(models))
        // javaClass.simpleName gives the runtime class, so the message reads, for example,
        // "ClubActivityDefinitionsSyncTask finished". The timestamp is updated only after the
        // definitions are stored.
        CommonOnSuccessUpdateSyncTimestamp(singleSubscriber, "${javaClass.simpleName} finished", option).call()
    }
}
