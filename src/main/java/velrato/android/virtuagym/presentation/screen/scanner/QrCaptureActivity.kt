/*
 * Runs a one-shot camera scan. The first decoded code is returned as RESULT_OK with its text, and
 * the activity then finishes. The scanner's camera follows the activity through resume and pause.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Scans a QR code with the camera and returns its text under [EXTRA_SCAN_RESULT].
 */
class QrCaptureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_capture)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)

        // decodeSingle stops decoding after one result, so this callback runs once per scan.
        findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).decodeSingle(BarcodeCallback { result ->
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SCAN_RESULT, result.text))
            finish()
        })
    }

    override fun onResume() {
        super.onResume()
        // The camera runs only between resume() and pause(). Without these calls the preview would
        // not start, or it would keep the camera after the activity leaves the foreground.
        findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).resume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).pause()
    }

    companion object {
        /**
         * Callers start this activity with REQUEST_CODE. QrScannerResultHandler returns null for
         * any result that carries a different code.
         */
        const val REQUEST_CODE = 5
        const val EXTRA_SCAN_RESULT = "extra_scan_result"
    }
}
