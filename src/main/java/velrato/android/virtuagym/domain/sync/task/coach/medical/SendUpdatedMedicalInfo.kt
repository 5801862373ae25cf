/*
 * Puts each medical-info record that findUpdated returns to the server, one request per record,
 * and marks it clean through the data mapper once the server accepts it. The loop is the block
 * given to runSyncSteps.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import rx.Single
import rx.SingleSubscriber
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.common.domain.sync.task.runSyncSteps
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Sends the medical info changed locally that the server already knows, and marks it clean.
 */
class SendUpdatedMedicalInfo @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var medicalInfoApiRequester: MedicalInfoApiRequester
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Long>) = runSyncSteps(singleSubscriber, "updated medical info sent") {
        medicalInfoRepository.findUpdated().forEach { medicalInfo ->
            try {
                val response = medicalInfoApiRequester.put(medicalInfo)
                // Only a successful response clears the record; on an error status its state is
                // left unchanged and nothing is retried in this run.
                if (response.isSuccessful) {
                    medicalInfoDataMapper.markClean(medicalInfo)
                }
            } catch (t: Throwable) {
                // A throw for one record is logged and swallowed, so the records after it are
                // still sent.
                Logger.log(t)
            }
        }
    }
}
