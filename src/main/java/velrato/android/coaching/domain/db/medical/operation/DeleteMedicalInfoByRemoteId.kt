/*
 * Removes the local rows whose guid matches each given entry's guid.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.db.medical.MedicalInfoTable
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/** Deletes the stored entries with the guids of the given ones. */
class DeleteMedicalInfoByRemoteId(items: List<MedicalInfo>) : AsyncDatabaseListTransaction<MedicalInfo>(items) {
    /**
     * Each item yields the number of rows its guid matched, which is 0 when none matched.
     */
    override fun itemValue(item: MedicalInfo): Int =
            database.delete(MedicalInfoTable.TABLE_NAME, "guid = ?", arrayOf(item.guid.toString()))
}
