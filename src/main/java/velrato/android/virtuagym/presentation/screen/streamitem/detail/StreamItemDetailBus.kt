package velrato.android.virtuagym.presentation.screen.streamitem.detail

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject
import javax.inject.Inject

class StreamItemDetailBus @Inject constructor() : RxBus() {

    /**
     * Shared by all bus instances: a comment's author was tapped, with that user's id.
     */
    companion object {
        val userClickedSubject: PublishSubject<Int> = PublishSubject.create()
    }
}
