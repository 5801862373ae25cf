package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class DiaryEventItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<DiaryEventItem> {

    /**
     * Maps one row of the event query. timestamp and start both read the start column, and
     * isRecording is always true here. name becomes an empty string when no activity definition
     * was joined, while stillFileName stays null. eventId must be present, or the assertion
     * throws.
     */
    override fun fromCursor(cursor: Cursor): DiaryEventItem {
        return DiaryEventItem(
            timestamp = Timestamp.from(CursorHelper.getLong(cursor, "start")),
            eventId = CursorHelper.getString(cursor, "event_id")!!,
            activityDefinitionId = CursorHelper.getInt(cursor, "activity_definition_id"),
            clubId = CursorHelper.getLong(cursor, "club_id"),
            stillFileName = CursorHelper.getString(cursor, "still"),
            name = CursorHelper.getString(cursor, "name").orEmpty(),
            start = Timestamp.from(CursorHelper.getLong(cursor, "start")),
            end = Timestamp.from(CursorHelper.getLong(cursor, "end")),
            deleted = CursorHelper.getBoolean(cursor, "deleted"),
            isRecording = true
        )
    }
}
