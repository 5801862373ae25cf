package velrato.android.common.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkInfo.State

import velrato.android.common.domain.sync.worker.SyncWorker

class LifecycleWorkStateObserver(
        private val liveData: LiveData<List<WorkInfo>>,
        private val onSuccess: () -> Unit,
        private val onError: ((SyncWorker.SyncFailure) -> Unit)?,
        private val onOtherState: ((WorkInfo) -> Unit)?
) : Observer<List<WorkInfo>> {

    /**
     * Keep track of states that we've seen and handled.
     * A work info object for every outcome that we've had should be all we need to know that.
     */
    private val seenStates = mutableSetOf<State>()

    override fun onChanged(workInfos: List<WorkInfo>) {
        workInfos.forEach { workInfo ->
            if (!seenStates.contains(workInfo.state)) {
                seenStates.add(workInfo.state)
                when (workInfo.state) {
                    State.SUCCEEDED -> {
                        // Removal stops later updates, but the remaining items of the current list
                        // are still processed.
                        onSuccess.invoke()
                        // We've heard our outcome, so we get rid of the observer.
                        liveData.removeObserver(this)
                    }
                    State.CANCELLED,
                    // CANCELLED and FAILED are both erroneous states, so we do
                    // the same for both of them
                    State.FAILED -> {
                        workInfo.outputData.run {
                            // The failure details are read from the work's output data.
                            onError?.invoke(SyncWorker.SyncFailure(this))
                        }
                        liveData.removeObserver(this)
                    }
                    else -> onOtherState?.invoke(workInfo)
                }
            }
        }
    }
}
