/*
 * Deletes each given body metric from the bodymetrics table by matching its remoteId against the
 * metricid column, one delete per item. For each item it returns the row count from that delete.
 */
package velrato.android.common.domain.db.bodymetric.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.bodymetric.BodyMetric

/**
 * Database operation to delete multiple bodymetrics by their remote ID
 */
class DeleteBodyMetricsByRemoteId(bodyMetrics: List<BodyMetric>) : AsyncDatabaseListTransaction<BodyMetric>(bodyMetrics) {

    override fun itemValue(item: BodyMetric): Int {
        // metricid is the column that SetRemoteId and InsertBodyMetrics fill with the remote id,
        // so rows that never received one are not matched here.
        return database.delete(
            "bodymetrics",
            "metricid = ?",
            arrayOf(item.remoteId.toString())
        )
    }
}
