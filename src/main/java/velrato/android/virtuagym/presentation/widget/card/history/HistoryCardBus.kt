/*
 * Relays history-bar clicks from item views to subscribers. It uses a PublishSubject kept in the
 * companion object, so every instance shares one stream. A subscriber sees only clicks posted
 * after it subscribes, and the returned Subscription must be unsubscribed to stop receiving them.
 */
package velrato.android.virtuagym.presentation.widget.card.history

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem
import javax.inject.Inject

/**
 * Carries clicks on the history card's bars to its presenter.
 */
class HistoryCardBus @Inject constructor() {

    fun postItemClicked(item: HistoryCardItem) {
        itemClicked.onNext(item)
    }

    fun subscribeItemClicked(action: Action1<HistoryCardItem>): Subscription = itemClicked.subscribe(action)

    companion object {
        private val itemClicked = PublishSubject.create<HistoryCardItem>()
    }
}
