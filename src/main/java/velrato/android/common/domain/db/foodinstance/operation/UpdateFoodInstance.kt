/*
 * Updates the food_instance rows that match a where clause and arguments from the caller, writing
 * the given column values.
 */
package velrato.android.common.domain.db.foodinstance.operation

import android.content.ContentValues

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class UpdateFoodInstance constructor(val contentValues: ContentValues, val whereClauseById: String,
                                     val whereArgsById: Array<String>) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        // Returns the number of rows changed. Each ? placeholder binds to whereArgsById in order.
        return database.update("food_instance", contentValues, whereClauseById, whereArgsById)
    }
}
