/*
 * Deletes all stored social updates through the DeleteAllSocialUpdates operation, then resets
 * their sync timestamp.
 */
package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import velrato.android.virtuagym.domain.db.socialupdate.operation.DeleteAllSocialUpdates
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject

class SocialUpdateCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var socialUpdateDataMapper: SocialUpdateDataMapper

    override suspend fun clean() {
        DeleteAllSocialUpdates().execute()
        // Resets the timestamp through the app's own SyncTimestampTracker, not through the base
        // class's resetTimestamp that the other tasks use.
        SyncTimestampTracker.resetTimestamp(SyncTimestampTracker.Options.SOCIAL_UPDATES)
    }
}
