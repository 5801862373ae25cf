/*
 * Transaction that updates the plan instance rows matching the caller's where clause and arguments
 * with the given content values. The result is the number of rows changed.
 */
package velrato.android.activity_core.domain.db.planinstance.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class UpdatePlanInstance(val contentValues: ContentValues, val whereClause: String, val whereArgs: Array<String>) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.update(PlanInstanceTable.TABLE_NAME, contentValues, whereClause, whereArgs)
    }
}
