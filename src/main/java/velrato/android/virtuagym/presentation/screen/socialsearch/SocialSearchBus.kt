package velrato.android.virtuagym.presentation.screen.socialsearch

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject
import javax.inject.Inject

class SocialSearchBus @Inject constructor() : RxBus() {

    /**
     * Shared by every bus instance: the search bar publishes each query, the result pages listen.
     */
    companion object {
        val sOnQueryChangedObservable: PublishSubject<String> = PublishSubject.create()
    }
}
