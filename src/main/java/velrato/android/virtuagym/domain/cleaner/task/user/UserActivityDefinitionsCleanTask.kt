package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

class UserActivityDefinitionsCleanTask @Inject constructor() : RepoCleanTask() {

    override suspend fun clean() {
        // The user's own activity definitions are downloaded again on the next sync.
        resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE)
    }
}
