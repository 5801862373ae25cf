/*
 * Builds the diary list items for the single day that contains the given timestamp. It loads
 * events, day info, an optional steps habit and plan instances through the interactor, then keeps
 * one day.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType

class DiaryItemsForDayLoader(
    private val interactor: CalendarDayPageInteractor,
    private val timestamp: Timestamp
) {

    suspend fun load(): List<ListItem> {
        val startTime = this.timestamp.startOfDay()
        val endTime = this.timestamp.endOfDay()
        val diaryDayEventMap = interactor.loadDiaryDayEvents(startTime, endTime)
        val diaryDayInfoMap = interactor.loadDiaryDayInfo(startTime, endTime)
        // The steps habit is looked up with the original timestamp rather than the day's start,
        // and it stays null when habits are disabled.
        val steps: Habit? = if (interactor.clubFeatures.isHabitsEnabled())
            interactor.habitRepository.findByTypeInWeek(this.timestamp, HabitType.STEPS)
        else
            null

        // The sorted set merges the keys of both maps, so a day present in both appears once. If
        // both maps are empty, no day is mapped and the result is empty.
        val days = sortedSetOf<Long>()
        days.addAll(diaryDayEventMap.keys)
        days.addAll(diaryDayInfoMap.keys)

        val planInstances = interactor.loadDaysOfPlanInstances()
        return interactor.buildDiaryDayItems(days, diaryDayInfoMap, diaryDayEventMap, planInstances, steps, 1)
    }
}
