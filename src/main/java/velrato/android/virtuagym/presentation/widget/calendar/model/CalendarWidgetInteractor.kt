/*
 * Computes per-day indicator states for a week-pager calendar widget from diary events and diary
 * day info. Each loader awaits an Rx result inside a coroutine, then groups the items into a map
 * keyed by the epoch millis of each item's start of day. getWeekDayIndicatorStates runs both
 * loaders one after the other, merges their day keys and marks each day INVISIBLE, OPEN or CLOSED.
 * A day with no items in either map gets no entry.
 */
package velrato.android.virtuagym.presentation.widget.calendar.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfo
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemMapper
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import kotlinx.coroutines.rx1.await
import javax.inject.Inject

class CalendarWidgetInteractor @Inject constructor() : DiaryItemMapper() {

    @Inject lateinit var diaryActivityItemRepository: DiaryActivityItemRepository
    @Inject lateinit var diaryEventItemInteractor: DiaryEventItemInteractor
    @Inject lateinit var clubFeatures: ClubFeatures

    /**
     * Events are grouped by the start of day of their start time, so events at 09:00 and 18:00 on
     * the same day share one list; days without events get no key.
     */
    suspend fun getDiaryDayEvents(weekStartDate: Timestamp, weekEndDate: Timestamp): Map<Long, List<DiaryEventItem>> {
        val diaryEvents = diaryEventItemInteractor.loadEventItems(weekStartDate, weekEndDate).await()
        val diaryDayEvents = mutableMapOf<Long, MutableList<DiaryEventItem>>()
        diaryEvents.forEach {
            val date = it.startTime.startOfDay().getMillis()
            diaryDayEvents.getOrPut(date, { mutableListOf() }).add(it)
        }
        return diaryDayEvents
    }

    suspend fun getDiaryDayInfo(weekStartDate: Timestamp, weekEndDate: Timestamp): Map<Long, List<DiaryDayInfo>> {
        // With the diary disabled, no day info is fetched, so indicators then depend on events
        // alone.
        if (clubFeatures.isDiaryDisabled()) {
            return emptyMap()
        }
        val diaryDayInfo = diaryActivityItemRepository.getDiaryDayInfoList(weekStartDate, weekEndDate).await()
        val chunkedDiaryDayInfo = mutableMapOf<Long, MutableList<DiaryDayInfo>>()
        diaryDayInfo.forEach {
            val date = it.date.startOfDay().getMillis()
            chunkedDiaryDayInfo.getOrPut(date, { mutableListOf() }).add(it)

        }
        return chunkedDiaryDayInfo
    }

    suspend fun getWeekDayIndicatorStates(
        weekStartDate: Timestamp,
        weekEndDate: Timestamp
    ): Map<Long, WeekPagerDayView.WeekDayIndicatorState> {
        val diaryEvents = getDiaryDayEvents(weekStartDate, weekEndDate)
        val diaryActivityItems = getDiaryDayInfo(weekStartDate, weekEndDate)
        // The set union lists a day once even when it has both events and day info.
        val daysWithItems = diaryEvents.keys + diaryActivityItems.keys
        val weekIndicatorStates = mutableMapOf<Long, WeekPagerDayView.WeekDayIndicatorState>()
        daysWithItems.forEach {
            val eventsOnDay = diaryEvents[it] ?: emptyList()
            val activityItemsOnDay = diaryActivityItems[it] ?: emptyList()
            val indicatorState: WeekPagerDayView.WeekDayIndicatorState

            val isNoItems = eventsOnDay.isEmpty() && activityItemsOnDay.isEmpty()
            // A day without events, where every day-info item has entries but no activities, goal
            // or workouts, stays hidden.
            val isActivitiesIncomplete = eventsOnDay.isEmpty() && activityItemsOnDay.all {
                it.hasEntries() && !it.hasActivities() && !it.hasGoal() && !it.hasWorkouts()
            }

            if (isNoItems || isActivitiesIncomplete) {
                indicatorState = WeekPagerDayView.WeekDayIndicatorState.INVISIBLE
            } else {
                // A day is closed only when every event is done and every day-info item meets its
                // own rule below.
                val isDayClosed = eventsOnDay.all { item -> item.isDone() } &&
                    activityItemsOnDay.all { item ->
                        when {
                            // A goal takes precedence over the activity counts: goalCount 3 with
                            // completedCount 3 is met.
                            item.hasGoal() -> item.completedCount >= item.goalCount
                            // Totals must all be completed and planned items all finished: total
                            // 4, completed 4, planned 2, finished 1 leaves the day OPEN.
                            item.hasActivities() || item.hasWorkouts() ->
                                item.totalCount == item.completedCount && item.plannedCount == item.finishedCount
                            // An item with entries only counts as met; an item with none of these
                            // flags keeps the day OPEN.
                            item.hasEntries() -> true
                            else -> false
                        }
                    }

                indicatorState = if (isDayClosed) WeekPagerDayView.WeekDayIndicatorState.CLOSED else WeekPagerDayView.WeekDayIndicatorState.OPEN
            }

            weekIndicatorStates[it] = indicatorState
        }
        return weekIndicatorStates
    }
}
