package velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject

import velrato.android.common.data.RxBus

/**
 * Tells the club finder that a back press closed its open footer.
 */
class FragmentBackStackHandlerBus : RxBus() {
    companion object {
        @JvmField val sOnBackStackPopped: PublishSubject<Unit?> = PublishSubject.create()
    }

    fun subscribeOnBackStackPopped(action: Action1<Unit?>): Subscription = subscribe(sOnBackStackPopped, action)
}
