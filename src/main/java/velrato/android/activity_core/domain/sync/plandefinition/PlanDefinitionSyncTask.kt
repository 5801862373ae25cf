/*
 * Runs the plan definition sync as one sequence inside syncSteps. It sends the user's changes,
 * then downloads platform, user and, when allowed, club definitions. Each step is a Single built
 * from an injected OnSubscribe and awaited, so the steps never overlap. A step that errors throws
 * out of await, and every later step in the block is skipped.
 */
package velrato.android.activity_core.domain.sync.plandefinition

import kotlinx.coroutines.rx1.await
import rx.Single
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubSubscribedContentPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadPlatformPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/** Sends the user's changed workouts, then downloads platform, user and club workouts. */
class PlanDefinitionSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendAllUserPlanDefinitions: SendAllUserPlanDefinitions
    @Inject lateinit var downloadPlatformPlanDefinitions: DownloadPlatformPlanDefinitions
    @Inject lateinit var downloadAllUserPlanDefinitions: DownloadAllUserPlanDefinitions
    @Inject lateinit var downloadClubPlanDefinitions: DownloadClubPlanDefinitions
    @Inject lateinit var downloadClubSubscribedContentPlanDefinitions: DownloadClubSubscribedContentPlanDefinitions
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun sync(): Single<Number> = syncSteps("plan definition sync task finished") {
        // Sending comes first, so the downloads below start only after the send has finished.
        Single.create(sendAllUserPlanDefinitions).await()
        Single.create(downloadPlatformPlanDefinitions).await()
        // Not wrapped in Single.create because download is a suspend function that itself awaits
        // the mine and used downloads.
        downloadAllUserPlanDefinitions.download()
        // Both club downloads depend on this one check. When it is false, only the send, platform
        // and user steps run.
        if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
            Single.create(downloadClubPlanDefinitions).await()
            Single.create(downloadClubSubscribedContentPlanDefinitions).await()
        }
    }
}
