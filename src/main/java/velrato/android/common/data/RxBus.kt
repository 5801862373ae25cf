/*
 * Base for event buses that attach actions to publish subjects.
 */
package velrato.android.common.data

import velrato.android.common.data.rxjava.OnErrorLogException

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subjects.PublishSubject

abstract class RxBus {

    @Suppress("UNCHECKED_CAST")
    fun subscribe(observable: PublishSubject<*>, action: Action1<*>): Subscription {
        // Subscription and delivery both run on the Android main thread; errors go to
        // OnErrorLogException.
        return observable
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action as Action1<Any?>, OnErrorLogException())
    }
}
