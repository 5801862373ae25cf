/*
 * Reloads the presenter's items with loadItems(true) whenever an activity is modified; the Int
 * passed in is not used.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

internal class ModifyActivityCallback(private val presenter: TrainingDetailsPresenter) : (Int) -> Unit {

    override fun invoke(brand: Int) = presenter.loadItems(true)
}
