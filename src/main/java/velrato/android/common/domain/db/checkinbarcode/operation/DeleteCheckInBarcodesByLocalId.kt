package velrato.android.common.domain.db.checkinbarcode.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode

/**
 * Deletes check-in barcodes by their local db id (the row id from the table), not by barcode
 * value.
 */
class DeleteCheckInBarcodesByLocalId(barcodes: List<CheckInBarcode>) :
    AsyncDatabaseListTransaction<CheckInBarcode>(barcodes) {

    /**
     * Returns the rows removed for this item, 0 when no row has that local id.
     */
    override fun itemValue(item: CheckInBarcode): Int {
        return database.delete(
            "check_in_barcode",
            entityIdSelection("_id", item.id),
            entityIdArgs(item.id)
        )
    }
}
