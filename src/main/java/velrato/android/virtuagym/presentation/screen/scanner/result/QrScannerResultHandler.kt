/*
 * Turns a finished scan into an action. handleResult first filters on the request and result
 * codes, then tries to read the text as JSON content. If that yields a model, the interactor
 * stores it on the io scheduler. Otherwise open() runs QRCodeParser on the io scheduler, bridging
 * its suspend call with runBlocking. Back on the main thread it opens an activity by definition
 * id, a workout looked up by plan id, or a scale measurement decoded from the code's result.
 */
package velrato.android.virtuagym.presentation.screen.scanner.result

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.qr.QRCodeParser
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.mapping.client.MappingApiClient
import velrato.android.features.neohealth.domain.model.onyx.response.NeoHealthOnyxMeasurement
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.scanner.JsonQrContentInteractor
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.scanner.ScannedContentSubscriber
import velrato.android.virtuagym.presentation.screen.scanner.model.QrContentJsonModel
import javax.inject.Inject

/**
 * Stores the exercises and body metrics of a scanned QR code, returned by [QrCaptureActivity]; any other code is
 * opened as [QRCodeParser] reads it.
 */
class QrScannerResultHandler @Inject constructor() {

    @Inject
    lateinit var interactor: JsonQrContentInteractor
    @Inject
    lateinit var navigator: Navigator
    /**
     * Provides the monolith Retrofit instance, from which open() creates the MappingApiClient that
     * it passes to QRCodeParser.
     */
    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient
    /**
     * Maps a scanned plan's remote id to the stored plan, whose local id then opens the workout
     * detail.
     */
    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    /**
     * Returns null when the result is not a scan, was cancelled or holds no readable content.
     */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Subscription? {
        // Any other request code, or a result that is not OK such as a cancelled scan, returns
        // null without reading the intent.
        if (requestCode != QrCaptureActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null
        }
        // A missing intent or missing scan text also ends here with null.
        val content = data?.getStringExtra(QrCaptureActivity.EXTRA_SCAN_RESULT) ?: return null
        // A JSON syntax error gives null, and so does Gson on empty input. Either way the content
        // falls back to open(), so codes that are not JSON take the parser path.
        val model = try {
            Gson().fromJson(content, QrContentJsonModel::class.java)
        } catch (e: JsonSyntaxException) {
            null
        } ?: return open(content)
        // Both callbacks are empty. The returned Subscription lets the caller unsubscribe from the
        // storing work.
        return Single.create(ScannedContentSubscriber<Any>(interactor, model))
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }

    /** An exercise's or a workout's code (or a machine's, looked up remotely) opens it; a scale's code, its measurement. */
    private fun open(content: String): Subscription =
        Single.fromCallable { runBlocking { QRCodeParser.parseQrCode(content, retrofitApiClient.monolith().create(MappingApiClient::class.java)) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ code ->
                when (code?.type) {
                    "activity" -> navigator.openActivityDetailByDefinition(code.id, ActivityFlowConfig.Builder().build())
                    "plan" -> planDefinitionRepository.selectByRemoteId(code.id).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ navigator.openWorkoutDetail(it.localId!!, Timestamp.now()) }, {})
                    "neo_health_scale_measurement" ->
                        navigator.openNeoHealthOnyxMeasurement(Gson().fromJson(code.result, NeoHealthOnyxMeasurement::class.java))
                }
            }, {})
}
