/*
 * Stores a server-assigned plan id on the local food_plan row whose _id matches the plan's local
 * id, and clears its dirty flag.
 */
package velrato.android.common.domain.db.foodplan.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.foodplan.FoodPlan

class SetRemoteId(val foodPlan: FoodPlan, val remotePlanId: Long) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        // Do not create empty values
        if (remotePlanId <= 0) {
            return 0
        }

        val values = ContentValues()
        values.put("id", remotePlanId)
        values.put("dirty", 0) // mark as not dirty
        // Returns the number of rows updated, which is 0 when no row has that local _id.
        return database.update("food_plan", values, entityIdSelection("_id", foodPlan.localId), entityIdArgs(foodPlan.localId))
    }
}
