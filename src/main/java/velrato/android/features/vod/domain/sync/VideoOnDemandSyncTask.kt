package velrato.android.features.vod.domain.sync

import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single

class VideoOnDemandSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor
    @Inject
    lateinit var downloadVideoOnDemandContent: DownloadVideoOnDemandContent

    /** The catalogue is only downloaded when the fitness club sync is allowed. */
    override fun sync(): Single<Number> {
        return Single.create<Number> { observer ->
            runBlocking {
                try {
                    Logger.log("Run video on demand sync task")
                    if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
                        downloadVideoOnDemandContent.download()
                    }
                    OnSuccessLogTime<Any>(observer, "video on demand sync task finished").call()
                } catch (throwable: Throwable) {
                    OnSyncError(observer).call(throwable)
                }
            }
        }
    }
}
