/*
 * Converts BodyMetric between rows of the metrics table, the API's JSON model and ContentValues,
 * and builds graph entries from a list of metrics. The local id comes only from a row's _id. The
 * remote id comes from the metricid column or the JSON's metric_id. Only toGraphEntries reads the
 * unit converter, so it needs injection or the setter first. Reading an unset lateinit throws
 * UninitializedPropertyAccessException.
 */
package velrato.android.common.domain.model.bodymetric

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.bodymetric.jsonmodel.BodyMetricJsonModel
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import javax.inject.Inject

/**
 * Maps body metrics from rows of the "bodymetrics" table and from their JSON models, and turns a
 * list of metrics into graph entries in the user's unit system.
 */
class BodyMetricMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<BodyMetric>,
    Mapper.JsonModelMapper<BodyMetricJsonModel, BodyMetric>,
    Mapper.ContentValuesMapper<BodyMetric> {

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    /** Same converter as [unitSystemConverter]; both names are in use. */
    var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter
        get() = unitSystemConverter
        set(value) {
            // The setter writes the same lateinit field, so setting either name initializes both.
            unitSystemConverter = value
        }

    /**
     * A NULL type or unit is read as an empty string. Both timestamp columns are read as
     * milliseconds.
     */
    override fun fromCursor(cursor: Cursor): BodyMetric = BodyMetric(
        CursorHelper.getNullableLong(cursor, "_id"),
        CursorHelper.getNullableLong(cursor, "metricid"),
        CursorHelper.getLong(cursor, "user_id"),
        CursorHelper.getString(cursor, "type") ?: "",
        CursorHelper.getFloat(cursor, "value"),
        CursorHelper.getString(cursor, "unit") ?: "",
        Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp")),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, "modified")),
        CursorHelper.getBoolean(cursor, "manual"),
        CursorHelper.getBoolean(cursor, "deleted")
    )

    /**
     * A JSON metric has no local id until it is stored. A value that does not parse becomes 0:
     * "72.5" gives 72.5f and "abc" gives 0f. A null unit becomes "".
     */
    override fun toEntity(jsonModel: BodyMetricJsonModel): BodyMetric = BodyMetric(
        null,
        jsonModel.metric_id,
        jsonModel.user_id,
        jsonModel.type,
        jsonModel.value.toFloatOrNull() ?: 0f,
        jsonModel.unit ?: "",
        Timestamp.fromMillis(jsonModel.timestamp),
        Timestamp.fromMillis(jsonModel.modified),
        jsonModel.manual,
        jsonModel.deleted
    )

    override fun toEntities(jsonModels: List<BodyMetricJsonModel>): List<BodyMetric> = jsonModels.map { toEntity(it) }

    /**
     * _id is not written, so the local id is left to the database. The timestamps are written as
     * milliseconds, which matches fromCursor.
     */
    override fun toContentValues(entity: BodyMetric): ContentValues = ContentValues().apply {
        put("metricid", entity.remoteId)
        put("user_id", entity.userId)
        put("type", entity.type)
        put("value", entity.value)
        put("unit", entity.unit)
        put("timestamp", entity.timestamp.millis)
        put("modified", entity.modified.millis)
        put("manual", entity.manual)
        put("deleted", entity.deleted)
    }

    /**
     * One graph entry per metric, with the value in the user's unit system. Null when there is
     * nothing to draw.
     */
    fun toGraphEntries(bodyMetrics: List<BodyMetric>, definition: BodyMetricDefinition): GraphDayEntries? {
        // Empty input gives null instead of an empty set of entries.
        if (bodyMetrics.isEmpty()) return null
        val entries = GraphDayEntries()
        entries.increment = definition.increment
        for (bodyMetric in bodyMetrics) {
            // The result has one entry per metric, in list order. Metrics are not sorted or merged
            // here, and each value goes through the converter with the definition.
            entries.entries.add(GraphEntry(unitSystemConverter.convertValue(bodyMetric, definition), bodyMetric.timestamp))
        }
        return entries
    }
}
