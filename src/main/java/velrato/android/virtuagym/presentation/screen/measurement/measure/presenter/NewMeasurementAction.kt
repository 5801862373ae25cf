/*
 * Handles a new Onyx measurement event: it decodes the raw bytes with the presenter's decoder,
 * then closes the current screen without animation and opens the measurement screen with the
 * decoded item.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.presenter

import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet
import velrato.android.features.neohealth.domain.model.onyx.NeoHealthOnyxNewMeasurement
import velrato.android.logging.Logger
import rx.functions.Action1

class NewMeasurementAction(private val presenter: NeoHealthOnyxMeasurePresenter): Action1<Any> {

    override fun call(data: Any?) {
        val measurement = data as NeoHealthOnyxNewMeasurement

        // Any exception here, from decoding or from navigation, is caught and only logged, with
        // the bytes wrapped in a Packet.
        try {
            val item = presenter.measurementDecoder.decode(measurement.bytes)
            presenter.navigator.finishActivityWithoutAnimation()
            presenter.navigator.openNeoHealthOnyxMeasurement(item)
        }
        catch (exception: Exception) {
            Logger.log("INVALID MEASUREMENT : " + Packet(measurement.bytes))
        }
    }
}
