package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction

/**
 * Waits for a sync to finish and then loads the item list.
 */
class SubscribeToSyncFinishedAction(private val presenter: CustomHomeScreenPresenter) : OnSyncFinishedAction() {

    /**
     * Reloads backgrounds and items so settings from the finished sync show up.
     */
    override fun onSyncMatched() {
        presenter.loadChs()
    }
}
