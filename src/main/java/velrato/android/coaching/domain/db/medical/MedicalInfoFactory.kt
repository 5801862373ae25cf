package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/** Builds medical info entries for the selected client. */
class MedicalInfoFactory @Inject constructor() {
    @Inject lateinit var coachClientRepository: CoachClientRepository

    /** A new, not yet synced entry; the newest entry of a type is the one shown. */
    fun create(type: MedicalInfoType, value: String?): MedicalInfo {
        val now = Timestamp.now()
        return MedicalInfo(null, null, coachClientRepository.localMemberId, coachClientRepository.memberId,
                type, value, now, now, false, true)
    }
}
