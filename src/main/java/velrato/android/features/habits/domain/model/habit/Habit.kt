package velrato.android.features.habits.domain.model.habit

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable
import java.util.Calendar

/**
 * A weekly habit of the user: a daily goal of one type, the days it is meant for, and when its
 * day and week goals were last celebrated.
 */
class Habit(
    var id: Long? = null,
    var remoteId: String? = null,
    var userId: Long,
    type: String,
    var enabled: Boolean,
    var dailyGoal: Float,
    var preferredDays: Set<Day>,
    var lastDayCompleted: Timestamp,
    var lastWeekCompleted: Timestamp,
    var created: Timestamp,
    var modified: Timestamp,
    var dirty: Boolean
) : Serializable {
    /** Rows of an unknown type are refused by the mapper, so the value is always known here. */
    val type: HabitType = HabitType.fromValue(type)!!

    fun preferredDaysToString(): String = preferredDays.joinToString(",") { it.value }

    enum class Day(val value: String, val dayIndex: Int) {
        MONDAY("mon", Calendar.MONDAY),
        TUESDAY("tue", Calendar.TUESDAY),
        WEDNESDAY("wed", Calendar.WEDNESDAY),
        THURSDAY("thu", Calendar.THURSDAY),
        FRIDAY("fri", Calendar.FRIDAY),
        SATURDAY("sat", Calendar.SATURDAY),
        SUNDAY("sun", Calendar.SUNDAY);

        companion object {
            val ALL: Set<Day> = values().toSet()
        }
    }
}
