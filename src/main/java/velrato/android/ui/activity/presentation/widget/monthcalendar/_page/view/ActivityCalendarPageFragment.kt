/*
 * Shows one page of the activity month calendar: a weekday header row and a 42-cell grid. Each
 * cell is bound to an ActivityCalendarDayViewHolder and registered in the grid's dayHolders map
 * under its start-of-day millis. The setup and the page's date come from the fragment arguments.
 * onViewCreated builds the cells and sets presenter.view. onResume reapplies the stored selection,
 * subscribes to day clicks from the shared bus and, for non-selectable setups, starts loading the
 * day items. showItems turns those items into icons on the matching cells. onPause removes the
 * highlight and drops the subscriptions, so each resume subscribes from scratch.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.view

import velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter.OnDayClickedAction
import velrato.android.ui.activity.presentation.widget.monthcalendar.isInSameMonth
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.monthcalendar.ActivityCalendarPagerAdapter
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarSetup
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.MonthCalendarItem
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.MonthCalendarItemType
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter.ActivityCalendarPagePresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_calendar_month.*
import kotlin.math.min
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class ActivityCalendarPageFragment : Fragment(), ActivityCalendarPagePresenter.View {

    /**
     * The setup is read from the arguments the first time it is requested and cached after that.
     * It is null when there are no arguments or no EXTRA_SETUP entry.
     */
    private val setupLazy : Lazy<MonthCalendarSetup?> = lazy { arguments?.getSerializable(EXTRA_SETUP) as MonthCalendarSetup? }

    var listener: ActivityCalendarPagerAdapter.Listener? = null

    @Inject
    lateinit var presenter: ActivityCalendarPagePresenter
    @Inject
    lateinit var dateFormatter: DateFormatter

    /**
     * Falls back to the current time when EXTRA_SELECTED_DATE is missing. The arguments bundle
     * itself must exist, because of the !! operator.
     */
    override fun getCurrentDate() = Timestamp.fromMillis(arguments!!.getLong(EXTRA_SELECTED_DATE, System.currentTimeMillis()))

    /**
     * The selection is stored in the setup as well as in the grid. onResume reads it back from the
     * setup after the highlight was cleared in onPause.
     */
    override fun setSelectedDate(date: Timestamp) {
        getSetup()?.selectedDate = date
        grid.setNewSelectedDate(date)
    }

    override fun getSetup(): MonthCalendarSetup? = setupLazy.value

    override fun getPageListener(): ActivityCalendarPagerAdapter.Listener? = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before onViewCreated, which uses dateFormatter and presenter.
        InjectorActivityUI.fragmentComponent(this).injectActivityCalendarPageFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_calendar_month, container, false)
    }

    override fun onPause() {
        super.onPause()

        // Only the highlight is removed. The setup's selectedDate is kept, so onResume can restore
        // it.
        grid.clearSelection()

        // onResume adds a new bus subscription every time, so clearing here keeps click handlers
        // from piling up across pause/resume cycles.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        getSetup()?.selectedDate?.let { selectedDate ->
            setSelectedDate(selectedDate)
        }

        // Subscribed again on every resume. Day clicks from the shared bus select the day (when
        // the setup is selectable) and go to the page listener.
        presenter.subscriptions.add(
            presenter.bus.subscribe(ActivityCalendarPageBus.sDayClickedObservable, OnDayClickedAction(presenter))
        )

        // The month's activities are loaded only when the setup is not selectable.
        presenter.view.getSetup()?.let { setupData ->
            if (!setupData.selectable) {
                // The load runs on the presenter's coroutine scope rather than on the fragment's
                // lifecycle.
                presenter.coroutineScope.launch {
                    presenter.getDayItems()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header columns start at the app-wide first day of the week, the same weekday the
        // grid starts on.
        val firstDayOfWeek = VelratoAppBase.firstDayOfWeek
        val calendarInstance = Calendar.getInstance()
        val headerRow = ((view as ViewGroup).getChildAt(0) as ViewGroup)
        // Header row: the first two letters of each weekday name, capitalized.
        for (columnIndex in 0..6) {
            // Column i uses the weekday firstDayOfWeek + i. Only the weekday name of the resulting
            // date is used, never its day of month.
            calendarInstance.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + columnIndex)
            val timestamp = Timestamp.fromSeconds(calendarInstance.timeInMillis / 1000)

            // The localized name is cut to at most two characters and its first letter is
            // upper-cased. For example, "thu" becomes "th" and then "Th".
            var markerLetters = dateFormatter.formatTimestampLocalized(DateFormatter.DateFormat._THU, timestamp)
            // min keeps substring in bounds when the formatted name is shorter than two
            // characters.
            markerLetters = markerLetters.substring(0, min(2, markerLetters.length))
            markerLetters = markerLetters.substring(0, 1).toUpperCase(Locale.ROOT) + markerLetters.substring(1)

            (headerRow.getChildAt(columnIndex) as TextView).text = markerLetters
        }

        getSetup()?.let { setupData ->
            val gridLayout = grid
            // Determines which month the page shows: cells whose day is in this month are active,
            // and all others are padding.
            val currentDate = getCurrentDate()

            // Moves to the 1st of the month, then sets the weekday to
            // VelratoAppBase.firstDayOfWeek. The grid's first cell therefore falls on that
            // weekday.
            val selectedDay = currentDate
                .toCalendar(currentDate).apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                }
                .apply {
                    get(Calendar.DAY_OF_WEEK)
                }
                .apply {
                    set(Calendar.DAY_OF_WEEK, VelratoAppBase.firstDayOfWeek)
                }

            // The date of the grid's first cell. Each later cell is one day further on.
            val firstDay = Timestamp.fromMillis(selectedDay.timeInMillis)

            // A single calendar that is advanced by one day after each cell is bound.
            val cal = firstDay.toCalendar(firstDay)

            // A selection the grid already holds, from an earlier setSelectedDate, overrides the
            // setup's value, so a recreated view keeps the same highlighted day.
            gridLayout.selectedDay?.let {
                setupData.selectedDate = it
            }

            (0 until CELLS_PER_MONTH_VIEW)
                .forEach {
                    val child = gridLayout.getChildAt(it)
                    // Each cell gets weight 1 in both its row and its column, so the 42 cells
                    // divide the grid evenly.
                    child.layoutParams = GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, 1F),
                        GridLayout.spec(GridLayout.UNDEFINED, 1F)
                    )

                    // Constructing the holder triggers its injection. The fields assigned below
                    // must be set before any mark or unmark call.
                    val holder = ActivityCalendarDayViewHolder(child).apply {
                        day = Timestamp.fromMillis(cal.timeInMillis)
                        month = currentDate
                        monthSetup = setupData

                        if (day.isInSameMonth(month)) {
                            itemView.findViewById<TextView>(R.id.date).visible()
                            itemView.findViewById<TextView>(R.id.date).text = day.getDayOfMonth().toString()
                            itemView.findViewById<ConstraintLayout>(R.id.day).isClickable = true
                            itemView.findViewById<ConstraintLayout>(R.id.day).setOnClickListener {
                                // Clicks are published on the static day-click bus. They are
                                // handled through the subscription added in onResume, not in this
                                // listener.
                                ActivityCalendarPageBus.sDayClickedObservable.onNext(day)
                            }

                            if (day.isSameDay(monthSetup.selectedDate)) {
                                markSelected()
                            } else {
                                // Besides resetting the look, unmarkSelected applies the accent
                                // colour for today and greys out and disables days outside
                                // minDate/maxDate.
                                unmarkSelected()
                            }

                        } else {
                            // Padding days keep their slot in the grid but show nothing and ignore
                            // clicks.
                            itemView.findViewById<TextView>(R.id.date).invisible()
                            itemView.findViewById<BrandAwareImageView>(R.id.circle).invisible()
                            itemView.findViewById<ConstraintLayout>(R.id.day).isClickable = false
                        }
                    }

                    // The calendar is advanced after the cell is bound, so the next cell gets the
                    // following day.
                    cal.add(Calendar.DATE, 1)

                    // Every cell is registered, padding days included. The start-of-day key lets
                    // setNewSelectedDate and showItems find a cell from any time within that day.
                    gridLayout.dayHolders[holder.day.startOfDay().getMillis()] = holder
                }
        }

        // Set last, once the grid is built. onResume, which runs later in the lifecycle, reads the
        // setup through presenter.view.
        presenter.view = this
    }

    /**
     * Adds, swaps or skips one icon per item on the matching day cell. When several items fall on
     * the same day and share a type, the undone icon wins over the done icon.
     */
    override fun showItems(dayItems: List<MonthCalendarItem>) {
        val gridLayout = grid

        dayItems.forEach {
            val key = it.dayTimestamp.startOfDay().getMillis()
            // Items whose day has no cell on this page are ignored.
            gridLayout.dayHolders[key]?.let { holder ->

                if (holder.clubFeatures.shouldHideExercises() && it.type == MonthCalendarItemType.EXERCISE) {
                    return@forEach
                } else if (!holder.clubFeatures.isFeatureEnabled(ClubFeatureOption.SCHEDULE)) {
                    if (it.type == MonthCalendarItemType.CLASSES) {
                        return@forEach
                    }
                }

                val resIdDone = if (it.isDone) {
                    it.type.resIdDoneState
                } else {
                    it.type.resIdUndoneState
                }

                if (it.isDone) {
                    // A done item does not replace an undone icon of the same type that is already
                    // shown.
                    if (!holder.iconViews.containsKey(it.type.resIdUndoneState)) {
                        holder.addIcon(resIdDone)
                    }
                } else { // undone state
                    if (holder.iconViews.containsKey(it.type.resIdDoneState)) {
                        // The done icon is hidden, not removed from the flexbox. Only its map
                        // entry is deleted, which lets the undone icon be added.
                        holder.iconViews[it.type.resIdDoneState]!!.gone()
                        holder.iconViews.remove(it.type.resIdDoneState)
                        holder.addIcon(it.type.resIdUndoneState)
                    } else {
                        // When isDone is false, resIdDone already holds the undone resource.
                        holder.addIcon(resIdDone)
                    }
                }
            }
        }
    }

    companion object {
        internal const val EXTRA_SETUP = "extra_setup"
        internal const val EXTRA_SELECTED_DATE = "extra_selected_date"

        /**
         * Six rows of seven days is enough to show any month, whichever weekday it starts on.
         */
        private const val CELLS_PER_MONTH_VIEW = 42 // 6 rows * 7 days/week
    }
}
