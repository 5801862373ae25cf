package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import rx.functions.Action1

class SaveErrorAction(private val presenter: UserPrivacySettingsPresenter) : Action1<Any?> {
    override fun call(value: Any?) {
        // Value must be a Throwable; a null message shows as empty text.
        val error = value as Throwable
        presenter.view.hideSaveLoader()
        presenter.view.showError(error.message ?: "")
    }
}
