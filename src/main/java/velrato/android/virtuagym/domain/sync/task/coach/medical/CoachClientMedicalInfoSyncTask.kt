/*
 * Runs four Single sources in a fixed order, deletions first and the download last, each starting
 * only after the previous one succeeds.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import rx.Single
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * Sends the local changes of the selected client's medical info, then downloads it.
 */
class CoachClientMedicalInfoSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendDeletedMedicalInfo: SendDeletedMedicalInfo
    @Inject lateinit var sendUpdatedMedicalInfo: SendUpdatedMedicalInfo
    @Inject lateinit var sendUnsyncedMedicalInfo: SendUnsyncedMedicalInfo
    @Inject lateinit var downloadMedicalInfo: DownloadMedicalInfo

    /**
     * A failure in any step ends the chain; the result is the download's value widened to Number.
     */
    override fun sync(): Single<Number> = Single.create(sendDeletedMedicalInfo)
            .flatMap { Single.create(sendUpdatedMedicalInfo) }
            .flatMap { Single.create(sendUnsyncedMedicalInfo) }
            .flatMap { Single.create(downloadMedicalInfo) }
            .map<Number> { it }
}
