package velrato.android.activity_core.domain.sync.activitydefinition

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx1.await
import rx.Single
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

class ActivityDefinitionSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadActivityDefinitions: DownloadActivityDefinitions
    @Inject lateinit var downloadActivityDefinitionsMine: DownloadActivityDefinitionsMine
    @Inject lateinit var clubActivityDefinitionsSyncTask: ClubActivityDefinitionsSyncTask

    override fun sync(): Single<Number> {
        return Single.create<Number> { observer ->
            runBlocking {
                try {
                    Single.create(downloadActivityDefinitions).await()
                    Single.create(downloadActivityDefinitionsMine).await()
                    Single.create(clubActivityDefinitionsSyncTask).await()
                    OnSuccessLogTime<Any>(observer, "activity definition sync task finished").call()
                } catch (throwable: Throwable) {
                    OnSyncError(observer).call(throwable)
                }
            }
        }
    }
}
