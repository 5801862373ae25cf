/*
 * Schedules sync workers through WorkManager as unique one-time work named by the sync type, and
 * returns LiveData of all work under that name so callers can watch its progress or chain a
 * further run.
 */
package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import javax.inject.Inject

/**
 * This manages the enqueuing of [SyncWorker]s. Each sync type is enqueued as unique work,
 * named after the sync type.
 */
class SyncWorkerManager @Inject constructor() {

    @Inject
    lateinit var context: Context

    /**
     * With the default KEEP, the new request is dropped while work of the same name is unfinished;
     * APPEND queues it to run after that work instead.
     */
    fun enqueueSync(type: SyncWorkerType, existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP): LiveData<List<WorkInfo>> {
        val workRequest = OneTimeWorkRequest.Builder(type.workerClass)
            .build()
        val instance = WorkManager.getInstance(context)
        instance
            .beginUniqueWork(type.syncType.type, existingWorkPolicy, workRequest)
            .enqueue()
        return instance.getWorkInfosForUniqueWorkLiveData(type.syncType.type)
    }

    data class SyncWorkerType(val technicalName: String,
                              val workerClass: Class<out ListenableWorker>,
                              val syncType: SyncType = SyncType.DEFAULT)
}
