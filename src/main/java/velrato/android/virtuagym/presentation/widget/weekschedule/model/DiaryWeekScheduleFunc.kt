/*
 * Builds the week schedule widget's item list from diary events, day info and plan-instance days.
 * It groups events and day info by the start-of-day millis of their time, merges those days into
 * one ascending set, and hands everything to the interactor. The interactor's suspend mapping is
 * run blocking, and its result is sorted by day, then by each item's sortOrder.
 */
package velrato.android.virtuagym.presentation.widget.weekschedule.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfo
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import kotlinx.coroutines.runBlocking
import rx.functions.Func3
import java.util.TreeSet

internal class DiaryWeekScheduleFunc(private val interactor: WeekDiaryInteractor, private val maxDaysToShow: Int) : Func3<List<DiaryEventItem>, List<DiaryDayInfo>, Map<Long, Set<Long>>, List<ListItem>> {

    override fun call(diaryDayEventList: List<DiaryEventItem>, diaryDayInfoList: List<DiaryDayInfo>,
                               daysOfPlanInstances: Map<Long, Set<Long>>): List<ListItem> {
        // Map event-items to the corresponding day (in millis - floored to day)
        val diaryDayEventMap = diaryDayEventList.groupBy { it.startTime.startOfDay().getMillis() }
        // Map DiaryDayInfo to the corresponding day (in millis - floored to day)
        val diaryDayInfoMap = diaryDayInfoList.groupBy { it.timestamp.startOfDay().getMillis() }

        // TreeSet removes duplicates and sorts ascending, so a day with both events and info
        // appears once, and the interactor's cut to maxDaysToShow keeps the earliest days.
        val days = TreeSet<Long>()
        days.addAll(diaryDayEventMap.keys)
        days.addAll(diaryDayInfoMap.keys)

        // Func3.call must return a value directly, so runBlocking waits on the calling thread for
        // the suspend mapping to finish.
        val dayList: List<ListItem> = runBlocking {
            interactor.mapToDiaryScheduleItems(days, diaryDayInfoMap, diaryDayEventMap,
                    daysOfPlanInstances, maxDaysToShow)
        }

        // Sort by day, then by item sort order
        return dayList.sortedWith(compareBy({ (it as DiaryDayItem).timestamp.startOfDay().getMillis() }, { it.sortOrder }))
    }
}
