package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject
import rx.Single

/**
 * Syncs the user, the payments and the clubs, for instance after a club was joined.
 */
class ClubSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var userSyncTask: UserSyncTask
    @Inject lateinit var iabPaymentSyncTask: IABPaymentSyncTask
    @Inject lateinit var clubSyncTask: ClubSyncTask

    override fun createSyncObservable(): Single<Number> {
        return iabPaymentSyncTask.sync()
            .flatMap { userSyncTask.sync() }
            .flatMap { clubSyncTask.sync() }
    }

    override fun prepareSync() {
        Injector.getApplicationComponent().injectClubSyncWorker(this)
    }

    override fun shouldTriggerAutoSync(): Boolean = true

    override fun getWorkerType() = FitnessSyncWorkerType.CLUB_SYNC.type
}
