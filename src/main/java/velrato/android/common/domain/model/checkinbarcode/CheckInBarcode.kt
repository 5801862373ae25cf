package velrato.android.common.domain.model.checkinbarcode

import velrato.android.common.data.barcode.BarcodeType

/** A barcode the user shows at the club's entrance to check in. */
class CheckInBarcode(
    @JvmField val id: Long,
    @JvmField val value: String?,
    @JvmField val barcodeType: BarcodeType?,
    @JvmField val name: String?
)
