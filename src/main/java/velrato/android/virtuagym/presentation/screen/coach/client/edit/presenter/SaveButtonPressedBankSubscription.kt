package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

/**
 * Closes the screen once the edited client has been saved.
 */
internal class SaveButtonPressedBankSubscription(private val presenter: EditClientBankPresenter) : (Int) -> Unit {

    /**
     * The updated count is ignored; the screen closes for any value.
     */
    override fun invoke(updatedCount: Int) {
        presenter.view.finish()
    }
}
