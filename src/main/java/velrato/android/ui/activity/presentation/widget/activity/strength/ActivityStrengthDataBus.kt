package velrato.android.ui.activity.presentation.widget.activity.strength

import rx.subjects.PublishSubject
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.RxBus
import javax.inject.Inject

/** Publishes the strength activity the player shows, for the strength data view. */
class ActivityStrengthDataBus @Inject constructor() : RxBus() {

    companion object {
        val activityInfoSubject: PublishSubject<ActivityInfo> = PublishSubject.create()
        val startEditingSubject: PublishSubject<Int> = PublishSubject.create()
    }

    fun publish(activityInfo: ActivityInfo) {
        activityInfoSubject.onNext(activityInfo)
    }

    /** The user started editing the set at position. */
    fun publishStartEditing(position: Int) {
        startEditingSubject.onNext(position)
    }
}
