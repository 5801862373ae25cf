/*
 * Deletes each given body metric from the bodymetrics table by matching its localId against the
 * _id column, returning the row count that delete reports for that item, so an id with no matching
 * row gives 0.
 */
package velrato.android.common.domain.db.bodymetric.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.bodymetric.BodyMetric

/**
 * Database operation to delete multiple bodymetrics by their local ID
 */
class DeleteBodyMetricsByLocalId(bodyMetrics: List<BodyMetric>) : AsyncDatabaseListTransaction<BodyMetric>(bodyMetrics) {

    override fun itemValue(item: BodyMetric): Int {
        // The localId is passed as a bound string argument rather than concatenated into the
        // selection.
        return database.delete(
            "bodymetrics",
            "_id = ?",
            arrayOf(item.localId.toString()))
    }
}
