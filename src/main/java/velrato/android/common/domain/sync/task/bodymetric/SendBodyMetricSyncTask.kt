/*
 * Upload-only sync task: each subscription to its Single runs SendBodyMetricSyncOnSubscribe with
 * this task, so both injected senders must be set before anyone subscribes.
 */
package velrato.android.common.domain.sync.task.bodymetric

import rx.Single
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/** Sends the user's deleted and new body metrics, without downloading. */
class SendBodyMetricSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var sendDeletedBodyMetrics: SendDeletedBodyMetrics

    @Inject
    lateinit var sendUnSyncedBodyMetrics: SendUnSyncedBodyMetrics

    override fun sync(): Single<Number> = Single.create(SendBodyMetricSyncOnSubscribe<Number>(this))
}
