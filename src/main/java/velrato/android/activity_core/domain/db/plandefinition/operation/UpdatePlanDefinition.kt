/*
 * Applies a single update to the "plan" table using the caller's values, where clause and
 * arguments, and reports how many rows changed.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class UpdatePlanDefinition(val contentValues: ContentValues, val whereClauseById: String, val whereArgsById: Array<String>) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.update("plan", contentValues, whereClauseById, whereArgsById)
    }
}
