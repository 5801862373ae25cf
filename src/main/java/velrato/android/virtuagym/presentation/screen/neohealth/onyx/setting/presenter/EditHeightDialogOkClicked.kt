/*
 * Applies the height picked in the dialog: it is written to the model's user details, settings are
 * reloaded, and only the formatted height is redrawn via UpdateUserHeightSubscription.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.data.unit.Height
import rx.functions.Action1

class EditHeightDialogOkClicked(
    private val presenter: NeoHealthOnyxSettingsPresenter
) : Action1<Height> {
    override fun call(height: Height) {
        with(presenter) {
            model.userDetails.setHeight(height)
            compositeSubscription.add(model.loadSettings()
                .subscribeLoggingErrors(UpdateUserHeightSubscription(presenter)))
        }
    }
}
