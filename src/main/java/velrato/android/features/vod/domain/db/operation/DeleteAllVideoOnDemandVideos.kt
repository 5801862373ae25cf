/*
 * Removes every stored video-on-demand row by calling delete with no where clause, run through the
 * asynchronous transaction base.
 */
package velrato.android.features.vod.domain.db.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable

class DeleteAllVideoOnDemandVideos : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        return database.delete(VideoOnDemandVideoTable.TABLE_NAME, null, null)
    }
}
