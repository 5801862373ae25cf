/*
 * Shows the also-add-to-future-days dialog only when the result is true, using the size of the
 * presenter's activities list as the count.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

class AskToAddActivitiesToFuturePlanDaysSubscription(

    private val presenter: TrainingDetailsPresenter
) : Function1<Boolean, Unit> {
    override fun invoke(added: Boolean) {
        if (added) {
            presenter.view.showAlsoAddToFutureDialog(presenter.activities.size)
        }
    }
}
