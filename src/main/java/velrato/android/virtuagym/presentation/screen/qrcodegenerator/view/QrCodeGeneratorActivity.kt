/*
 * Renders the text from the intent as a QR bitmap sized to two thirds of the screen width, using
 * error correction level M.
 */
package velrato.android.virtuagym.presentation.screen.qrcodegenerator.view

import android.os.Bundle
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import velrato.android.common.data.qr.QrCodeGenerator
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_qr_code_generator.*
import javax.inject.Inject

/**
 * Shows the text given in the intent as a QR code.
 */
class QrCodeGeneratorActivity : BaseActivity() {

    @Inject lateinit var qrCodeGenerator: QrCodeGenerator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before qrCodeGenerator is used below.
        Injector.getActivityComponent(this).injectQrCodeGeneratorActivity(this)
        setContentView(R.layout.activity_qr_code_generator)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        val text = intent.getStringExtra("extra_qr_code_text") ?: ""
        // Integer arithmetic: a 1080 px wide screen gives 1080 * 2 / 3 = 720 px. Multiplying
        // before dividing keeps the result from being truncated twice.
        val size = resources.displayMetrics.widthPixels * 2 / 3
        qr_code_image.setImageBitmap(qrCodeGenerator.generateBitmap(text, size, ErrorCorrectionLevel.M))
    }
}
