/*
 * Converts a club's goals between cursor rows and ContentValues; the six columns that
 * toContentValues writes are the same six that fromCursor reads.
 */
package velrato.android.common.domain.model.clubgoal

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubgoal.ClubGoalTable
import javax.inject.Inject

class ClubGoalMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ClubGoal>, Mapper.ContentValuesMapper<ClubGoal> {

    /**
     * Filled by field injection after construction; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Every column is read by name through CursorHelper, so the cursor's column order does not
     * matter.
     */
    override fun fromCursor(cursor: Cursor): ClubGoal = ClubGoal(
        goalId = CursorHelper.getLong(cursor, ClubGoalTable.COLUMN.GOAL_ID),
        clubId = CursorHelper.getLong(cursor, ClubGoalTable.COLUMN.CLUB_ID),
        isEnabled = CursorHelper.getBoolean(cursor, ClubGoalTable.COLUMN.ENABLED),
        name = CursorHelper.getString(cursor, ClubGoalTable.COLUMN.NAME),
        technicalValue = CursorHelper.getString(cursor, ClubGoalTable.COLUMN.TECHNICAL_VALUE),
        ord = CursorHelper.getInt(cursor, ClubGoalTable.COLUMN.ORD)
    )

    override fun toContentValues(entity: ClubGoal): ContentValues = ContentValues().apply {
        put(ClubGoalTable.COLUMN.GOAL_ID, entity.goalId)
        put(ClubGoalTable.COLUMN.CLUB_ID, entity.clubId)
        // Stored as 1 when enabled and 0 otherwise.
        put(ClubGoalTable.COLUMN.ENABLED, if (entity.isEnabled) 1 else 0)
        put(ClubGoalTable.COLUMN.NAME, entity.name)
        put(ClubGoalTable.COLUMN.TECHNICAL_VALUE, entity.technicalValue)
        // ord keeps the club's own order of its goals.
        put(ClubGoalTable.COLUMN.ORD, entity.ord)
    }
}
