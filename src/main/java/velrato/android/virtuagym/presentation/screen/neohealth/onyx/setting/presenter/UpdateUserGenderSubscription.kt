/*
 * Redraws the screen from the reloaded settings after a gender change.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettings

class UpdateUserGenderSubscription(
    private val presenter: NeoHealthOnyxSettingsPresenter
) : (NeoHealthOnyxSettings) -> Unit {
    override fun invoke(settings: NeoHealthOnyxSettings) {
        // Passes the full snapshot to showSettings, then redraws the gender.
        presenter.view.showSettings(settings)
        // Because setGender runs second, its gender value is the last one applied to the view.
        presenter.view.setGender(settings.gender)
    }
}
