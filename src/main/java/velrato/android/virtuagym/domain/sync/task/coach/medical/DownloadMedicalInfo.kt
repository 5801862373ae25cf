/*
 * Syncs the selected coach client's medical info from the API into local storage as an Rx Single
 * that emits a Long. call() finds the selected client, then hands it and the subscriber to
 * downloadMedicalInfoForCoachClient. That method reads the client's last sync timestamp, downloads
 * the changes and splits them into deletions and inserts or updates. It runs those local writes as
 * two coroutines and waits for both. Only then does it pass the subscriber to the timestamp update
 * step.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.DeleteMedicalInfoByRemoteId
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.db.medical.operation.UpdateMedicalInfoByRemoteId
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.virtuagym.domain.sync.timestamptracker.coach.CoachClientOnSuccessUpdateSyncTimestamp
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

/**
 * Used to download medical info from the [MedicalInfoApiRequester] for the selected
 * coach client and to insert, update or delete the locally stored medical info accordingly.
 */
class DownloadMedicalInfo @Inject constructor() : Single.OnSubscribe<Long> {

    /**
     * These fields are filled by field injection. Reading any of them before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var requester: MedicalInfoApiRequester

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper

    @Inject
    lateinit var repository: MedicalInfoRepository

    /**
     * Downloads all medical info of a coach client from the API changed since the last sync,
     * deletes the entries marked as deleted and inserts or updates the others.
     */
    suspend fun downloadMedicalInfoForCoachClient(coachClient: CoachClient, singleSubscriber: SingleSubscriber<in Long>) {
        val optionMedicalInfo = CoachClientSyncTimestampTracker.Options.MEDICAL_INFO
        // Throws if the client has no memberId; call() reports that through OnSyncError.
        val lastSync = CoachClientSyncTimestampTracker.getLastSyncTimestamp(optionMedicalInfo, coachClient.memberId!!).getMillis()
        val downloadedMedicalInfo: List<MedicalInfo> = requester.get(coachClient, lastSync)

        runBlocking {
            val medicalInfoToDelete = ArrayList<MedicalInfo>()
            val medicalInfoToInsertUpdate = ArrayList<MedicalInfo>()
            // Splits on the deleted flag, so each downloaded entry goes into exactly one of the
            // two lists.
            downloadedMedicalInfo.forEach { medicalInfo ->
                if (medicalInfo.deleted) medicalInfoToDelete.add(medicalInfo)
                else medicalInfoToInsertUpdate.add(medicalInfo)
            }
            val deletionJob = async {
                dataMapper.run { DeleteMedicalInfoByRemoteId(medicalInfoToDelete).execute() }
            }
            val insertUpdateJob = async {
                medicalInfoToInsertUpdate.forEach { medicalInfo: MedicalInfo ->
                    val localMedicalInfo = repository.findByGuid(medicalInfo.guid!!)

                    if (localMedicalInfo != null) {
                        UpdateMedicalInfoByRemoteId(medicalInfo, dataMapper.medicalInfoMapper).execute()
                    } else {
                        InsertMedicalInfo(listOf(medicalInfo), dataMapper.medicalInfoMapper).execute()
                    }
                }
            }
            // Both jobs are awaited inside runBlocking, so every local write has finished before
            // the timestamp step below runs.
            deletionJob.await()
            insertUpdateJob.await()
        }
        // If anything above throws, this step is never reached.
        CoachClientOnSuccessUpdateSyncTimestamp<Any>(singleSubscriber, "coach client medical info sync finished", coachClient.memberId!!, optionMedicalInfo).call()
    }

    override fun call(singleSubscriber: SingleSubscriber<in Long>) {
        // runBlocking keeps the subscribing thread blocked until the sync or the error handling
        // completes.
        runBlocking {
            try {
                val selectedClient = coachClientRepository.findSelectedAsync()
                if (selectedClient != null) {
                    downloadMedicalInfoForCoachClient(selectedClient, singleSubscriber)
                } else {
                    // With no selected client, it emits 0L and no timestamp is read or updated.
                    singleSubscriber.onSuccess(0L)
                }
            } catch (t: Throwable) {
                // Any failure, including the memberId and guid null checks, goes to the subscriber
                // through OnSyncError instead of escaping call().
                OnSyncError(singleSubscriber).call(t)
            }
        }
    }
}
