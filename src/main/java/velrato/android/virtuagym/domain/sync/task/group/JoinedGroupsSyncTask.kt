/*
 * Runs DownloadJoinedGroups as a Single and posts a sync-finished event for the GROUPS option on
 * the SyncBus when it succeeds. On an error, doOnSuccess is skipped and no event is posted. The
 * emitted Number passes through unchanged.
 */
package velrato.android.virtuagym.domain.sync.task.group

import rx.Single
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

class JoinedGroupsSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadJoinedGroups: DownloadJoinedGroups
    @Inject lateinit var syncBus: SyncBus

    /**
     * The sync-finished event is posted once the groups are stored.
     */
    override fun sync(): Single<Number> = Single.create(downloadJoinedGroups)
            .doOnSuccess { syncBus.postSyncFinished(CommonSyncTimestampTracker.Options.GROUPS) }
}
