package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

/**
 * Closes the screen once the edited client has been saved.
 */
internal class SaveButtonPressedAddressSubscription(private val presenter: EditClientAddressPresenter) : (Int) -> Unit {

    /**
     * The updated count is ignored; the screen closes for any value.
     */
    override fun invoke(updatedCount: Int) {
        presenter.view.finish()
    }
}
