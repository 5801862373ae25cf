/*
 * Runs after the club sync work finishes. It switches to the club being shown and passes the
 * result to ClubSwitchedHandler, keeping the subscription in the presenter's subscriptions.
 * Nothing happens if the presenter has no clubDetailItem by then.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain

class SyncAndSwitchToClubAction(private val presenter: ClubDetailPresenter) : () -> Unit {
    override fun invoke() {
        val clubRemoteId = presenter.clubDetailItem?.clubId
        clubRemoteId?.let {
            presenter.switchClub.switchTo(it)
                    .subscribeOnIoObserveOnMain()
                    .subscribeLoggingErrors(ClubSwitchedHandler(presenter))
                    .let { subscription ->
                        presenter.subscriptions.add(subscription)
                    }
        }
    }
}
