/*
 * Records the server-assigned portion id on the local food_portion row found by _id and sets
 * timestamp_edit to the current time in milliseconds. It returns the number of rows updated.
 */
package velrato.android.common.domain.db.foodportion.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodportion.FoodPortion

class SetRemoteId(val foodPortion: FoodPortion, val remotePortionId: Long) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        // Do not create empty values
        if (remotePortionId <= 0) {
            return 0
        }

        val values = ContentValues()
        values.put("portion_id", remotePortionId)
        // This runs only for a positive id, so a rejected id leaves the edit time unchanged.
        values.put("timestamp_edit", Timestamp.now().getMillis())
        return database.update("food_portion", values, entityIdSelection("_id", foodPortion.localId), entityIdArgs(foodPortion.localId))
    }
}
