package velrato.android.common.domain.cleaner.task

import velrato.android.common.domain.sync.CommonSyncTimestampTracker

/** Clears one kind of stored data and resets its sync time, so the next sync downloads it again. */
abstract class RepoCleanTask {

    abstract suspend fun clean()

    protected fun resetTimestamp(options: CommonSyncTimestampTracker.Options) {
        CommonSyncTimestampTracker.resetTimestamp(options)
    }

    protected fun resetSyncTimestamp(options: CommonSyncTimestampTracker.Options) = resetTimestamp(options)
}
