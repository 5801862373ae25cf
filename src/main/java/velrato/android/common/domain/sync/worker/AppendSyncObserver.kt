package velrato.android.common.domain.sync.worker

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo

/**
 * Waits until no work under the name is running or enqueued, then enqueues one more run with
 * APPEND.
 */
class AppendSyncObserver(
    private val manager: SyncWorkerManager,
    private val data: LiveData<List<WorkInfo>>,
    private val type: SyncWorkerManager.SyncWorkerType
) : Observer<List<WorkInfo>> {
    override fun onChanged(workInfos: List<WorkInfo>) {
        if (workInfos.isEmpty() || workInfos.any { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED }) {
            return
        }
        // Removed before enqueueing, so updates from the appended run do not trigger yet
        // another one.
        data.removeObserver(this@AppendSyncObserver)
        /**
         * The worker has finished with either success or failure, but now we want to append the next one.
         */
        manager.enqueueSync(type, existingWorkPolicy = ExistingWorkPolicy.APPEND)
    }
}
