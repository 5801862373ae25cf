/*
 * Writes an entry's values over the stored row that has the same guid, and returns the number of
 * rows updated. The result is 0 when no stored row has that guid.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.db.medical.MedicalInfoTable
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/** Overwrites the stored entry with the same guid; its local _id and client are kept. */
class UpdateMedicalInfoByRemoteId(val medicalInfo: MedicalInfo, val mapper: Mapper.ContentValuesMapper<MedicalInfo>)
    : AsyncDatabaseTransaction() {
    override fun sumItems(): Int {
        val values = mapper.toContentValues(medicalInfo)
        // With _id and local_member_id removed, the update never changes the row's key or its link
        // to a client, whatever the entity holds.
        values.remove("_id")
        values.remove("local_member_id")
        return database.update(MedicalInfoTable.TABLE_NAME, values, "guid = ?", arrayOf(medicalInfo.guid.toString()))
    }
}
