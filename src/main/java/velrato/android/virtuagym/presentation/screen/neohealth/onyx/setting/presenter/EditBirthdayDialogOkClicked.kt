/*
 * Applies the birthday picked in the dialog by writing it to the model's user details, then
 * reloading settings and redrawing them through UpdateUserBirthdaySubscription.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import rx.functions.Action1
import java.util.Calendar

class EditBirthdayDialogOkClicked(
    private val presenter: NeoHealthOnyxSettingsPresenter
) : Action1<Calendar> {
    override fun call(birthday: Calendar) {
        with(presenter) {
            model.userDetails.setBirthday(birthday)

            // The reload is started after the write, and its subscription is kept in the
            // presenter's compositeSubscription.
            compositeSubscription.add(model.loadSettings()
                .subscribeLoggingErrors(UpdateUserBirthdaySubscription(presenter)))
        }
    }
}
