/*
 * Renders text as a QR code bitmap using ZXing: it encodes a square bit matrix at the requested
 * size and error-correction level, then copies set modules as black and unset ones as transparent
 * ARGB pixels.
 */
package velrato.android.common.data.qr

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import javax.inject.Inject

class QrCodeGenerator @Inject constructor() {

    fun generateBitmap(text: String, sizeInPx: Int, errorLevel: ErrorCorrectionLevel): Bitmap? {
        val hintMap = HashMap<EncodeHintType, Any>()
        hintMap[EncodeHintType.ERROR_CORRECTION] = errorLevel

        try {
            val bitMatrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, sizeInPx, sizeInPx, hintMap)

            // The pixel buffer and bitmap use the matrix's own dimensions rather than sizeInPx.
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                // Row-major layout: pixel (x, y) lands at y * width + x, matching the stride given
                // to setPixels.
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] = if (bitMatrix[x, y]) Color.BLACK else Color.TRANSPARENT
                }
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

}
