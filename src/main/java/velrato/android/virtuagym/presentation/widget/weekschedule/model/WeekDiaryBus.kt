package velrato.android.virtuagym.presentation.widget.weekschedule.model

import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Tells the week schedule widget that the diary changed and its items must be reloaded.
 */
class WeekDiaryBus @Inject constructor() {

    companion object {
        @JvmField
        val sDiaryChangedObservable: PublishSubject<Any?> = PublishSubject.create()
    }
}
