/*
 * Deletes food_instance rows whose inst_id equals the remote id of each listed instance.
 * FoodInstanceDataMapper.deleteFoodInstance uses it for a single instance.
 */
package velrato.android.common.domain.db.foodinstance.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.foodinstance.FoodInstance

class DeleteFoodInstancesByRemoteId(foodInstances: List<FoodInstance>) : AsyncDatabaseListTransaction<FoodInstance>(
        foodInstances) {

    override fun itemValue(item: FoodInstance): Int {
        val idColumnName = "inst_id"
        val idValue = item.remoteId
        // Every row that shares the remote id is removed and counted.
        return database.delete("food_instance", entityIdSelection(idColumnName, idValue),
                entityIdArgs(idValue))
    }
}
