/*
 * Stores a remote id in the metricid column of the body metric row whose _id equals the metric's
 * localId. It returns the number of updated rows.
 */
package velrato.android.common.domain.db.bodymetricdefinition.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.bodymetric.BodyMetric

/**
 * Database operation to set the global id for the given local body metric ID
 */
class SetRemoteId(
    private val bodyMetric: BodyMetric,
    private val remoteBodyMetricId: Long
) : AsyncDatabaseTransaction() {

    override fun sumItems(): Int {
        // Zero or negative ids, such as 0 or -1, return 0 without touching the database.
        if (remoteBodyMetricId <= 0) {
            return 0
        }

        val values = ContentValues()
        values.put("metricid", remoteBodyMetricId)
        // Throws if the metric has no localId.
        val bodyMetricId = bodyMetric.localId!!
        return database.update("bodymetrics", values, entityIdSelection("_id", bodyMetricId), entityIdArgs(bodyMetricId))
    }
}
