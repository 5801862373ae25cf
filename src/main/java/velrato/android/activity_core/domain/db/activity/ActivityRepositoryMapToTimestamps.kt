/*
 * Maps one cursor row to the Timestamp stored in its timestamp column, or to null when there is no
 * usable value.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.common.data.db.CursorHelper.Companion.getLong
import velrato.android.common.data.unit.Timestamp

object ActivityRepositoryMapToTimestamps : (Cursor) -> Timestamp? {
    override fun invoke(cursorRow: Cursor): Timestamp? =
        getLong(cursorRow, ActivityTable.timestampColumn).let { millis ->
            when {
                // Only positive millis become a Timestamp. Zero or negative values give null, so a
                // row storing 0 reads as having no timestamp.
                millis > 0 -> Timestamp.fromMillis(millis)
                else -> null
            }
        }
}
