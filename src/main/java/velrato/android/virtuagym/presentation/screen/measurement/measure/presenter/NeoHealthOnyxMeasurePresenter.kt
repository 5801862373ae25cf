/*
 * Adds a main-thread listener on the shared Onyx measurement subject to the model's subscriptions,
 * then has the model send the user data. stopMeasuring clears those subscriptions, so the listener
 * lives only between a start and a stop.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.presenter

import rx.android.schedulers.AndroidSchedulers
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.neohealth.domain.model.onyx.response.NeoHealthOnyxMeasurementResponseDecoder
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.measurement.measure.model.NeoHealthOnyxMeasureModel
import javax.inject.Inject

/**
 * Connects to the scale with the user's data and waits for a measurement, which opens the result.
 */
class NeoHealthOnyxMeasurePresenter @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var model: NeoHealthOnyxMeasureModel

    @Inject
    lateinit var measurementDecoder: NeoHealthOnyxMeasurementResponseDecoder

    /**
     * The listener is added before sendUserData, so it is already in place when the scale answers.
     */
    fun startMeasuring() {
        model.subscriptions.add(
            NeoHealthOnyxMeasurementBus.subject.observeOn(AndroidSchedulers.mainThread()).subscribe(NewMeasurementAction(this))
        )
        model.sendUserData()
    }

    /**
     * Clearing the model's subscriptions removes the listener; a later startMeasuring adds a new
     * one.
     */
    fun stopMeasuring() {
        model.subscriptions.clear()
    }
}
