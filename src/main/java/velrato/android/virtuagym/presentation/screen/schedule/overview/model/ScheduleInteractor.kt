/*
 * Builds schedule list items for a week view and a day view from events fetched through
 * ScheduleRetrieveInteractor, mapped by ScheduleEventMapper and narrowed by the filter model of
 * ScheduleFilterInteractor. Week data flows from getEventListItemsForWeek to getEventsForWeek to
 * retrieveEventsForWeek, which groups events by a slashed date string that getEventsForWeek then
 * matches against seven day timestamps from the week start. Two mutable maps cache unfiltered
 * events, one per week offset and one per start-of-day millis, so filters are applied again on
 * each call without refetching. Fetch failures are logged and give empty data instead of throwing.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventMapper
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEmptyItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleHeaderItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleWeekEndItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter.ScheduleDayPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Locale
import javax.inject.Inject

class ScheduleInteractor @Inject constructor() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var filterInteractor: ScheduleFilterInteractor
    @Inject lateinit var scheduleRetrieveInteractor: ScheduleRetrieveInteractor
    @Inject lateinit var scheduleEventMapper: ScheduleEventMapper

    // Caches
    var weekEventsByOffset = mutableMapOf<Int, MutableMap<Timestamp, List<ScheduleEvent>>>()

    /**
     * Keyed by start-of-day millis and filled only when a fetch and mapping succeed, so a failed
     * day is fetched again on the next call.
     */
    var eventsByDay = mutableMapOf<Long, List<ScheduleEvent>>()

    /**
     * An event passes only when every non-empty filter set matches it, and an empty set places no
     * constraint. Once activity or location filters are set, events with no activity definition or
     * with a null or empty groupId fail. For example, with locationIds {5}, groupId "5" passes and
     * groupId "" fails.
     */
    fun filterEvents(events: List<ScheduleEvent>): List<ScheduleEvent> {
        // With no filters active, the same list instance is returned unchanged.
        if (!filterInteractor.filterModel.hasFilters()) {
            return events
        }

        val filterModel = filterInteractor.filterModel

        return events.filter { event ->
            (filterModel.scheduleCategoryIds.isEmpty() || event.scheduleId.toLong() in filterModel.scheduleCategoryIds) &&
                (filterModel.instructorMemberIds.isEmpty() || event.instructors.any { it.memberId.toLong() in filterModel.instructorMemberIds }) &&
                (filterModel.activityIds.isEmpty() || event.activityDefinition?.let { it.id in filterModel.activityIds } ?: false) &&
                (filterModel.locationIds.isEmpty() || event.groupId?.takeIf { it.isNotEmpty() }?.toLong()?.let { it in filterModel.locationIds } ?: false)
        }
    }

    suspend fun getEventListItemsForWeek(clubId: Long, weekOffset: Int): List<ListItem> {
        val eventMap = getEventsForWeek(clubId, weekOffset).mapValues {
            filterEvents(it.value)
        }

        val events = ArrayList<ListItem>()

        // If the filtered week has no events at all, no headers are built and the result stays
        // empty, so no week-end item is added either.
        if (eventMap.values.flatten().isNotEmpty()) {
            for ((timestamp, eventsByDay) in eventMap) {
                // Relative labels win over the weekday-and-date form, which reads like "Weekday,
                // date".
                val headerTitle = when {
                    timestamp.isYesterday() -> {
                        resourceRetriever.getString(R.string.yesterday)
                    }
                    timestamp.isToday() -> {
                        resourceRetriever.getString(R.string.today)
                    }
                    timestamp.isTomorrow() -> {
                        resourceRetriever.getString(R.string.tomorrow)
                    }
                    else -> {
                        val weekday = dateFormatter.formatTimestamp(DateFormatter.DateFormat._THURSDAY, timestamp).capitalize(Locale.getDefault())
                        val date = dateFormatter.formatTimestamp(DateFormatter.DateFormat._1_JAN, timestamp)
                        "$weekday, $date"
                    }
                }

                val dayHeaderItem = ScheduleHeaderItem(headerTitle, timestamp)
                events.add(dayHeaderItem)

                if (eventsByDay.isNotEmpty()) {
                    // Each event item holds a reference to the header of its day.
                    events.addAll(eventsByDay.map { ScheduleEventItem(dayHeaderItem, it) })
                } else {
                    var messageResId = R.string.schedule_no_result_for_day

                    // Days that are empty only because of active filters get a different message
                    // than days with no events.
                    if (filterInteractor.filterModel.hasFilters()) {
                        messageResId = R.string.schedule_no_filtered_result_for_day
                    }

                    val message = resourceRetriever.getString(messageResId)
                    events.add(ScheduleEmptyItem(dayHeaderItem, message))
                }
            }
        }

        // The end marker is added only when at least one header exists.
        if (events.isNotEmpty()) {
            events.add(ScheduleWeekEndItem())
        }

        return events
    }

    /**
     * Fetches a one-day range (day to day) only when that day is not cached. Items get a null
     * header, and the result carries the current filter model.
     */
    suspend fun getEventResultsForDay(clubId: Long, day: Timestamp): ScheduleDayPresenter.EventDayResults {
        val startOfDay = day.startOfDay().getMillis()

        if (eventsByDay[startOfDay] == null) {
            try {
                val events = scheduleRetrieveInteractor.retrieveEventsInRange(clubId, day, day)
                eventsByDay[startOfDay] = scheduleEventMapper.fromJsonModelAndActivityDefinitionRetroFit(events)
            } catch (throwable: Throwable) {
                Logger.log(throwable)
            }
        }

        // After a failed fetch nothing is cached for the day, so an empty list is filtered and no
        // items are returned.
        val events = filterEvents(eventsByDay[startOfDay] ?: emptyList())
        val listItems = events.map { ScheduleEventItem(null, it) }

        return ScheduleDayPresenter.EventDayResults(listItems, filterInteractor.filterModel)
    }

    suspend fun getEventsForWeek(clubId: Long, weekOffset: Int): Map<Timestamp, List<ScheduleEvent>> {
        weekEventsByOffset[weekOffset]?.let {
            return it
        }

        val eventMap = mutableMapOf<Timestamp, List<ScheduleEvent>>()
        // The week is the one containing the day offset by whole weeks from now; for example,
        // weekOffset 1 means seven days from now.
        val weekTimestamp = Timestamp.daysFromNow(weekOffset * 7)
        val seconds = weekTimestamp.startOfWeek().toSeconds()

        val eventResponse = retrieveEventsForWeek(clubId, weekTimestamp)

        repeat(7) {
            // Day i is the week start plus i times 86400 seconds; for example, i = 2 gives the
            // start plus 172800. mutableMapOf keeps insertion order, so the days come out in order
            // for the week list.
            val timestamp = Timestamp.fromSeconds(it.toLong().times(86400).plus(seconds))
            // Uses the same slashed format as retrieveEventsForWeek, so the keys line up.
            val dateKey = dateFormatter.formatTimestamp(DateFormatter.DateFormat._1970_01_01_SLASHED, timestamp)
            eventMap[timestamp] = eventResponse[dateKey] ?: emptyList()
        }
        // Caches only a non-empty response, so an empty week or a failed fetch is fetched again on
        // the next call.
        if (eventResponse.isNotEmpty()) {
            weekEventsByOffset[weekOffset] = eventMap
        }
        return eventMap
    }

    /**
     * Puts filter types with any selected option first. partition keeps the original order within
     * each group, and associate keeps that combined order.
     */
    fun getFilterOptionsBySelection(): Map<ScheduleFilterInteractor.FilterType, List<BottomSheetFilterOptionItem>> {
        val groupedEntries = filterInteractor.filterOptions.entries.partition { (_, filterOption) ->
            filterOption.any { it.isSelected }
        }
        return (groupedEntries.first + groupedEntries.second).associate { it.toPair() }
    }

    /**
     * Groups mapped events by their slashed date string, keeping response order within each day.
     * On any exception it logs and returns the map built up to that point.
     */
    suspend fun retrieveEventsForWeek(clubId: Long, weekTimestamp: Timestamp): Map<String, List<ScheduleEvent>> {
        val dateMap = mutableMapOf<String, List<ScheduleEvent>>()

        try {
            val model = scheduleRetrieveInteractor.retrieveEventsInRange(clubId, weekTimestamp.startOfWeek(), weekTimestamp.endOfWeek())
            val events = scheduleEventMapper.fromJsonModelAndActivityDefinitionRetroFit(model)

            events.forEach { event ->
                val date = dateFormatter.formatTimestamp(DateFormatter.DateFormat._1970_01_01_SLASHED, event.date)
                val previousEvents = dateMap[date] ?: emptyList()
                // Each append builds a new list instead of changing the previous one.
                dateMap[date] = previousEvents + listOf(event)
            }
        } catch (throwable: Throwable) {
            Logger.log(throwable)
        }

        return dateMap
    }
}
