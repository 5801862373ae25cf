/*
 * Reads FoodBarcode rows through the Repository base class. This class only adds an injected
 * FoodBarcodeMapper on top of it.
 */
package velrato.android.common.domain.db.foodbarcode

import velrato.android.common.data.db.Repository
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.foodbarcode.FoodBarcodeMapper
import javax.inject.Inject

/** Reads food barcodes from the "food_barcode" table. */
class FoodBarcodeRepository @Inject constructor() : Repository<FoodBarcode>() {

    @Inject
    lateinit var mapper: FoodBarcodeMapper
}
