/*
 * Final step of the join chain: when the club switch emits, it ends loading and shows the leave
 * button, ignoring the club value it receives.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.domain.model.club.Club

class ClubSwitchedHandler(private val presenter: ClubDetailPresenter) : (Club?) -> Unit {
    override fun invoke(club: Club?) {
        presenter.view.hideLoading()
        presenter.view.showLeaveButton()
    }
}
