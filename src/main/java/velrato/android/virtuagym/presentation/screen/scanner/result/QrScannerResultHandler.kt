package velrato.android.virtuagym.presentation.screen.scanner.result

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers
import velrato.android.virtuagym.presentation.screen.scanner.JsonQrContentInteractor
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.scanner.ScannedContentSubscriber
import velrato.android.virtuagym.presentation.screen.scanner.model.QrContentJsonModel
import javax.inject.Inject

/**
 * Stores the exercises and body metrics of a scanned QR code, returned by [QrCaptureActivity].
 */
class QrScannerResultHandler @Inject constructor() {

    @Inject
    lateinit var interactor: JsonQrContentInteractor

    /**
     * Returns null when the result is not a scan, was cancelled or holds no readable content.
     */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Subscription? {
        if (requestCode != QrCaptureActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null
        }
        val content = data?.getStringExtra(QrCaptureActivity.EXTRA_SCAN_RESULT) ?: return null
        val model = try {
            Gson().fromJson(content, QrContentJsonModel::class.java)
        } catch (e: JsonSyntaxException) {
            null
        } ?: return null
        return Single.create(ScannedContentSubscriber<Any>(interactor, model))
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }
}
