package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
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

    /** Stores the guid the server gave a new entry, which is then in sync. */
    suspend fun updateGuid(medicalInfo: MedicalInfo, guid: String) {
        medicalInfo.guid = guid
        markClean(medicalInfo)
    }

    /** Marks the entry in sync: its stored row (by local id) takes its values with dirty cleared. */
    suspend fun markClean(medicalInfo: MedicalInfo) {
        medicalInfo.dirty = false
        object : AsyncDatabaseTransaction() {
            override fun sumItems() = database.update(MedicalInfoTable.TABLE_NAME, medicalInfoMapper.toContentValues(medicalInfo),
                    entityIdSelection("_id", medicalInfo.localId), entityIdArgs(medicalInfo.localId))
        }.execute()
    }
}
