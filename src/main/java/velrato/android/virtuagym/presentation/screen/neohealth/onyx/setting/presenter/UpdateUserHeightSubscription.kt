/*
 * Redraws only the height row after a height change, using the preformatted height text from the
 * reloaded settings.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettings

class UpdateUserHeightSubscription(
    private val presenter: NeoHealthOnyxSettingsPresenter
) : (NeoHealthOnyxSettings) -> Unit {
    override fun invoke(settings: NeoHealthOnyxSettings) {
        presenter.view.showHeight(settings.heightFormatted)
    }
}
