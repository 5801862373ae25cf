/*
 * Sync step that hands its work to DownloadVideoOnDemandContent, wrapped by syncSteps with its
 * finish message.
 */
package velrato.android.features.vod.domain.sync

import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single

class VideoOnDemandSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor
    @Inject
    lateinit var downloadVideoOnDemandContent: DownloadVideoOnDemandContent

    /** The catalogue is only downloaded when the fitness club sync is allowed. */
    override fun sync(): Single<Number> = syncSteps("video on demand sync task finished") {
        // Logged on every run, including runs where the download is skipped.
        Logger.log("Run video on demand sync task")
        // Checked on each run, so a permission change takes effect at the next sync.
        if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
            downloadVideoOnDemandContent.download()
        }
    }
}
