/*
 * Sets the dirty column of one food_barcode row to 0 inside an AsyncDatabaseTransaction. The row
 * is the one whose _id equals the barcode's local id.
 */
package velrato.android.common.domain.db.foodbarcode.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.foodbarcode.FoodBarcode

/** Marks [foodBarcode] as sent, so it is not sent again. */
class SetFoodBarcodeClean(val foodBarcode: FoodBarcode) : AsyncDatabaseTransaction() {
    override fun sumItems(): Int {
        val values = ContentValues()
        // Only dirty is in values, so the update leaves every other column of the row as it is.
        values.put("dirty", 0)
        // update returns the number of rows changed, which is 0 when no row has that _id.
        return database.update("food_barcode", values, entityIdSelection("_id", foodBarcode.localId), entityIdArgs(foodBarcode.localId))
    }
}
