/*
 * When invoked, this suspending callback reloads the card's items with animation.
 */
package velrato.android.virtuagym.presentation.widget.card.history.presenter

class OnSevenDaysViewSelected(private val presenter: HistoryCardPresenter) : suspend () -> Unit {
    override suspend operator fun invoke() {
        presenter.loadItems(true)
    }
}
