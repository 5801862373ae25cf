/*
 * Carries club finder events between its parts through static PublishSubjects, so a publisher and
 * a subscriber reach each other whatever bus instance they hold. Code such as the state handler or
 * the footer gesture listener can publish without any instance at all. Each subscribe method
 * registers an action on one subject through RxBus. PublishSubjects replay nothing, so a
 * subscriber sees only events sent after it subscribed.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject

import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemClicked
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchServiceItemViewHolder

/**
 * Events of the club finder. The subjects are shared by every bus instance.
 */
class PrideRelBus : RxBus() {

    companion object {
        @JvmField val sOnSearchClicked: PublishSubject<Any?> = PublishSubject.create()
        @JvmField val sOnStateChanged: PublishSubject<PrideRelStateHandler.StateChanged> = PublishSubject.create()
        /**
         * The tap and drag subjects carry no data; their publishers send null.
         */
        @JvmField val sOnFooterSingleTapUp: PublishSubject<Unit?> = PublishSubject.create()
        @JvmField val sOnFooterDraggedUp: PublishSubject<Unit?> = PublishSubject.create()
        @JvmField val sOnClubListItemClicked: PublishSubject<PrideRelListItemClicked> = PublishSubject.create()
        @JvmField val sOnServiceCheckChanged: PublishSubject<PrideRelSearchServiceItemViewHolder.ServiceCheckChanged> = PublishSubject.create()
        @JvmField val sOnClubDataUpdated: PublishSubject<PrideRelActivity.ClubDataUpdated> = PublishSubject.create()
    }

    fun subscribeOnSearchClicked(action: Action1<Any?>): Subscription = subscribe(sOnSearchClicked, action)

    fun subscribeOnStateChanged(action: Action1<PrideRelStateHandler.StateChanged?>): Subscription = subscribe(sOnStateChanged, action)

    fun subscribeOnFooterSingleTapUp(action: Action1<Unit?>): Subscription = subscribe(sOnFooterSingleTapUp, action)

    fun subscribeOnFooterDraggedUp(action: Action1<Unit?>): Subscription = subscribe(sOnFooterDraggedUp, action)

    fun subscribeOnClubListItemClicked(action: Action1<PrideRelListItemClicked?>): Subscription = subscribe(sOnClubListItemClicked, action)

    fun subscribeOnServiceCheckChanged(action: Action1<PrideRelSearchServiceItemViewHolder.ServiceCheckChanged?>): Subscription =
        subscribe(sOnServiceCheckChanged, action)

    fun subscribeOnClubDataUpdated(action: Action1<Any>): Subscription = subscribe(sOnClubDataUpdated, action)

    /**
     * This is the only publishing method here; the other subjects are fed by calling onNext on
     * them directly.
     */
    fun publishClubDataUpdated(clubDataUpdated: PrideRelActivity.ClubDataUpdated) {
        sOnClubDataUpdated.onNext(clubDataUpdated)
    }
}
