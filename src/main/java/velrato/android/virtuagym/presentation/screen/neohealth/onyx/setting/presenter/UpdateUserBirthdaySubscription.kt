/*
 * Redraws the screen after a birthday change by passing the whole reloaded snapshot to
 * showSettings.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettings

class UpdateUserBirthdaySubscription(
    private val presenter: NeoHealthOnyxSettingsPresenter
) : (NeoHealthOnyxSettings) -> Unit {
    override fun invoke(settings: NeoHealthOnyxSettings) {
        presenter.view.showSettings(settings)
    }
}
