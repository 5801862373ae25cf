package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.data.unit.Timestamp
import rx.functions.Action1

internal class ScrollToBottomRequestSubscription(private val presenter: TrainingDetailsPresenter) : Action1<Timestamp> {

    override fun call(timestamp: Timestamp) {
        // Requests for other days are ignored; the flag must be set before loadItems so the reload
        // sees it.
        if (timestamp.isSameDay(presenter.view.getTimestamp())) {
            // We should handle the automatic scroll to bottom after a fresh set of items
            // has been displayed on the screen.
            presenter.pendingReload = true
            presenter.loadItems()
        }
    }
}
