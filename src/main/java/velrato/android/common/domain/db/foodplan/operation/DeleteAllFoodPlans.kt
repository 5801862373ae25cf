/*
 * Removes every row from food_plan and returns the number of rows deleted.
 */
package velrato.android.common.domain.db.foodplan.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

class DeleteAllFoodPlans : AsyncDatabaseTransaction() {

    override fun sumItems(): Int = database.delete("food_plan", null, null)
}
