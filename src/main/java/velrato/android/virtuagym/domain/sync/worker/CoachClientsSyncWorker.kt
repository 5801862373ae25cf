package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import javax.inject.Inject
import rx.Single

/**
 * Syncs the coach's clients.
 */
class CoachClientsSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask

    override fun createSyncObservable(): Single<Number> = coachClientSyncTask.sync()

    override fun prepareSync() {
        Injector.getApplicationComponent().injectCoachClientsSyncWorker(this)
    }

    override fun getWorkerType() = FitnessSyncWorkerType.COACH_CLIENTS_SYNC.type
}
