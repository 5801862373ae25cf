package velrato.android.ui.activity.presentation.widget.activity.cardio

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/** Bus of the cardio data view: the user started editing a value. */
class ActivityCardioDataBus @Inject constructor() : RxBus() {

    companion object {
        val startEditingSubject: PublishSubject<Void?> = PublishSubject.create()
    }

    fun publishStartEditing() {
        startEditingSubject.onNext(null)
    }
}
