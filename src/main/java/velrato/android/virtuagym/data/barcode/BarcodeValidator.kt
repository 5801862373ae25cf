package velrato.android.virtuagym.data.barcode

import com.journeyapps.barcodescanner.BarcodeEncoder
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.logging.Logger
import javax.inject.Inject

class BarcodeValidator @Inject constructor() {

    // Throws an IllegalArgumentException when the id cannot be encoded as the given barcode type.
    fun validateBarcode(id: String, barcodeType: BarcodeType) {
        // Any failure is logged, then rethrown as IllegalArgumentException carrying the cause's
        // message, or "Invalid ID" when there is none.
        try {
            val barcodeFormat = barcodeType.toBarcodeFormat()
            BarcodeEncoder().encodeBitmap(id, barcodeFormat, 100, 100)
        } catch (e: Exception) {
            Logger.log(e)
            throw IllegalArgumentException(e.cause?.message ?: "Invalid ID")
        }

    }
}
