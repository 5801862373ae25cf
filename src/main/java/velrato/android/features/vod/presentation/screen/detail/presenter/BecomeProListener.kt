package velrato.android.features.vod.presentation.screen.detail.presenter

import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController

/**
 * Navigates to the pro screen with the message of the given type
 */
class BecomeProListener(private val presenter: VideoWorkoutDetailPresenter) : BecomeProController.Listener {

    override fun onBecomeProClicked(messageType: BecomeProController.BecomeProMessageType) {
        // The translation of the message type is passed to the navigator, not the type itself.
        presenter.proNavigator.showMessage(messageType.translation)
    }
}
