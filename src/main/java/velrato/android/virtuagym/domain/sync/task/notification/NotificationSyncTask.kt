/*
 * Gives the sync framework a Single that runs the injected DownloadNotifications each time it is
 * subscribed.
 */
package velrato.android.virtuagym.domain.sync.task.notification

import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject
import rx.Single

class NotificationSyncTask @Inject constructor() : SyncTask() {
    @Inject
    lateinit var downloadNotifications: DownloadNotifications
    override fun createSyncSingle(): Single<Number> {
        return Single.create(this.downloadNotifications)
    }
}
