/*
 * Ends a successful save by hiding the save loader and signalling success; the emitted value is
 * ignored.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import rx.functions.Action1

class SaveSuccessAction(private val presenter: UserPrivacySettingsPresenter) : Action1<Any?> {
    override fun call(value: Any?) {
        presenter.view.hideSaveLoader()
        presenter.view.showSaveSuccess()
    }
}
