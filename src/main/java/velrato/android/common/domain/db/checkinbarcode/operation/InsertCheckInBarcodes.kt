/*
 * Inserts each barcode as one check_in_barcode row built by CheckInBarcodeMapper.toContentValues.
 * Each barcode counts 1 when its insert succeeds and 0 when insert returns -1.
 */
package velrato.android.common.domain.db.checkinbarcode.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import javax.inject.Inject

/**
 * Inserts the given check-in barcodes into the local table.
 */
class InsertCheckInBarcodes(barcodes: List<CheckInBarcode>) :
    AsyncDatabaseListTransaction<CheckInBarcode>(barcodes) {

    @Inject
    lateinit var mapper: CheckInBarcodeMapper

    /**
     * Assigning the mapper here lets itemValue work even when no injection happens; an injector
     * may still replace it later.
     */
    init {
        mapper = CheckInBarcodeMapper()
    }

    override fun itemValue(item: CheckInBarcode): Int {
        val insertedId = database.insert("check_in_barcode", null, mapper.toContentValues(item))
        return if (insertedId > 0) 1 else 0
    }
}
