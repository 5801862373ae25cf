/*
 * Carries coach-detail events as three process-wide publish subjects: the coach detail activity
 * pushes the shown profile straight into coachDetailsSubject, and the post methods push a coach id
 * on connect or disconnect. Listeners attach through the subscribe methods, which hand each
 * subject to the inherited subscribe. The subjects live in the companion object, so every injected
 * bus instance shares them.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.data.RxBus
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * The coach detail screen publishes the shown coach and connection changes; its cards listen.
 */
class CoachDetailsBus @Inject constructor() : RxBus() {

    /**
     * A PublishSubject replays nothing, so a listener that subscribes after an onNext misses that
     * value.
     */
    companion object {
        val coachDetailsSubject: PublishSubject<CoachProfile> = PublishSubject.create()
        val coachConnectedSubject: PublishSubject<Long> = PublishSubject.create()
        val coachDisconnectedSubject: PublishSubject<Long> = PublishSubject.create()
    }

    fun subscribeToCoachDetails(action: Action1<Any>): Subscription = subscribe(coachDetailsSubject, action)

    fun subscribeToCoachConnected(action: (Long) -> Unit): Subscription = subscribe(coachConnectedSubject, Action1<Long> { action(it) })

    fun subscribeToCoachDisconnected(action: (Long) -> Unit): Subscription = subscribe(coachDisconnectedSubject, Action1<Long> { action(it) })

    fun postCoachConnected(coachId: Long) = coachConnectedSubject.onNext(coachId)

    fun postCoachDisconnected(coachId: Long) = coachDisconnectedSubject.onNext(coachId)
}
