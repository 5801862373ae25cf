/*
 * When invoked, this suspending callback reloads the card's items without animation.
 */
package velrato.android.virtuagym.presentation.widget.card.history.presenter

class ReloadData(private val presenter: HistoryCardPresenter) : suspend () -> Unit {
    override suspend operator fun invoke() {
        presenter.loadItems(false)
    }
}
