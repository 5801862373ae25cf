package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncOptions

/**
 * Subclasses get onSyncMatched only for syncs run with the all-coach-clients options.
 */
abstract class CoachClientsSyncFinishedAction : OnSyncFinishedAction() {
    private val options = CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS

    override fun call(syncOptions: SyncOptions) {
        // Any other sync options are ignored, so unrelated syncs don't trigger a refresh.
        if (syncOptions == options) {
            onSyncMatched()
        }
    }

    abstract fun onSyncMatched()
}
