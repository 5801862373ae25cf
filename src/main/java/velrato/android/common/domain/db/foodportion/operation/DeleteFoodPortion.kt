/*
 * Deletes the single food_portion row whose _id equals the portion's local id and returns the
 * count deleted, 0 if none matched.
 */
package velrato.android.common.domain.db.foodportion.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.foodportion.FoodPortion

class DeleteFoodPortion(val foodPortion: FoodPortion) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        // Delete food portion
        return database.delete("food_portion", entityIdSelection("_id", foodPortion.localId), entityIdArgs(foodPortion.localId))
    }
}
