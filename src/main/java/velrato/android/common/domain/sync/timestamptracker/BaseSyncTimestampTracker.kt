package velrato.android.common.domain.sync.timestamptracker

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp

/** Reads the last sync times that [VelratoAppBase.setLastSyncTime] stores; 0 when a key was never synced. */
object BaseSyncTimestampTracker {
    @JvmStatic
    fun getTimestamp(key: String): Timestamp = Timestamp.fromMillis(
        VelratoAppBase.instance.getSharedPreferences("VelratoApp.LastSync", Context.MODE_PRIVATE).getLong(key, 0L)
    )
}
