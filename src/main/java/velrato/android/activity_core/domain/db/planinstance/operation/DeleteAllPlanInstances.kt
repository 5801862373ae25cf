/*
 * Transaction that deletes every plan instance row. A null where clause matches all rows, and the
 * count deleted is returned.
 */
package velrato.android.activity_core.domain.db.planinstance.operation

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllPlanInstances : AsyncDatabaseTransaction() {

    override fun sumItems(): Int = database.delete(PlanInstanceTable.TABLE_NAME, null, null)
}
