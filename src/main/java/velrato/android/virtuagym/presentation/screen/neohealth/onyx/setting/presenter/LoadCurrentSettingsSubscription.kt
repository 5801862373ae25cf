/*
 * Fills the whole settings screen from one loaded settings snapshot: the full object goes to
 * showSettings, then gender, formatted height and activity level are each set on their own.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettings

class LoadCurrentSettingsSubscription(
    private val presenter: NeoHealthOnyxSettingsPresenter
) : (NeoHealthOnyxSettings) -> Unit {
    override fun invoke(settings: NeoHealthOnyxSettings) {
        with(presenter.view) {
            showSettings(settings)
            setGender(settings.gender)
            showHeight(settings.heightFormatted)
            showActivityLevel(settings.activityLevel)
        }
    }
}
