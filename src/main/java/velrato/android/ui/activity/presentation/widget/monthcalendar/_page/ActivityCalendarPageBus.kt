package velrato.android.ui.activity.presentation.widget.monthcalendar._page

import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/** Days clicked in the month calendar pages. */
class ActivityCalendarPageBus @Inject constructor() : RxBus() {

    companion object {
        val sDayClickedObservable: PublishSubject<Timestamp> = PublishSubject.create()
    }

    fun <T> subscribe(subject: PublishSubject<T>, action: (T) -> Unit): Subscription = subject.subscribe { action(it) }
}
