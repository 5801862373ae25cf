/*
 * Runs after activities are added: it scrolls the view to the top, then shows a confirmation built
 * from the stored count and the view's timestamp.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

class OnActivitiesAdded(

    private val presenter: TrainingDetailsPresenter,
    private val activityCount: Int
) : Function0<Unit> {

    override fun invoke() {
        presenter.view.scrollToTop()
        val date = presenter.view.getTimestamp()
        val message = presenter.confirmationTextFactory.describeAddedActivities(activityCount, date)
        presenter.showConfirmation(message)
    }
}
