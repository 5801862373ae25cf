package velrato.android.virtuagym.presentation.screen.diary.detail.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import velrato.android.common.extensions.observeWorkFinished
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.SwipeToRefreshCallback
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

class SwipeRefreshListener(val activity: TrainingDetailsActivity) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        with(activity.presenter) {
            // Pull-to-refresh enqueues only the activity sync type, then reloads the list; a failed
            // sync only stops the refresh indicator.
            observeWorkFinished(syncWorkerManager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_SYNC.type),
                    SwipeToRefreshCallback(this)) { view.stopRefreshing() }
        }
    }
}
