/*
 * Turns an ordered set of diary days into one flat list of list items, keeping only the earliest
 * maxDaysToShow days. Each day is mapped by the inherited mapToDiaryDayItems, and the results are
 * appended in day order.
 */
package velrato.android.virtuagym.presentation.widget.weekschedule.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivityItemRepository
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayInfo
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemMapper
import java.util.TreeSet
import javax.inject.Inject
import kotlin.math.min

/**
 * Maps diary data to the list items of the week schedule widget.
 */
class WeekDiaryInteractor @Inject constructor() : DiaryItemMapper() {

    @Inject
    lateinit var activityItemRepository: DiaryActivityItemRepository
    @Inject
    lateinit var eventItemInteractor: DiaryEventItemInteractor
    @Inject
    lateinit var clubFeatures: ClubFeatures

    suspend fun mapToDiaryScheduleItems(days: TreeSet<Long>, diaryDayInfoMap: Map<Long, List<DiaryDayInfo>>,
                                  diaryDayEventMap: Map<Long, List<DiaryEventItem>>, daysOfPlanInstances: Map<Long, Set<Long>>,
                                  maxDaysToShow: Int): List<ListItem> {
        val dayItems = ArrayList<ListItem>()
        // min keeps subList within bounds: with 3 days and maxDaysToShow 7, numDays is 3.
        // maxDaysToShow must not be negative.
        val numDays = min(days.size, maxDaysToShow)
        // The TreeSet iterates in ascending order, so days {d1, d2, d3} with maxDaysToShow 2 give
        // d1 and d2.
        val maxDays = days.toList().subList(0, numDays)

        // An empty days set yields an empty list.
        maxDays.forEach {
            dayItems.addAll(mapToDiaryDayItems(it, diaryDayEventMap, diaryDayInfoMap, daysOfPlanInstances, null))
        }

        return dayItems
    }

}
