/*
 * Deletes every stored club, then resets the club sync time so the next sync downloads the clubs
 * again.
 */
package velrato.android.common.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.operation.DeleteAllClubs
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class ClubsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var clubDataMapper: ClubDataMapper

    override suspend fun clean() {
        DeleteAllClubs().execute()
        // Not reached if the delete throws, so the old sync time then stays.
        resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
    }
}
