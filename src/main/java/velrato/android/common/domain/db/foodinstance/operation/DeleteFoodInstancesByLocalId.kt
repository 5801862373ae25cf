/*
 * Deletes food_instance rows whose _id equals the local id of each listed instance, one delete per
 * item.
 */
package velrato.android.common.domain.db.foodinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.foodinstance.FoodInstance

class DeleteFoodInstancesByLocalId(foodInstances: List<FoodInstance> = emptyList()) : AsyncDatabaseListTransaction<FoodInstance>(
        foodInstances) {

    override fun itemValue(item: FoodInstance): Int {
        val idColumnName = "_id"
        val idValue = item.localId
        // Returns how many rows this item's delete removed, which is 0 when no row has that local
        // id.
        return database.delete("food_instance", entityIdSelection(idColumnName, idValue), entityIdArgs(idValue))
    }
}
