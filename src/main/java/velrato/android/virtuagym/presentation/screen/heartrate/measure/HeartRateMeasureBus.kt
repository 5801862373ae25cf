package velrato.android.virtuagym.presentation.screen.heartrate.measure

import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.common.data.RxBus
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Events of a heart rate measurement, from the measuring screen to its pages. The subjects are
 * shared by every bus instance.
 */
class HeartRateMeasureBus @Inject constructor() : RxBus() {

    companion object {
        /** The device is connected and waits for its first sample. */
        val activatingObservable: PublishSubject<Any?> = PublishSubject.create()
        /** The connection was lost; the device is being connected again. */
        val connectingObservable: PublishSubject<Any?> = PublishSubject.create()
        /** The device measures; a session can be started. */
        val readyForHeartRateSessionObservable: PublishSubject<Any?> = PublishSubject.create()
        val sessionStartedObservable: PublishSubject<Any?> = PublishSubject.create()
        val sessionPausedObservable: PublishSubject<Any?> = PublishSubject.create()
        val heartRateReceivedObservable: PublishSubject<HeartRate> = PublishSubject.create()
        val heartRateValuesChangedObservable: PublishSubject<List<HeartRate>> = PublishSubject.create()
    }

    fun <T> subscribe(observable: PublishSubject<T>, action: (T) -> Unit): Subscription =
        subscribe(observable, Action1<T> { action(it) })
}
