/*
 * Shares three process-wide publish subjects for the activate-client card's clicks and lets
 * callers attach a typed action to any of them. Subscribers only receive clicks posted after they
 * subscribe.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Clicks on the activate-client card: send invitation, activate manually, and item clicks that
 * close the card.
 */
class ActivateClientBus @Inject constructor() {

    /**
     * Casts the subject to the caller's element type and subscribes the action to it. The returned
     * Subscription has to be unsubscribed to stop delivery.
     */
    fun <T> subscribe(observable: PublishSubject<*>, action: Action1<T>): Subscription {
        // The cast is not checked at runtime, so T must match what is posted on that subject.
        @Suppress("UNCHECKED_CAST")
        return (observable as PublishSubject<T>).subscribe(action)
    }

    /**
     * Companion fields exist once per process, so every bus instance and every subscriber share
     * the same three subjects.
     */
    companion object {
        @JvmField
        val sInvitationClickedObservable: PublishSubject<Any?> = PublishSubject.create()

        @JvmField
        val sActivateManuallyClickedObservable: PublishSubject<Any?> = PublishSubject.create()

        @JvmField
        val sItemClickedObservable: PublishSubject<Any?> = PublishSubject.create()
    }
}
