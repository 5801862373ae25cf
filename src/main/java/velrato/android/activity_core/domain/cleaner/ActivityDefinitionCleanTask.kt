/*
 * Deletes all locally stored activity definitions, then resets the sync timestamps for the
 * general, club and own definition tracker options.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.operation.DeleteAllActivityDefinitions
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class ActivityDefinitionCleanTask @Inject constructor() : RepoCleanTask() {
    @Inject
    internal lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    override suspend fun clean() {
        DeleteAllActivityDefinitions().execute()

        // The resets run only after the suspending delete returns, so an exception from execute
        // skips all three.
        resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
        resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
        resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE)
    }
}
