package velrato.android.virtuagym.presentation.navigation

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Bus shared by the deeplink handler and the home screen: app links that the home screen itself
 * acts on (the club Wi-Fi and virtual cycling tiles). The subjects are shared by all instances.
 */
class DeeplinkBus @Inject constructor() : RxBus() {

    companion object {
        @JvmField
        val merakiWifiObservable: PublishSubject<Int> = PublishSubject.create()

        @JvmField
        val virtualCyclingObservable: PublishSubject<Int> = PublishSubject.create()
    }

    fun postMerakiWifi(id: Int) = merakiWifiObservable.onNext(id)

    fun postVirtualCycling(id: Int) = virtualCyclingObservable.onNext(id)

    fun subscribeMerakiWifi(action: Action1<Any>): Subscription = subscribe(merakiWifiObservable, action)

    fun subscribeVirtualCycling(action: Action1<Any>): Subscription = subscribe(virtualCyclingObservable, action)
}
