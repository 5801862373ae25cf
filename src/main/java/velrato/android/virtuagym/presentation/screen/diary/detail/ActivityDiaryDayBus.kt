package velrato.android.virtuagym.presentation.screen.diary.detail

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Event bus of the training details screen.
 */
class ActivityDiaryDayBus @Inject constructor() : RxBus() {

    /**
     * Emits the day whose list should scroll to its bottom after the next reload.
     */
    val scrollToBottomRequest: PublishSubject<Timestamp> = PublishSubject.create()
}
