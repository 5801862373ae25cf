/*
 * Applies the gender picked in the dialog: it is written to the model's user details, settings are
 * reloaded, and UpdateUserGenderSubscription redraws the screen.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.data.Gender
import rx.functions.Action1

class EditGenderDialogOkClicked(
    private val presenter: NeoHealthOnyxSettingsPresenter
) : Action1<Gender> {
    override fun call(gender: Gender) {
        with(presenter) {
            model.userDetails.setGender(gender)
            compositeSubscription.add(model.loadSettings()
                .subscribeLoggingErrors(UpdateUserGenderSubscription(presenter)))
        }
    }
}
