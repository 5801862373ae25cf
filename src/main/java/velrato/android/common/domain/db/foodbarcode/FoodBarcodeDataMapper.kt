/*
 * Offers one write on food barcodes: clearing a barcode's dirty flag through SetFoodBarcodeClean,
 * handed back as that operation's Single.
 */
package velrato.android.common.domain.db.foodbarcode

import velrato.android.common.domain.db.foodbarcode.operation.SetFoodBarcodeClean
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.foodbarcode.FoodBarcodeMapper
import javax.inject.Inject

/** Writes food barcodes to the "food_barcode" table. */
class FoodBarcodeDataMapper @Inject constructor() {

    @Inject
    lateinit var mapper: FoodBarcodeMapper

    /**
     * The barcode's localId picks the row that SetFoodBarcodeClean updates.
     */
    fun setClean(foodBarcode: FoodBarcode) = SetFoodBarcodeClean(foodBarcode).toSingle()
}
