package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import javax.inject.Inject

/**
 * Where the selected client's medical info is read and saved.
 */
class MedicalInfoModel @Inject constructor() {
    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var medicalInfoDataMapper: MedicalInfoDataMapper
}
