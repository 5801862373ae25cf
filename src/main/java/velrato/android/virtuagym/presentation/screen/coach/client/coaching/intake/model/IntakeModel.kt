/*
 * Gives the intake screen its data access: the injected medical info repository and mapper, the
 * last sync timestamp from app prefs, and inserting medical info through the mapper, which returns
 * a Single of Int.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import rx.Single
import javax.inject.Inject

class IntakeModel @Inject() constructor() {

    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var dataMapper: MedicalInfoDataMapper

    fun getLastSyncTimestamp(): Timestamp {
        return VelratoAppBase.prefs.getLastSyncTimestamp()
    }

    fun mapMedicalInfo(medicalInfo: MedicalInfo): Single<Int> {
        return dataMapper.insert(medicalInfo)
    }

}
