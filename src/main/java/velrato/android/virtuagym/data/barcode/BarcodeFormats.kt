package velrato.android.virtuagym.data.barcode

import com.google.zxing.BarcodeFormat
import velrato.android.common.data.barcode.BarcodeType

/**
 * The ZXing format a check-in barcode of this type is encoded in.
 */
fun BarcodeType.toBarcodeFormat(): BarcodeFormat = when (this) {
    BarcodeType.CODE_39 -> BarcodeFormat.CODE_39
}
