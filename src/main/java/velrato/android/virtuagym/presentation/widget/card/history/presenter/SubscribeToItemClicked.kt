package velrato.android.virtuagym.presentation.widget.card.history.presenter

import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem
import rx.functions.Action1

/**
 * Navigates to the diary/day representing the clicked history card item.
 */
class SubscribeToItemClicked(private val presenter: HistoryCardPresenter) : Action1<HistoryCardItem> {
    override fun call(item: HistoryCardItem) {
        // In 'last four weeks' mode the item's timestamp is converted to its week
        val timestamp = if (presenter.isFourWeeksSelected())
            item.timestamp.startOfWeek()
        else
            item.timestamp

        presenter.navigator.openDiaryForDay(timestamp)
    }
}
