/*
 * Runs the body metric definition download synchronously as the source of an Rx Single, but only
 * when progress tracker sync is allowed. It emits 0 in both cases, and an exception from the
 * download escapes before onSuccess.
 */
package velrato.android.common.domain.sync.task.bodymetricdefinition

import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class BodyMetricDefinitionSyncSubscribe(
    private val task: BodyMetricDefinitionSyncTask,
) : Single.OnSubscribe<Long> {

    override fun call(subscriber: SingleSubscriber<in Long>) {
        when (task.syncPermissionInteractor.isProgressTrackerSyncAllowed()) {
            true -> {
                Logger.log("Run bodymetric definition sync task")
                // Runs the download as a coroutine
                runBlocking {
                    task.downloadBodyMetricDefinitions.download()
                }
            }
            false -> Logger.log("Run bodymetric definition sync task -- SKIPPED")
        }

        // The value carries no information. It only signals completion, whether the sync ran or
        // was skipped.
        subscriber.onSuccess(0L)
    }
}
