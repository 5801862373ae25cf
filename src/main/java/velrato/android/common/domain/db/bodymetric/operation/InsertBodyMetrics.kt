/*
 * Writes each valid body metric into the bodymetrics table, one day-scoped replacement per item.
 * For every item it first clears live rows of the same type and user on that day. It then purges
 * soft-deleted rows that never got a remote id, and finally inserts the new row. The constructor
 * builds the mapper's converter graph by hand, with one UserDetails instance shared across it.
 */
package velrato.android.common.domain.db.bodymetric.operation

import velrato.android.common.domain.UserDetails
import android.content.ContentValues
import app.prefs.AppHelpers
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricMapper
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import javax.inject.Inject

/**
 * Database operation to insert multiple bodymetrics into the database
 */
class InsertBodyMetrics(bodyMetrics: List<BodyMetric>) : AsyncDatabaseListTransaction<BodyMetric>(bodyMetrics) {

    @Inject
    internal lateinit var mapper: BodyMetricMapper

    /**
     * The BodyMetricMapper and its converters are wired here at construction, so the lateinit
     * mapper is already set when the object is created.
     */
    init {
        val userDetails = UserDetails()
        val bodyMetricMapper = BodyMetricMapper()
        val unitSystemConverter = BodyMetricUnitSystemConverter()
        unitSystemConverter.weightConverter = WeightConverter()
        unitSystemConverter.lengthConverter = LengthConverter()
        val distanceConverter = DistanceConverter()
        // The same UserDetails instance is given to the DistanceConverter and, on the next lines,
        // to the unit-system converter.
        distanceConverter.userDetails = userDetails
        unitSystemConverter.distanceConverter = distanceConverter
        val repository = BodyMetricDefinitionRepository()
        repository.mapper = BodyMetricDefinitionMapper()
        unitSystemConverter.repository = repository
        unitSystemConverter.userDetails = userDetails
        bodyMetricMapper.unitSystemConverter = unitSystemConverter
        mapper = bodyMetricMapper
    }

    /**
     * Returns 1 when the item is valid and its insert succeeds, otherwise 0. An invalid item
     * causes no deletes at all.
     */
    override fun itemValue(item: BodyMetric): Int {
        return if (item.isValid()) { // Check if it's valid
            val db = database

            // Delete other metrics of the same type and day first.
            val deleteQuery = "type == ? " +
                    "AND user_id = ? " +
                    "AND deleted == 0 " +
                    "AND timestamp >= ? " +
                    "AND timestamp <= ?"

            // The day bounds come from the item's own timestamp and are compared inclusively in
            // milliseconds. For example, inserting a second weight for the same user on the same
            // day removes the first live weight row before adding the new one.
            val startOfDay = item.timestamp.startOfDay()
            val endOfDay = item.timestamp.endOfDay()
            val deleteArgs = arrayOf(item.type, item.userId.toString(), startOfDay.getMillis().toString(), endOfDay.getMillis().toString())
            db.delete("bodymetrics", deleteQuery, deleteArgs)

            // Get rid of old deleted values that have no remote ID.
            val deleteCachedMeasuresQuery = "deleted == 1 AND metricid IS NULL"
            // This purge has no arguments, so it ignores this item's type and user and runs again
            // for every valid item.
            db.delete("bodymetrics", deleteCachedMeasuresQuery, null)

            // localId is not written, so the new row's _id is whatever the insert assigns.
            val values = ContentValues()
            values.put("metricid", item.remoteId) // Put metric ID
            values.put("user_id", item.userId) // Put user ID
            values.put("type", item.type) // Put type
            values.put("value", item.value) // Put value
            values.put("unit", item.unit) // Put unit
            values.put("deleted", item.deleted)
            AppHelpers.putTimestamp(item.timestamp, values, "timestamp") // Put timestamp
            AppHelpers.putTimestamp(item.modified, values, "modified") // Put modified
            values.put("manual", item.manual)

            // The insert returns -1 when the row could not be added.
            val status = db.insert("bodymetrics", null, values)

            if (status != -1L) 1 else 0 // Counts the item when the insert succeeded.
        } else {
            0
        }
    }

}
