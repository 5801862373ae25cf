/*
 * Builds the history card's series: seven daily kcal totals ending today, or four weekly totals
 * ending with the current week. Both read per-day rows from HistoryCardRepository and walk a
 * calendar forward from the start. Periods with no rows get zero-kcal items, so each list has
 * exactly one entry per period. The chosen view option is stored as an int preference.
 */
package velrato.android.virtuagym.presentation.widget.card.history.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar
import javax.inject.Inject

class HistoryCardModel @Inject constructor() {

    @Inject lateinit var repository: HistoryCardRepository

    suspend fun getDayItems() : List<HistoryCardItem> {
        // Going six days back and counting today gives seven days. For example, on a Wednesday the
        // list runs from the previous Thursday to this Wednesday.
        val start = Timestamp.fromMillis(Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -6)
        }.timeInMillis)

        val daysList = mutableListOf<HistoryCardItem>()
        val calendar = start.toCalendar(start)

        // Adjust for days without history
        val allItems = repository.findSince(start, HistoryCardRepository.GroupByOptions.GROUP_BY_DAY)
        while (calendar.isNotBeforeToday()) {
            val day = Timestamp.fromMillis(calendar.timeInMillis)
            val dayItem = allItems.firstOrNull { it.timestamp.isSameDay(day) }
            if (dayItem != null) {
                daysList.add(dayItem)
            } else {
                daysList.add(HistoryCardItem(day, 0, null))
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return daysList
    }

    suspend fun getWeekItems(): List<HistoryCardItem> {
        // Three weeks back, moved to the first day of that week, so the loop visits that week and
        // the three after it, ending with the current one: four items.
        val startDate = Calendar.getInstance().apply {
            add(Calendar.WEEK_OF_YEAR, -3)
            set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
        }
        val start = Timestamp.fromMillis(startDate.timeInMillis)

        val weeksList = mutableListOf<HistoryCardItem>()
        val allItems = repository.findSince(start, HistoryCardRepository.GroupByOptions.GROUP_BY_DAY)

        // Adjust for weeks without history
        val calendar = start.toCalendar(start)
        // Go week by week...
        while (calendar.isNotBeforeToday()) {
            val end = Timestamp.fromMillis(calendar.timeInMillis)
            // Rows come back per day, so all days in this week are merged. The first one is moved
            // to the week's bounds, and later ones add their kcal to it, which mutates the
            // repository's items in place.
            val group = allItems.asSequence().filter { it.timestamp.isSameWeek(end) }.iterator()

            var created = false
            while(group.hasNext()) {
                val day = group.next()
                if (!created) {
                    created = true
                    day.timestamp = day.timestamp.startOfWeek()
                    day.endTimestamp = day.timestamp.endOfWeek()
                    weeksList.add(day)

                } else {
                    val last = weeksList.last()
                    last.kcal += day.kcal
                    weeksList[weeksList.size - 1] = last
                }
            }

            if (!created) {
                weeksList.add(HistoryCardItem(end.startOfWeek(), 0, end.endOfWeek()))
            }

            calendar.add(Calendar.WEEK_OF_YEAR, 1)
        }

        return weeksList
    }

    /**
     * Returns true while the calendar's moment is at or before the end of today; this is what
     * stops both loops.
     */
    fun Calendar.isNotBeforeToday(): Boolean {
        val today = Timestamp.now().endOfDay()
        return !Timestamp.fromMillis(timeInMillis).isAfter(today)
    }

    fun saveOption(option: HistoryCardModel.Options) {
        VelratoAppBase.prefs.putInt("history_card_option", option.id)
    }

    enum class Options(val id: Int) {
        OPTION_7_DAYS(0),
        OPTION_4_WEEKS(1)
    }
}
