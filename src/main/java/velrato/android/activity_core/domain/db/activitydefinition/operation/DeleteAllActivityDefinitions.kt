/*
 * Empties the instructions table and then the activitydef table, and returns only the number of
 * activitydef rows deleted.
 */
package velrato.android.activity_core.domain.db.activitydefinition.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllActivityDefinitions : AsyncDatabaseTransaction() {

    override fun sumItems() : Int {
        database.delete(
                "instructions",
                null,
                null)
        return database.delete("activitydef", null, null)
    }

}
