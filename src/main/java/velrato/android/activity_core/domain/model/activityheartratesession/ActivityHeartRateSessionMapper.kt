/*
 * Maps heart rate sessions between database rows and ActivityHeartRateSession objects. The list of
 * heart rates is kept as one JSON text column through HeartRateJsonParser. The parser is
 * field-injected, so it must be set before any mapping method is called.
 */
package velrato.android.activity_core.domain.model.activityheartratesession

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import javax.inject.Inject

class ActivityHeartRateSessionMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<ActivityHeartRateSession>,
    Mapper.ContentValuesMapper<ActivityHeartRateSession> {

    @Inject lateinit var heartRateJsonParser: HeartRateJsonParser

    /**
     * The client id column becomes localId, and the two activity ids may be null. A null or empty
     * JSON column gives an empty heart rate list.
     */
    override fun fromCursor(cursor: Cursor): ActivityHeartRateSession = ActivityHeartRateSession(
        CursorHelper.getLong(cursor, ActivityHeartRateSessionTable.CLIENT_ID),
        CursorHelper.getNullableLong(cursor, ActivityHeartRateSessionTable.ACTIVITY_LOCAL_ID),
        CursorHelper.getNullableLong(cursor, ActivityHeartRateSessionTable.ACTIVITY_REMOTE_ID),
        heartRateJsonParser.parse(CursorHelper.getString(cursor, ActivityHeartRateSessionTable.HEART_RATE_VALUES)),
        CursorHelper.getBoolean(cursor, ActivityHeartRateSessionTable.DIRTY)
    )

    /**
     * localId is not put, so these values never set the client id column; dirty is stored as 1 or
     * 0.
     */
    override fun toContentValues(entity: ActivityHeartRateSession): ContentValues {
        val values = ContentValues()
        values.put(ActivityHeartRateSessionTable.ACTIVITY_LOCAL_ID, entity.activityLocalId)
        values.put(ActivityHeartRateSessionTable.ACTIVITY_REMOTE_ID, entity.activityRemoteId)
        values.put(ActivityHeartRateSessionTable.HEART_RATE_VALUES, heartRateJsonParser.toJson(entity.heartRates))
        values.put(ActivityHeartRateSessionTable.DIRTY, if (entity.isDirty) 1 else 0)
        return values
    }

    /**
     * Each heart rate becomes one graph point of its bpm and timestamp, in list order.
     */
    fun toGraphEntries(heartRates: List<HeartRate>): List<GraphEntry> = heartRates.map { GraphEntry(it.bpm, it.timestamp) }
}
