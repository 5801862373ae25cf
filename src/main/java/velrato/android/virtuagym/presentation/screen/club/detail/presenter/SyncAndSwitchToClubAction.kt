package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import com.babylon.certificatetransparency.R4
import com.babylon.certificatetransparency.q4

/**
 * Runs after the club sync. Nothing is switched when no item is loaded. The subscription is kept
 * in the presenter's composite.
 */
class SyncAndSwitchToClubAction(private val presenter: ClubDetailPresenter) : () -> Unit {
    override fun invoke() {
        val clubRemoteId = presenter.clubDetailItem?.clubId
        clubRemoteId?.let {
            presenter.switchClub.switchTo(it)
                    .q4()
                    .R4(ClubSwitchedHandler(presenter))
                    .let { subscription ->
                        presenter.subscriptions.add(subscription)
                    }
        }
    }
}
