package velrato.android.activity_core.domain.sync.activityheartratesession

import kotlinx.coroutines.rx1.await
import rx.Single
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/** Heart rate sessions are only sent; they are fetched per activity when shown. */
class ActivityHeartRateSessionSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendUnSyncedActivityHeartRateSession: SendUnSyncedActivityHeartRateSession

    override fun sync(): Single<Number> = syncSteps("heart rate session sync task finished") {
        Single.create(sendUnSyncedActivityHeartRateSession).await()
    }
}
