/*
 * Holds the day the calendar widget shows and pushes each change to its view. selectDay is for a
 * day chosen outside the pager, so it also scrolls the view. loadDay updates the state, title and
 * day items in one pass, then fetches the week's indicator states in a coroutine on the
 * presenter's scope. The view is lateinit and must be set before either method is called.
 */
package velrato.android.virtuagym.presentation.widget.calendar.presenter

import kotlinx.coroutines.launch
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.widget.calendar.model.CalendarWidgetInteractor
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Keeps the calendar widget's selected day and loads its items and the week's day indicators.
 */
class CalendarWidgetPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var calendarWidgetInteractor: CalendarWidgetInteractor

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: View

    /**
     * Starts at the moment the presenter is constructed and is replaced by every loadDay.
     */
    var selectedDay: Timestamp = Timestamp.now()

    /**
     * Passes no diary data to loadDay.
     */
    fun selectDay(day: Timestamp) {
        view.scrollToDay(day)
        loadDay(day, null)
    }

    fun loadDay(day: Timestamp, diaryData: DiaryModifiedActivitiesData?) {
        selectedDay = day
        view.onSelectedDayChanged(day)
        // Today gets the "today" string resource. Any other day, even one in the current week,
        // gets the date formatted with the _THURSDAY_1_JANUARY pattern.
        view.setWidgetTitle(
            if (day.isSameDay(Timestamp.now())) resourceRetriever.getString(R.string.today)
            else dateFormatter.formatTimestampLocalized(DateFormatter.DateFormat._THURSDAY_1_JANUARY, day)
        )
        view.loadDayItems(day, diaryData)
        // Runs after the synchronous view updates. The range runs from the given day's startOfWeek
        // to its endOfWeek, so two days of one week ask for the same range.
        coroutineScope.launch {
            val states = calendarWidgetInteractor.getWeekDayIndicatorStates(day.startOfWeek(), day.endOfWeek())
            view.setWeekDayIndicatorStates(states)
        }
    }

    interface View {
        fun loadDayItems(selectedDay: Timestamp, diaryData: DiaryModifiedActivitiesData?)
        fun setWeekDayIndicatorStates(weekDayIndicatorStates: Map<Long, WeekPagerDayView.WeekDayIndicatorState>)
        fun onSelectedDayChanged(selectedDay: Timestamp)
        fun setWidgetTitle(title: String)
        fun showMonthCalendar()
        fun hideMonthCalendar()
        fun scrollToDay(day: Timestamp)
    }
}
