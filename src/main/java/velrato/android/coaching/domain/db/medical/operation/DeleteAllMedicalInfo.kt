/*
 * Removes every medical info row, for all clients, in one transaction; the result is the deleted
 * row count.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.db.medical.MedicalInfoTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllMedicalInfo : AsyncDatabaseTransaction() {
    override fun sumItems() = database.delete(MedicalInfoTable.TABLE_NAME, null, null)
}
