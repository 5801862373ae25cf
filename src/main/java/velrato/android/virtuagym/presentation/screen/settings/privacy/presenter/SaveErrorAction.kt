/*
 * Ends a failed save by hiding the save loader and passing the error's message to the view.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import rx.functions.Action1

class SaveErrorAction(private val presenter: UserPrivacySettingsPresenter) : Action1<Throwable> {
    override fun call(error: Throwable) {
        // A null message shows as empty text.
        presenter.view.hideSaveLoader()
        presenter.view.showError(error.message ?: "")
    }
}
