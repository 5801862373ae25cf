/*
 * Inserts a list of new medical info entries in one list transaction, turning each into content
 * values through the given mapper.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.db.medical.MedicalInfoTable
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class InsertMedicalInfo(items: List<MedicalInfo>, val mapper: Mapper.ContentValuesMapper<MedicalInfo>)
    : AsyncDatabaseListTransaction<MedicalInfo>(items) {
    /**
     * insert gives -1 on failure. In that case the entity keeps its local id and counts 0;
     * otherwise it takes the new row id and counts 1.
     */
    override fun itemValue(item: MedicalInfo): Int {
        val id = database.insert(MedicalInfoTable.TABLE_NAME, null, mapper.toContentValues(item))
        if (id > 0) item.localId = id
        return if (id > 0) 1 else 0
    }
}
