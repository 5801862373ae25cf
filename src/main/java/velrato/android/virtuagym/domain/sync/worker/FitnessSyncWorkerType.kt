/*
 * Maps each fitness sync worker to a SyncWorkerType record that pairs a string name with the
 * worker class. Each worker in these files returns its own entry from getWorkerType, which keeps a
 * worker and its entry matched.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.domain.sync.worker.SyncWorkerManager

/**
 * The sync workers of the fitness app, each with the [SyncWorkerManager.SyncWorkerType] it is
 * enqueued with.
 */
enum class FitnessSyncWorkerType(val type: SyncWorkerManager.SyncWorkerType) {
    /**
     * The eleven names are all distinct. A new worker needs its own name here and a getWorkerType
     * that returns the new entry.
     */
    FULL_SYNC(SyncWorkerManager.SyncWorkerType("full_sync", FitnessFullSyncWorker::class.java)),
    LOGIN_SYNC(SyncWorkerManager.SyncWorkerType("login_sync", FitnessLoginSyncWorker::class.java)),
    FROM_BACKGROUND_SYNC(SyncWorkerManager.SyncWorkerType("from_background_sync", FitnessFromBackgroundSyncWorker::class.java)),
    TO_BACKGROUND_SYNC(SyncWorkerManager.SyncWorkerType("to_background_sync", FitnessToBackgroundSyncWorker::class.java)),
    ACTIVITY_SYNC(SyncWorkerManager.SyncWorkerType("activity_sync", FitnessActivitySyncWorker::class.java)),
    ACTIVITY_DIRTY_SYNC(SyncWorkerManager.SyncWorkerType("activity_dirty_sync", FitnessActivityDirtySyncWorker::class.java)),
    CLUB_SYNC(SyncWorkerManager.SyncWorkerType("club_sync", ClubSyncWorker::class.java)),
    COACH_CLIENTS_SYNC(SyncWorkerManager.SyncWorkerType("coach_clients_sync", CoachClientsSyncWorker::class.java)),
    COACH_SELECTED_CLIENT_SYNC(SyncWorkerManager.SyncWorkerType("coach_selected_client_sync", CoachSelectedClientSyncWorker::class.java)),
    JOINED_GROUPS_SYNC(SyncWorkerManager.SyncWorkerType("joined_groups_sync", FitnessJoinedGroupsSyncWorker::class.java)),
    NOTIFICATION_SYNC(SyncWorkerManager.SyncWorkerType("notification_sync", FitnessNotificationSyncWorker::class.java))
}
