/*
 * Posts each medical-info record that findUnsynced returns to the server for the selected coach
 * client, one request per record, and writes the guid from the response back through the data
 * mapper. The loop is the block handed to runSyncSteps together with the subscriber and a label. A
 * failure on one record is logged and the loop goes on, so one bad record does not hold back the
 * rest.
 */
package velrato.android.virtuagym.domain.sync.task.coach.medical

import rx.Single
import rx.SingleSubscriber
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.common.domain.sync.task.runSyncSteps
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Posts the medical info created locally, which has no guid from the server yet, and stores the
 * guid the server gives it.
 */
class SendUnsyncedMedicalInfo @Inject constructor() : Single.OnSubscribe<Long> {

    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var medicalInfoApiRequester: MedicalInfoApiRequester
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper

    override fun call(singleSubscriber: SingleSubscriber<in Long>) = runSyncSteps(singleSubscriber, "unsynced medical info sent") {
        // With no selected coach client the loop is skipped and the block returns without posting
        // anything.
        val coachClient = coachClientRepository.findSelectedAsync()
        if (coachClient != null) {
            medicalInfoRepository.findUnsynced().forEach { medicalInfo ->
                try {
                    val response = medicalInfoApiRequester.post(coachClient, medicalInfo)
                    // Safe calls turn a missing body or result into a null guid instead of an
                    // exception.
                    val guid = response.body()?.result?.guid
                    // Both checks are needed: an error status, or a success without a guid, leaves
                    // the record as it was.
                    if (response.isSuccessful && guid != null) {
                        medicalInfoDataMapper.updateGuid(medicalInfo, guid)
                    }
                } catch (t: Throwable) {
                    // Errors are logged per record and not rethrown, so runSyncSteps never sees
                    // them.
                    Logger.log(t)
                }
            }
        }
    }
}
