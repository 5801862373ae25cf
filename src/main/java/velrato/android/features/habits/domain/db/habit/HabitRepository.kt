package velrato.android.features.habits.domain.db.habit

import app.prefs.AppHelpers
import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.sync.SyncableObjectRepository
import javax.inject.Inject

class HabitRepository @Inject constructor() : SyncableObjectRepository() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var mapper: HabitMapper

    override suspend fun findUnsynced(): List<Habit> {
        // Dirty rows with no remote_id were created locally and have never been uploaded.
        val habitsCursor = runSelect(
            SqlQueryBuilder()
                .from("habit")
                .where("remote_id")
                .isNull()
                .and("dirty")
                .equalTo(1)
                .build()
        )

        return mapToEntities(habitsCursor, mapper)
    }

    override suspend fun findUpdated(): List<Habit> {
        // Dirty rows that already have a remote_id are local edits of habits the server knows.
        val habitsCursor = runSelect(
            SqlQueryBuilder()
                .from("habit")
                .where("remote_id")
                .isNotNull()
                .and("dirty")
                .equalTo(1)
                .build()
        )

        return mapToEntities(habitsCursor, mapper)
    }

    /**
     * Returns the most recently created habit of [habitType] for the current user
     * that was created no later than the start of the day of [timestamp].
     */
    suspend fun findByTypeInWeek(timestamp: Timestamp, habitType: HabitType): Habit? {
        // The creation time is compared with the start of the given day, so a habit created later
        // that same day is not found.
        val habitsCursor = runSelect(
            SqlQueryBuilder()
                .from("habit")
                .where("user_id")
                .equalTo(userDetails.userId)
                .and("created")
                .lessOrEqual(timestamp.startOfDay().getMillis())
                .and("type")
                .equalTo(habitType.technicalValue)
                .orderBy("created DESC")
                .build()
        )

        // Rows are sorted newest first, so only the latest matching habit is kept. An edit is stored as a new version
        // with the same start, so of those the last one stored (the highest local id) is the latest.
        return mapToEntities(habitsCursor, mapper).maxWithOrNull(compareBy({ it.created.getMillis() }, { it.id }))
    }

    /**
     * Runs one query per HabitType and returns at most one habit per type, in HabitType.values()
     * order. Types with no match are left out.
     */
    suspend fun findForWeek(day: Timestamp): List<Habit> {
        val habits = mutableListOf<Habit>()
        HabitType.values().forEach { habitType ->
            findByTypeInWeek(day, habitType)?.let {
                habits.add(it)
            }
        }
        return habits
    }

    /**
     * Counts every habit row of the user, whatever its type or enabled flag.
     */
    suspend fun hasHabitsHistory(): Boolean {
        val cursor = runSelect(
            SqlQueryBuilder()
                .selectCountDistinct("_id")
                .from("habit")
                .where("user_id")
                .equalTo(userDetails.userId)
                .build()
        )

        // A count query returns a single row, so reading the first row is enough.
        cursor.moveToFirst()
        val countDistinct = CursorHelper.getInt(cursor, "count")
        cursor.close()

        return countDistinct > 0
    }

    override fun setLastSync(newValue: Long) {
        // The value is kept in shared preferences under "habit.sync", not in the habit table.
        AppHelpers.putLong(VelratoAppBase.prefs.sharedPreferences, "habit.sync", newValue)
    }

}
