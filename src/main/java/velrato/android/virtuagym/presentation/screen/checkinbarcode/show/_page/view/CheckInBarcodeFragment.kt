/*
 * Reads a barcode's value and name from the arguments and shows both. The value is encoded as
 * CODE_39 with ZXing into a bit matrix, which is copied pixel by pixel into a bitmap shown in the
 * image view.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_check_in_barcode.*

/**
 * One check-in barcode, drawn to be scanned at the club's entrance.
 */
class CheckInBarcodeFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).injectCheckInBarcodeFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_in_barcode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing value falls back to an empty string instead of null.
        val value = requireArguments().getString(EXTRA_VALUE) ?: ""
        barcode_name.text = requireArguments().getString(EXTRA_NAME)
        barcode_value.text = value
        // 600x200 is the requested size. ZXing throws for content that CODE_39 cannot hold.
        val matrix = MultiFormatWriter().encode(value, BarcodeFormat.CODE_39, 600, 200)
        // The bitmap is sized from the matrix, not the request, because ZXing may return a wider
        // matrix. RGB_565 is enough for black and white.
        val bitmap = android.graphics.Bitmap.createBitmap(matrix.width, matrix.height, android.graphics.Bitmap.Config.RGB_565)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                // Set bits become black and clear bits white.
                bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
            }
        }
        barcode_image.setImageBitmap(bitmap)
    }

    companion object {
        const val EXTRA_VALUE = "extra_barcode_value"
        const val EXTRA_NAME = "extra_barcode_name"
    }
}
