package velrato.android.features.habits.domain

import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * Builds the week of each habit of the user: a day counts as reached when an activity of the
 * habit's kind was done on it. Steps come from outside the activity diary and start at nothing.
 */
class HabitWeekInteractor @Inject constructor() {

    @Inject lateinit var habitInteractor: HabitInteractor
    @Inject lateinit var habitActivityRepository: HabitActivityRepository

    suspend fun getHabitsOfWeek(day: Timestamp): List<HabitWeek> {
        val start = day.startOfWeek()
        val activities = habitActivityRepository.findAllFromTill(start, day.endOfWeek())
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        return habitInteractor.habitRepository.findForWeek(day).map { habit ->
            val activityType = when (habit.type) {
                HabitType.CARDIO -> Type.CARDIO
                HabitType.STRENGTH -> Type.STRENGTH
                HabitType.STEPS -> null
            }
            val days = (0 until 7).map { index ->
                val date = start.addDays(index)
                val dayString = dayFormat.format(date.toCalendar().time)
                val done = activityType != null && activities.any { it.day == dayString && it.type == activityType }
                HabitDay(date, if (done) 100f else 0f, 0f)
            }
            HabitWeek(habit, days)
        }
    }
}
