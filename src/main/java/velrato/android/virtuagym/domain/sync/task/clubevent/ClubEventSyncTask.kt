package velrato.android.virtuagym.domain.sync.task.clubevent

import rx.Single
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

class ClubEventSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadClubEvents: DownloadClubEvents
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    /**
     * Club events are only downloaded when the user may sync fitness club data.
     */
    override fun sync(): Single<Number> =
        if (syncPermissionInteractor.isFitnessClubSyncAllowed()) Single.create(downloadClubEvents) else Single.just(0)
}
