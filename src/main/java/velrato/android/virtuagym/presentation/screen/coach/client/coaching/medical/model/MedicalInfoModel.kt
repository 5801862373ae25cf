package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import rx.Single
import javax.inject.Inject

/**
 * Where the selected client's medical info is read and saved: one entry per field, the newest one
 * of each type counting.
 */
class MedicalInfoModel @Inject constructor() {
    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper
    @Inject lateinit var medicalInfoFactory: MedicalInfoFactory

    /** The newest value of each medical field that has one. */
    fun loadValues(): Single<Map<MedicalInfoType, String?>> = Single.zip(MEDICAL_TYPES.map { type ->
        medicalInfoRepository.find(medicalInfoRepository.selectByType(type).orderBy("timestamp_created DESC").limit(1).build())
    }) { rows -> rows.mapNotNull { it as MedicalInfo? }.filter { it.type != null }.associate { it.type!! to it.value } }

    /** Stores the values as new entries; emits the number of rows written. */
    fun saveValues(values: Map<MedicalInfoType, String?>): Single<Int> = Single.zip(values.map { (type, value) ->
        medicalInfoDataMapper.insert(medicalInfoFactory.create(type, value))
    }) { counts -> counts.sumOf { it as Int } }

    companion object {
        val MEDICAL_TYPES = listOf(MedicalInfoType.EMERGENCY_CONTACT_NAME, MedicalInfoType.EMERGENCY_CONTACT_PHONE,
                MedicalInfoType.CHRONIC_DISEASES, MedicalInfoType.CHRONIC_DISEASES_DESCRIPTION, MedicalInfoType.INJURIES,
                MedicalInfoType.INJURIES_DESCRIPTION)
    }
}
