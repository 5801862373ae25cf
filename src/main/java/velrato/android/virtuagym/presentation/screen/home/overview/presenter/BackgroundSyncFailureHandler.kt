/*
 * Reacts to a failed background sync by starting follow-up syncs for two failure types. The
 * failure reason picks which tasks restart, using tasks injected into HomePresenter.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.domain.sync.worker.SyncWorker

internal class BackgroundSyncFailureHandler(
        private val presenter: HomePresenter
) : (SyncWorker.SyncFailure) -> Unit {

    override fun invoke(failure: SyncWorker.SyncFailure) {
        val isHighLoad = failure.reason == SyncWorker.SyncFailure.Type.HIGH_LOAD
        val isTimeLimit = failure.reason == SyncWorker.SyncFailure.Type.TIME_LIMIT
        // Any other failure type starts nothing. Both HIGH_LOAD and TIME_LIMIT rerun the Google
        // Fit sync, and only HIGH_LOAD also starts the notification sync. Each runs on IO with
        // errors logged, and its subscription is not kept in the presenter.
        if (isHighLoad || isTimeLimit) {
            subscribeLoggingErrors(subscribeOnIoObserveOnMain(presenter.googleFitSyncTask.sync()))

            if (isHighLoad) {
                subscribeLoggingErrors(subscribeOnIoObserveOnMain(presenter.notificationSyncTask.createSyncSingle()))
            }
        }
    }

}
