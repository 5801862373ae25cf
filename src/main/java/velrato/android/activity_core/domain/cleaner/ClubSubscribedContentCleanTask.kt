/*
 * Deletes all locally stored club subscribed content, then resets the timestamp under the
 * PLAN_DEFINITION_SUBSCRIBED_CLUB tracker option.
 */
package velrato.android.activity_core.domain.cleaner

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.operation.DeleteAllSubscribedContent
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class ClubSubscribedContentCleanTask @Inject constructor() : RepoCleanTask() {
    @Inject
    internal lateinit var clubSubscribedContentDataMapper: ClubSubscribedContentDataMapper

    override suspend fun clean() {
        DeleteAllSubscribedContent().execute()

        // Reached only once the delete operation completes without throwing, so a failed delete
        // leaves this timestamp as it was.
        resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_SUBSCRIBED_CLUB)
    }
}
