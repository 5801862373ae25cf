package velrato.android.features.neohealth.domain.model.onyx.model

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject

/** Carries the weighings of the scale to the measuring screen. */
class NeoHealthOnyxMeasurementBus : RxBus() {
    companion object {
        val subject: PublishSubject<Any> = PublishSubject.create()
    }
}
