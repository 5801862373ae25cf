/*
 * Deletes every row of food_portion and returns the number of rows removed.
 */
package velrato.android.common.domain.db.foodportion.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllFoodPortions : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete("food_portion", null, null)
    }
}
