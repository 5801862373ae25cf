/*
 * Goes through every locally deleted entry inside runSyncSteps and asks the server to delete it;
 * an entry is removed locally only after a successful response.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import rx.Single
import rx.SingleSubscriber
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.DeleteMedicalInfoByRemoteId
import velrato.android.common.domain.sync.task.runSyncSteps
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Deletes on the server the medical info deleted locally, then removes it from the local store.
 */
class SendDeletedMedicalInfo @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var medicalInfoApiRequester: MedicalInfoApiRequester
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Long>) = runSyncSteps(singleSubscriber, "deleted medical info sent") {
        medicalInfoRepository.findDeleted().forEach { medicalInfo ->
            try {
                val response = medicalInfoApiRequester.delete(medicalInfo)
                // A response that is not successful leaves the entry in the local store for a
                // later run.
                if (response.isSuccessful) {
                    // The local removal is keyed on the remote id, as the operation's name states.
                    DeleteMedicalInfoByRemoteId(listOf(medicalInfo)).execute()
                }
            } catch (t: Throwable) {
                // One failing entry does not stop the others.
                Logger.log(t)
            }
        }
    }
}
