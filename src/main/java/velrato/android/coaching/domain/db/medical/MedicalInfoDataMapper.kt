package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.DataMapper
import rx.Single
import javax.inject.Inject

class MedicalInfoDataMapper @Inject constructor() : DataMapper() {

    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var medicalInfoMapper: MedicalInfoMapper

    /** Stores a new entry for the selected client; emits the number of rows written. */
    fun insert(medicalInfo: MedicalInfo): Single<Int> {
        if (medicalInfo.localMemberId == null) medicalInfo.localMemberId = coachClientRepository.localMemberId
        medicalInfo.dirty = true
        return InsertMedicalInfo(listOf(medicalInfo), medicalInfoMapper).toSingle().map { (it as Number).toInt() }
    }
}
