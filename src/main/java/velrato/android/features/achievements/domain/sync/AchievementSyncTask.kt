/*
 * Runs the achievement sync only when fitness club sync is allowed; otherwise the steps do
 * nothing. Definitions are downloaded and stored before the user's instances. Each download's sync
 * time is recorded right after that download. If the instance download throws, the definition
 * timestamp is already set but the instance timestamp is not.
 */
package velrato.android.features.achievements.domain.sync

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single

/** Downloads the achievement definitions, then the user's progress on them. */
class AchievementSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadAchievementDefinitions: DownloadAchievementDefinitions
    @Inject lateinit var downloadAchievementInstances: DownloadAchievementInstances
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    override fun sync(): Single<Number> = syncSteps("achievement sync task finished") {
        Logger.log("Run achievement sync task")
        if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
            downloadAchievementDefinitions.download()
            // This is set only after download returns, so it marks a completed store of
            // definitions.
            CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.ACHIEVEMENT_DEFINITION, Timestamp.now())
            downloadAchievementInstances.download()
            CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.ACHIEVEMENT_INSTANCE, Timestamp.now())
        }
    }
}
