/*
 * Removes every row of the food_instance table.
 */
package velrato.android.common.domain.db.foodinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllFoodInstances : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        // A null where clause matches all rows.
        return database.delete("food_instance", null, null)
    }
}
