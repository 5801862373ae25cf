/*
 * Removes each given body metric, choosing a soft or a hard delete by whether the metric has a
 * remote id. It returns the number of rows updated or deleted for that item.
 */
package velrato.android.common.domain.db.bodymetric.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.bodymetric.BodyMetric

/**
 * Database operation to delete bodymetrics
 */
class MarkBodyMetricsDeleted(bodyMetrics: List<BodyMetric>) : AsyncDatabaseListTransaction<BodyMetric>(bodyMetrics) {

    override fun itemValue(item: BodyMetric): Int {
        val numberOfRows: Int

        // A row known remotely is kept and flagged deleted=1 with a fresh modified time in
        // milliseconds.
        if (item.remoteId != null) {
            val remoteId = item.remoteId
            val values = ContentValues()
            values.put("deleted", 1)
            values.put("modified", System.currentTimeMillis())
            numberOfRows = database.update("bodymetrics", values, entityIdSelection("metricid", remoteId), entityIdArgs(remoteId))
        } else {
            // Without a remote id the row is removed outright by _id. If localId is also null,
            // this line throws.
            val localId = item.localId!!
            numberOfRows = database.delete("bodymetrics", entityIdSelection("_id", localId), entityIdArgs(localId))
        }

        return numberOfRows
    }
}
