package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction

class HomeNavigationSyncFinishedAction(val presenter: HomeNavigationPresenter) : OnSyncFinishedAction() {

    /**
     * Refreshes the unread badge when a matching sync finishes.
     */
    override fun onSyncMatched() {
        presenter.updateUnreadNotifications()
    }
}
