/*
 * When a sync matches, launches a coroutine on the presenter's scope that refreshes the
 * interactor's data and then redraws the screen through the presenter.
 */
package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.logging.Logger

import kotlinx.coroutines.launch

/**
 * Refreshes the body composition data and the UI once a sync has finished.
 */
class BodyCompositionSyncFinishedAction(private val presenter: BodyCompositionPresenter) : OnSyncFinishedAction() {
    override fun onSyncMatched() {
        presenter.coroutineScope.launch {
            try {
                // Mirrors presenter.updateData: updateUI runs only if this refresh succeeds, and
                // any throwable is logged.
                presenter.bodyCompositionInteractor.updateData()
                presenter.updateUI()
            } catch (throwable: Throwable) {
                Logger.log(throwable)
            }
        }
    }
}
