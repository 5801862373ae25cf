package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.group.JoinedGroupsSyncTask
import javax.inject.Inject
import rx.Single

/**
 * Downloads the groups the user joined.
 */
class FitnessJoinedGroupsSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var joinedGroupsSyncTask: JoinedGroupsSyncTask

    override fun createSyncObservable(): Single<Number> = joinedGroupsSyncTask.sync()

    override fun prepareSync() {
        Injector.getApplicationComponent().injectFitnessJoinedGroupsSyncWorker(this)
    }

    override fun getWorkerType() = FitnessSyncWorkerType.JOINED_GROUPS_SYNC.type
}
