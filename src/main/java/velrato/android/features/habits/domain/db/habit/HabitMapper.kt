/*
 * Converts habits between three forms: server JSON models, rows of the habit table read through a
 * Cursor, and ContentValues for writing rows. fromJsonModels and fromCursor both build Habit
 * objects and share parsePreferredDays for the comma-separated day list, while toContentValues
 * writes that list back through preferredDaysToString. Timestamps arrive from JSON in seconds but
 * are read from the database in milliseconds. Booleans are kept in the table as 1 or 0, which lets
 * the repository query dirty = 1.
 */
package velrato.android.features.habits.domain.db.habit

import android.content.ContentValues
import android.database.Cursor
import app.prefs.AppHelpers
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.Habit.Day
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.sync.SyncableObjectMapper
import javax.inject.Inject

class HabitMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<Habit>, Mapper.ContentValuesMapper<Habit>, SyncableObjectMapper<Habit> {

    /**
     * Builds one Habit per model in input order, so an empty list gives an empty list. Each has no
     * local id and dirty false because it mirrors server state, and both completion times start at
     * zero seconds.
     */
    fun fromJsonModels(jsonModels: List<HabitJsonModel>): List<Habit> {
        val habits = mutableListOf<Habit>()
        jsonModels.forEach { jsonModel ->
            habits.add(
                Habit(
                    id = null,
                    remoteId = jsonModel.guid,
                    userId = jsonModel.user_id,
                    type = jsonModel.habit_type,
                    enabled = jsonModel.enabled,
                    dailyGoal = jsonModel.daily_goal,
                    preferredDays = parsePreferredDays(jsonModel.preferred_days),
                    lastDayCompleted = Timestamp.fromSeconds(0L),
                    lastWeekCompleted = Timestamp.fromSeconds(0L),
                    created = Timestamp.fromSeconds(jsonModel.timestamp_start),
                    modified = Timestamp.fromSeconds(jsonModel.timestamp_edit),
                    dirty = false
                )
            )
        }
        return habits
    }

    override fun fromCursor(cursor: Cursor): Habit {
        val preferredDaysString = CursorHelper.getString(cursor, "preferred_days")!!
        val preferredDays = parsePreferredDays(preferredDaysString)

        val habitType = CursorHelper.getString(cursor, "type")!!
        // Rows whose type string HabitType does not recognise are rejected with
        // InvalidCursorException before any Habit is built.
        if (HabitType.fromValue(habitType) == null) {
            throw InvalidCursorException(Exception("Unsupported habit type : $habitType"))
        }

        // Stored times are read as milliseconds, unlike the seconds used in fromJsonModels.
        return Habit(
            CursorHelper.getLong(cursor, "_id"),
            CursorHelper.getString(cursor, "remote_id"),
            CursorHelper.getLong(cursor, "user_id"),
            habitType,
            CursorHelper.getBoolean(cursor, "enabled"),
            CursorHelper.getFloat(cursor, "daily_goal"),
            preferredDays,
            Timestamp.fromMillis(
                CursorHelper.getLong(
                    cursor,
                    "last_day_completed"
                )
            ),
            Timestamp.fromMillis(
                CursorHelper.getLong(
                    cursor,
                    "last_week_completed"
                )
            ),
            Timestamp.fromMillis(CursorHelper.getLong(cursor, "created")),
            Timestamp.fromMillis(CursorHelper.getLong(cursor, "modified")),
            CursorHelper.getBoolean(cursor, "dirty")
        )
    }

    /**
     * Splits on commas and keeps each token that exactly equals some Day value, with no trimming.
     * Unknown tokens are dropped and repeats collapse, so "a,b,a" with a and b as valid values
     * gives two days.
     */
    fun parsePreferredDays(preferredDaysString: String): Set<Day> {
        val preferredDays = mutableSetOf<Day>()
        preferredDaysString.split(",").forEach { habitDayString ->
            val habitDay = Day.values().firstOrNull { it.value == habitDayString }
            if (habitDay != null) {
                preferredDays.add(habitDay)
            }
        }
        return preferredDays.toSet()
    }

    /**
     * Booleans go in as 1 or 0, matching getBoolean in fromCursor and the dirty = 1 filters used
     * for sync; AppHelpers.putTimestamp fills the timestamp columns.
     */
    override fun toContentValues(habit: Habit): ContentValues {
        val values = ContentValues()
        values.put("_id", habit.id)
        values.put("remote_id", habit.remoteId)
        values.put("user_id", habit.userId)
        values.put("type", habit.type.technicalValue)
        values.put("enabled", if (habit.enabled) 1 else 0)
        values.put("daily_goal", habit.dailyGoal)
        values.put("preferred_days", habit.preferredDaysToString())
        AppHelpers.putTimestamp(
            habit.lastDayCompleted,
            values,
            "last_day_completed"
        )
        AppHelpers.putTimestamp(
            habit.lastWeekCompleted,
            values,
            "last_week_completed"
        )
        AppHelpers.putTimestamp(habit.created, values, "created")
        AppHelpers.putTimestamp(habit.modified, values, "modified")
        values.put("dirty", if (habit.dirty) 1 else 0)
        return values
    }
}
