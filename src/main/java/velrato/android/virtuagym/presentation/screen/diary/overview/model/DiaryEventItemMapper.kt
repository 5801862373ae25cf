package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class DiaryEventItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<DiaryEventItem> {

    /**
     * Maps one row of the event query. timestamp and startTime both read the start column. The
     * event name becomes an empty string when no activity definition was joined, while the
     * thumbnail stays null. eventId must be present, or the assertion
     * throws.
     */
    override fun fromCursor(cursor: Cursor): DiaryEventItem {
        return DiaryEventItem(
            timestamp = Timestamp.fromMillis(CursorHelper.getLong(cursor, "start")),
            eventId = CursorHelper.getString(cursor, "event_id")!!,
            activityId = CursorHelper.getInt(cursor, "activity_definition_id"),
            clubId = CursorHelper.getLong(cursor, "club_id"),
            eventThumbnail = CursorHelper.getString(cursor, "still"),
            eventName = CursorHelper.getString(cursor, "name").orEmpty(),
            startTime = Timestamp.fromMillis(CursorHelper.getLong(cursor, "start")),
            endTime = Timestamp.fromMillis(CursorHelper.getLong(cursor, "end")),
            isDeleted = CursorHelper.getBoolean(cursor, "deleted")
        )
    }
}
