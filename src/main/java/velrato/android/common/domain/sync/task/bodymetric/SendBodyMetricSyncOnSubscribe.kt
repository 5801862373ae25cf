/*
 * Adapts the body metric send step to an RxJava Single: deleted metrics are sent first, then
 * unsynced ones, and the subscriber gets either the success log result or the sync error.
 */
package velrato.android.common.domain.sync.task.bodymetric

import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class SendBodyMetricSyncOnSubscribe<T>(private val task: SendBodyMetricSyncTask) : Single.OnSubscribe<T> {

    override fun call(subscriber: SingleSubscriber<in T>) {
        runBlocking {
            try {
                Logger.log("Run send bodymetrics sync task")
                task.sendDeletedBodyMetrics.sendDeleted()
                task.sendUnSyncedBodyMetrics.sendUnSynced()
                // Both result handlers take SingleSubscriber<in Long>, so the generic subscriber
                // is cast. A throw in either send call skips straight to the catch.
                @Suppress("UNCHECKED_CAST")
                val longSubscriber = subscriber as SingleSubscriber<in Long>
                OnSuccessLogTime<Any>(longSubscriber, "send bodymetrics sync task finished").call()
            } catch (throwable: Throwable) {
                @Suppress("UNCHECKED_CAST")
                OnSyncError(subscriber as SingleSubscriber<in Long>).call(throwable)
            }
        }
    }
}
