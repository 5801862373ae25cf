/*
 * Applies the activity level picked in the dialog: the level is saved through the model, then
 * settings are reloaded and only the activity-level row is redrawn.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import rx.functions.Action1

class EditActivityLevelDialogOkClicked(
    private val presenter: NeoHealthOnyxSettingsPresenter
) : Action1<NeoHealthOnyxActivityLevel> {
    override fun call(level: NeoHealthOnyxActivityLevel) {
        with(presenter) {
            model.neoHealthOnyx.saveActivityLevel(level)
            // The reload starts only after the save call returns, and its subscription joins the
            // presenter's shared compositeSubscription.
            compositeSubscription.add(model.loadSettings()
                .subscribeLoggingErrors(UpdateUserActivityLevelSubscription(presenter)))
        }
    }
}
