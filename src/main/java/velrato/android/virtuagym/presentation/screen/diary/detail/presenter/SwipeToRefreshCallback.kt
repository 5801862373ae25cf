/*
 * Handles a swipe-to-refresh gesture by reloading the presenter's items with loadItems().
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

internal class SwipeToRefreshCallback(private val presenter: TrainingDetailsPresenter) : () -> Unit {

    override fun invoke() = presenter.loadItems()
}
