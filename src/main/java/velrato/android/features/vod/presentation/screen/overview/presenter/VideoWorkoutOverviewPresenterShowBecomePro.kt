/*
 * Forwards a become-pro click from the dialog to the presenter's pro navigator, which shows the
 * message text carried by the chosen message type.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController

internal class VideoWorkoutOverviewPresenterShowBecomePro(private val presenter: VideoWorkoutOverviewPresenter) :
    BecomeProController.Listener {
    override fun onBecomeProClicked(messageType: BecomeProController.BecomeProMessageType) {
        presenter.proNavigator.showMessage(messageType.translation)
    }
}
