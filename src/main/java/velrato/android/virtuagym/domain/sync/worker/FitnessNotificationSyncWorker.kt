package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import javax.inject.Inject
import rx.Single

/**
 * Downloads the notifications.
 */
class FitnessNotificationSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var notificationSyncTask: NotificationSyncTask

    override fun createSyncObservable(): Single<Number> = notificationSyncTask.sync()

    override fun prepareSync() {
        Injector.getApplicationComponent().injectFitnessNotificationSyncWorker(this)
    }

    override fun getWorkerType() = FitnessSyncWorkerType.NOTIFICATION_SYNC.type
}
