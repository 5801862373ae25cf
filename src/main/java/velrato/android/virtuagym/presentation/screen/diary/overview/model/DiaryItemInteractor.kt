/*
 * Builds the diary list for a date range by combining events, per-day activity info and the days
 * that have plan instances into one sorted list of list items. Activity data is loaded only when
 * club features do not hide diary activities, and the step habit is looked up only when habits are
 * enabled. Events and day info are grouped by start-of-day millis and merged into an ascending set
 * of days. That set is then walked to emit month dividers, the items returned by
 * mapToDiaryDayItems and empty placeholders. All injected fields must be set before
 * getDiaryItemsForDays is called.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.extensions.Helpers
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single

class DiaryItemInteractor @Inject constructor() : DiaryItemMapper() {

    @Inject
    lateinit var diaryActivityItemRepository: DiaryActivityItemRepository

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var habitRepository: HabitRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    fun getDiaryItemsForDays(
        startTimestamp: Timestamp,
        endTimestamp: Timestamp,
        lastLoadedTimestamp: Timestamp?,
        loadingFuture: Boolean
    ): Single<MutableList<ListItem>> {
        val eventsItemsObservable =
            diaryEventItemInteractor.loadEventItems(startTimestamp.startOfDay(), endTimestamp.endOfDay())

        // These empty defaults let the zip below still emit when diary activities are hidden;
        // those days then come only from events and today.
        var diaryDayInfoObservable: Single<List<DiaryDayInfo>> = Single.just(arrayListOf())
        var daysOfPlanInstancesObservable: Single<Map<Long, Set<Long>>> = Single.just(emptyMap())
        var stepHabit: Habit? = null
        if (!clubFeatures.areDiaryActivitiesHidden()) {
            diaryDayInfoObservable = diaryActivityItemRepository.getDiaryDayInfoList(startTimestamp, endTimestamp)
            daysOfPlanInstancesObservable = diaryActivityItemRepository.daysOfPlanInstances
        }
        if (clubFeatures.isHabitsEnabled()) {
            // Blocks the calling thread until the step habit for the week of endTimestamp is
            // found; the zip function captures stepHabit, so it must be assigned before the zip is
            // built.
            runBlocking {
                stepHabit = habitRepository.findByTypeInWeek(endTimestamp, HabitType.STEPS)
            }
        }

        // The zip function runs only once all three Singles have emitted, and an error from any of
        // them fails the result.
        return Helpers.subscribeOnIoObserveOnMain(Single.zip(
            eventsItemsObservable,
            diaryDayInfoObservable,
            daysOfPlanInstancesObservable,
            { diaryEvents, diaryDayInfo, plans ->

                val diaryEventMap: MutableMap<Long, MutableList<DiaryEventItem>> = mutableMapOf()
                // Several events on one day share one list keyed by the millis of that day's
                // start; getOrPut creates the list for the first event of a day.
                diaryEvents.forEach { diaryEventItem ->
                    val timestampMs = diaryEventItem.startTime.startOfDay().getMillis()
                    val listForDay = diaryEventMap.getOrPut(timestampMs) { mutableListOf() }
                    listForDay.add(diaryEventItem)
                }

                val dayInfoMap: MutableMap<Long, MutableList<DiaryDayInfo>> = mutableMapOf()
                diaryDayInfo.forEach { diaryDayInfo ->
                    val timestampMs = diaryDayInfo.timestamp.startOfDay().getMillis()
                    val listForDay = dayInfoMap.getOrPut(timestampMs) { mutableListOf() }
                    listForDay.add(diaryDayInfo)
                }

                val days =
                    sortedSetOf<Long>() // Distinct and sorted
                val timestampOfToday = Timestamp.Factory.now()
                // Both comparisons are strict, so today is added only when now lies inside the
                // range; for example, a range ending today passes because today's end of day is
                // still after now.
                if (startTimestamp.startOfDay().getMillis() < timestampOfToday.getMillis() &&
                    endTimestamp.endOfDay().getMillis() > timestampOfToday.getMillis()
                ) {
                    // Make sure that "today" can show up, even if there are no events (or plan items) today
                    days.add(Timestamp.Factory.now().startOfDay().getMillis())
                }
                // The sorted set removes days found in both maps and keeps them ascending, which
                // the month-divider logic in mapToDiaryItemsWithDateItems relies on.
                days.addAll(diaryEventMap.keys)
                days.addAll(dayInfoMap.keys)

                var diaryItems = mutableListOf<ListItem>()
                // mapToDiaryItemsWithDateItems is a suspend function and the zip function is not,
                // so it runs blocking here.
                runBlocking {
                    diaryItems = mapToDiaryItemsWithDateItems(
                        days,
                        dayInfoMap,
                        diaryEventMap,
                        plans,
                        stepHabit,
                        lastLoadedTimestamp,
                        loadingFuture,
                    )
                }
                return@zip diaryItems
            }
        ))
    }

    fun createMonthDividerItem(timestamp: Timestamp): DiaryMonthDividerItem {
        return DiaryMonthDividerItem(timestamp)
    }

    /**
     * The header comes first and the empty item second, matching the order used for a day shown
     * with no entries.
     */
    fun createDayHeaderAndEmptyItems(timestamp: Timestamp): List<DiaryDayItem> {
        val items = arrayListOf<DiaryDayItem>()
        items.add(DiaryHeaderItem(timestamp))
        items.add(DiaryEmptyItem(timestamp))
        return items
    }

    /**
     * Expects days as ascending start-of-day millis, so a divider is added each time the month
     * changes between neighbouring days.
     */
    suspend fun mapToDiaryItemsWithDateItems(
        days: Set<Long>,
        diaryDayInfoMap: Map<Long, List<DiaryDayInfo>>,
        diaryDayEventMap: Map<Long, List<DiaryEventItem>>,
        daysOfPlanInstances: Map<Long, Set<Long>>,
        stepsHabit: Habit?,
        lastLoadedTimestamp: Timestamp?,
        loadingFuture: Boolean
    ): MutableList<ListItem> {

        val items = arrayListOf<ListItem>()

        if (days.isEmpty()) {
            return items // Nothing to map
        }

        val firstDay = Timestamp.Factory.fromMillis(days.first())
        // Starting lastDay at firstDay means the loop adds no divider before the first day.
        var lastDay = firstDay

        if (lastLoadedTimestamp != null) {
            // When loading forward across a month boundary, the first day gets a leading divider;
            // for example, last loaded 30 March and first day 2 April gives an April divider.
            if (!firstDay.isSameMonth(lastLoadedTimestamp) && loadingFuture) {
                items.add(createMonthDividerItem(firstDay))
            }
        }

        days.forEach {
            val day = Timestamp.Factory.fromMillis(it)
            if (!day.isSameMonth(lastDay)) {
                items.add(createMonthDividerItem(day))
            }

            val dayItems = mapToDiaryDayItems(
                it,
                diaryDayEventMap,
                diaryDayInfoMap,
                daysOfPlanInstances,
                stepsHabit
            )

            items.addAll(dayItems)
            // When today maps to at most one item, an empty item is appended so today still shows
            // a placeholder.
            if (day.isToday() && dayItems.size <= 1) {
                items.add(DiaryEmptyItem(day))
            }
            lastDay = day
        }


        if (lastLoadedTimestamp != null) {
            // When loading backward into an older month, a divider dated lastLoadedTimestamp
            // closes the batch, marking the start of the month already on screen.
            if (!lastDay.isSameMonth(lastLoadedTimestamp) && !loadingFuture) {
                items.add(createMonthDividerItem(lastLoadedTimestamp))
            }
        }

        return items
    }

}
