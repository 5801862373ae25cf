/*
 * Gives each sync category a string key and reads or clears the last sync time stored for that
 * key. DownloadNotifications reads the NOTIFICATION entry and OnSuccessUpdateSyncTimestamp writes
 * it.
 */
package velrato.android.virtuagym.domain.sync.timestamptracker

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.SyncOptions
import velrato.android.common.domain.sync.timestamptracker.BaseSyncTimestampTracker

object SyncTimestampTracker {
    @JvmStatic
    fun getTimestamp(options: Options): Timestamp {
        return BaseSyncTimestampTracker.getTimestamp(options.key)
    }

    @JvmStatic
    fun resetTimestamp(options: Options) {
        VelratoAppBase.instance.removeLastSyncValue(options.key)
    }

    enum class Options(val key: String) : SyncOptions {
        /**
         * These strings are the storage keys, so renaming one means the time stored under the old
         * key is no longer read.
         */
        SOCIAL_UPDATES("socialupdate"), NOTIFICATION("notification"), BOOKED_CLUB_EVENT("club_event");
    }
}
