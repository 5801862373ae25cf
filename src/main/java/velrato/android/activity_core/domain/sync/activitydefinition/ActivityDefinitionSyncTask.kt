/*
 * Downloads activity definitions from three sources in order: the platform's, the user's own
 * ("mine") and the club's. Each source is awaited before the next starts, and each keeps its own
 * sync timestamp option.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import kotlinx.coroutines.rx1.await
import rx.Single
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

class ActivityDefinitionSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadActivityDefinitions: DownloadActivityDefinitions
    @Inject lateinit var downloadActivityDefinitionsMine: DownloadActivityDefinitionsMine
    @Inject lateinit var clubActivityDefinitionsSyncTask: ClubActivityDefinitionsSyncTask

    override fun sync(): Single<Number> = syncSteps("activity definition sync task finished") {
        Single.create(downloadActivityDefinitions).await()
        Single.create(downloadActivityDefinitionsMine).await()
        Single.create(clubActivityDefinitionsSyncTask).await()
    }
}
