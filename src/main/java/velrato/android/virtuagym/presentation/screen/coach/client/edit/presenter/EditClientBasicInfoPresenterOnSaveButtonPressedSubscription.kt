package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

/**
 * Closes the screen once the edited client has been saved.
 */
class EditClientBasicInfoPresenterOnSaveButtonPressedSubscription(
        private val presenter: EditClientBasicInfoPresenter) : (Int) -> Unit {

    override fun invoke(updatedCount: Int) {
        presenter.view.finish()
    }
}
