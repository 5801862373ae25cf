/*
 * Loads diary events and day info for a time range and groups each by the millisecond start of its
 * day. It then turns an ordered set of those day keys into list items through the inherited
 * `mapToDiaryDayItems`. Day info and plan instances come back empty when the club has the diary
 * disabled, but events are loaded regardless. The repositories and features are field-injected, so
 * they must be set before any load method runs.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfo
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemMapper
import kotlinx.coroutines.rx1.await
import java.util.TreeSet
import javax.inject.Inject

class CalendarDayPageInteractor
/**
 * The constructor takes no arguments and every dependency is a `lateinit` property, so reading one
 * before injection throws `UninitializedPropertyAccessException`.
 */
@Inject constructor() : DiaryItemMapper() {

    @Inject lateinit var diaryActivityItemRepository: DiaryActivityItemRepository
    @Inject lateinit var diaryEventItemInteractor: DiaryEventItemInteractor
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var habitRepository: HabitRepository

    suspend fun loadDaysOfPlanInstances(): Map<Long, Set<Long>> {
        return if (clubFeatures.isDiaryDisabled()) {
            emptyMap()
        } else {
            // `await` suspends until the repository's rx1 source emits its value.
            diaryActivityItemRepository.daysOfPlanInstances.await()
        }
    }

    // Unlike the other loaders, this one does not check `isDiaryDisabled`.
    suspend fun loadDiaryDayEvents(start: Timestamp, end: Timestamp): Map<Long, MutableList<DiaryEventItem>> {
        val items = diaryEventItemInteractor.loadEventItems(start, end).await()

        // A linked map keeps days in the order their first event arrives, not in date order, so
        // callers sort the keys themselves.
        val diaryDayEventMap = linkedMapOf<Long, MutableList<DiaryEventItem>>()

        // Group the events by the day they start on
        for (event in items) {
            // Two events on the same day, for example at 09:00 and 18:30, both reduce to that
            // day's start and share one list.
            val startTime = event.startTime.startOfDay().getMillis()
            val eventsForDay = diaryDayEventMap.getOrPut(startTime) { mutableListOf() }
            eventsForDay.add(event)
        }

        return diaryDayEventMap
    }

    suspend fun loadDiaryDayInfo(start: Timestamp, end: Timestamp): Map<Long, MutableList<DiaryDayInfo>> {
        if (clubFeatures.isDiaryDisabled()) {
            return emptyMap()
        }

        val diaryDayInfoList = diaryActivityItemRepository.getDiaryDayInfoList(start, end).await()
        val diaryDayInfoMap = linkedMapOf<Long, MutableList<DiaryDayInfo>>()

        // Group the day info by its day
        for (info in diaryDayInfoList) {
            val date = info.date.startOfDay().getMillis()
            val infoForDay = diaryDayInfoMap.getOrPut(date) { mutableListOf() }
            infoForDay.add(info)
        }

        return diaryDayInfoMap
    }

    suspend fun buildDiaryDayItems(
        days: TreeSet<Long>,
        diaryDayInfoMap: Map<Long, MutableList<DiaryDayInfo>>,
        diaryDayEventMap: Map<Long, MutableList<DiaryEventItem>>,
        daysOfPlanInstances: Map<Long, Set<Long>>,
        stepsHabit: Habit?,
        maxDaysToShow: Int
    ): List<ListItem> {
        val listItems = mutableListOf<ListItem>()
        // With 5 days and `maxDaysToShow` of 1, only the first and lowest day key is mapped. A
        // negative `maxDaysToShow` makes `take` throw.
        val maxItemsToShow = minOf(days.size, maxDaysToShow)
        for (day in days.take(maxItemsToShow)) {
            val dateItems = mapToDiaryDayItems(day, diaryDayEventMap, diaryDayInfoMap, daysOfPlanInstances, stepsHabit)
            listItems.addAll(dateItems)
        }
        return listItems
    }
}
