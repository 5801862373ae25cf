package velrato.android.common.domain.sync.worker

import velrato.android.virtuagym.domain.sync.worker.ClubSyncWorker

/**
 * The syncs the common screens enqueue. A purchase is sent by the club sync worker, which sends
 * the payments before it syncs the user (and with it the pro state) and the clubs.
 */
enum class CommonSyncWorkerType(val type: SyncWorkerManager.SyncWorkerType) {
    IAB_PAYMENT_SYNC(SyncWorkerManager.SyncWorkerType("iab_payment_sync", ClubSyncWorker::class.java))
}
