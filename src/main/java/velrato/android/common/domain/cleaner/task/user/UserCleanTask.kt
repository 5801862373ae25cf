package velrato.android.common.domain.cleaner.task.user

import android.content.Context
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.user.operation.DeleteUser
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/** Removes the stored user and resets the sync times, so the next login syncs everything again. */
class UserCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var context: Context

    override suspend fun clean() {
        DeleteUser().execute()
        resetTimestamp(CommonSyncTimestampTracker.Options.SYNC)
        resetTimestamp(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC)
    }
}
