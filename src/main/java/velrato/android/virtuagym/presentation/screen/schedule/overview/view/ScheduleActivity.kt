/*
 * Shows a club's class schedule either as one scrolling week list with a sticky day header or as a
 * swipeable pager of single days, depending on presenter.clubFeatures.isDayViewEnabled.
 * SchedulePresenter drives loading and calls back through the SchedulePresenter.View methods
 * implemented here. The WeekPager at the top reports day and week changes to the presenter, and
 * the presenter then scrolls the day pager or reloads or scrolls the week list. The fields items,
 * isScrollingToDay and stickyHeaderOffset are shared between showItems, scrollToToday and the
 * list's scroll listener. onCreate must inject, set presenter.view and seed the presenter before
 * startInitialLoad runs.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.extensions.setOnClickDebouncedAction
import velrato.android.common.extensions.getCountString
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.getCurrentFragment
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarPaddingNoClip
import velrato.android.common.extensions.tint
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.filterbutton.BrandAwareFilterButton
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEmptyItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleHeaderItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.presenter.SchedulePresenter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter.ScheduleDayPresenter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayFragment
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPager
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Calendar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_schedule.*

class ScheduleActivity : FitnessBaseActivity(), SchedulePresenter.View {

    // Field-injected by the Injector call in onCreate, so it must not be read earlier in onCreate.
    @Inject
    lateinit var presenter: SchedulePresenter

    // Colour used to tint both toolbar menu icons in onPrepareOptionsMenu.
    @Inject
    lateinit var accentColor: AccentColor

    // Read by onPrepareOptionsMenu to show or hide the staff schedule menu item. It is written
    // only through setProgressVisible.
    private var staffScheduleVisible = false
    private lateinit var eventAdapter: ScheduleEventAdapter
    // Assigned only in showEmptyState, which onCreate calls only when day view is enabled.
    // scrollToDate and the page-change callback rely on it being set.
    private lateinit var dayPagerAdapter: ScheduleDayAdapter
    // True while the list is being moved by code. onScrolled then does not push the passing day
    // headers back into week_pager.currentDay. It is cleared when the scroll goes idle and at the
    // end of showItems.
    private var isScrollingToDay = false
    // Bottom padding computed once from real view heights. null means it is still to be computed,
    // and showItems resets it so new items get a fresh value.
    private var stickyHeaderOffset: Int? = null

    // Copy of the last list handed to the adapter. scrollToToday searches it and showEventDetail
    // replaces entries in it.
    private var items: List<ListItem> = listOf()

    // One sheet instance is reused for every filter type. showFilterSheet reconfigures it before
    // each show.
    private val filterFragment = BottomSheetFilterOptionFragment()
    // Only the first showItems call may jump to the next upcoming event. Later calls scroll to the
    // selected day's header.
    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)

        // Injection runs after setContentView and before any use of presenter or accentColor
        // below.
        Injector.getActivityComponent(this).injectScheduleActivity(this)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        // Employees see a different title string than members.
        toolbar.setTitle(if (userDetails.isEmployee) R.string.client_schedule else R.string.schedule)
        toolbar.addSystemTopPadding()

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        eventAdapter = ScheduleEventAdapter(
            eventItemListener = object : ScheduleEventItemViewHolder.EventItemListener {

                override fun onEventClicked(item: ScheduleEventItem) {
                    presenter.openEventDetail(item)
                }
            },
            weekendListener = object : ScheduleWeekEndItemDeletegateAdapter.ViewHolder.WeekEndItemListener {

                // Moves the selection to the start of the following week. The current day is
                // advanced one week, then its day-of-week field is set to the app's first day of
                // week within the Calendar's own week. For example, a Wednesday selection becomes
                // next week's Monday when weeks start on Monday.
                override fun onWeekEndClicked() {
                    val today = week_pager.currentSelectedDay
                    val startDay = today.toCalendar(today)
                    startDay.add(Calendar.WEEK_OF_YEAR, 1)
                    startDay.set(Calendar.DAY_OF_WEEK, velrato.android.common.VelratoAppBase.firstDayOfWeek)
                    val start = Timestamp.fromMillis(startDay.timeInMillis)
                    setSelectedDate(start)
                }
            }
        )

        // Hands the list the ViewPager2 found inside week_pager.
        list.viewPager = week_pager.findViewById<ViewPager2>(R.id.view_pager)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Once a programmatic smooth scroll settles, user scrolling may update the week
                // pager again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrollingToDay = false
                }

                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This cast and the one in scrollToToday depend on the LinearLayoutManager set
                // below.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                if (firstVisiblePosition >= 0) {
                    // The sticky header title comes from the first visible row. A header row uses
                    // its own title, and event and empty rows use their header's title. An event
                    // without a header gives an empty string, and any other row keeps the current
                    // text.
                    val firstVisibleItem = eventAdapter.items[firstVisiblePosition]
                    val title = when (firstVisibleItem) {
                        is ScheduleHeaderItem -> firstVisibleItem.title
                        is ScheduleEventItem -> firstVisibleItem.header?.title ?: ""
                        is ScheduleEmptyItem -> firstVisibleItem.header.title
                        else -> sticky_header.text
                    }

                    sticky_header.text = title
                    val date = when (firstVisibleItem) {
                        is ScheduleHeaderItem -> firstVisibleItem.date
                        is ScheduleEventItem? -> firstVisibleItem?.header?.date
                        is ScheduleEmptyItem? -> firstVisibleItem?.header?.date
                        else -> null
                    }

                    // The week pager follows the date of the top row only during user scrolling,
                    // so a jump across several days does not drag its selection along.
                    if (date != null && !isScrollingToDay) {
                        week_pager.currentDay = date
                    }
                }

                // Pads the list bottom once the second-to-last row is laid out, adding scroll
                // space so the last rows can rise to the top under the sticky header. For example,
                // with list 1800px, header 100px, row 200px, an 8dp margin of 24px and 48dp of
                // 144px (density 3), the padding is 1800-100-200-24-144+4 = 1336px.
                if (stickyHeaderOffset == null) {
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    val secondLastItem = eventAdapter.itemCount - 2
                    if (lastVisiblePosition >= secondLastItem) {
                        layoutManager.findViewByPosition(secondLastItem)?.let {
                            val emptyListItemOffset = 48.toPx(this@ScheduleActivity)
                            val stickyHeaderMargin = 8.toPx(this@ScheduleActivity)

                            val listHeight = list.measuredHeight
                            val headerHeight = sticky_header.measuredHeight
                            val itemHeight = it.measuredHeight
                            stickyHeaderOffset = listHeight - headerHeight - itemHeight - stickyHeaderMargin - emptyListItemOffset + 4

                            list.setPadding(
                                list.paddingLeft,
                                list.paddingTop,
                                list.paddingRight,
                                stickyHeaderOffset!!
                            )
                        }
                    }
                }

                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // Set after the scroll listener is attached. Both casts to LinearLayoutManager depend on
        // this type.
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = eventAdapter

        list.addNavigationBarPaddingNoClip()

        // The initial day comes from EXTRA_START_DATE in the launching intent.
        val weekStartDate = getSelectedDate()
        week_pager.selectDay(weekStartDate)
        week_pager.setOnDateChangeListener(object : WeekPager.DateChangedListener {

            // presenter.currentSelectedDay is updated only after the call, so scrollToDate
            // receives the previous day first and the new day second. Week view instead
            // smooth-scrolls the already loaded list to the new day's header.
            override fun onDateChanged(date: Timestamp) {
                if (presenter.clubFeatures.isDayViewEnabled) {
                    presenter.scrollToDate(presenter.currentSelectedDay, date)
                } else {
                    presenter.view.scrollToToday(true)
                }

                presenter.currentSelectedDay = date
            }

            // weekOffset is stored before loading so that loadWeekViewItems and scrollToDate see
            // the new week.
            override fun onWeekChanged(weekOffset: Int) {
                val selectedDate = week_pager.currentSelectedDay
                presenter.weekOffset = weekOffset
                if (presenter.clubFeatures.isDayViewEnabled) {
                    presenter.scrollToDate(presenter.currentSelectedDay, selectedDate)
                } else {
                    presenter.loadWeekViewItems()
                }
                presenter.currentSelectedDay = selectedDate
            }
        })

        // The view and the starting week and day must be set before startInitialLoad, or the first
        // results would have no target or the wrong week.
        presenter.view = this
        presenter.weekOffset = getWeekOffset()
        presenter.currentSelectedDay = getSelectedDate()
        // Only employees get the staff schedule menu item.
        setProgressVisible(presenter.userDetails.isEmployee)

        // The preference defaults to true, so employees see the tip until they close it, which
        // stores false.
        val showStaffViewTip = presenter.userDetails.isEmployee &&
            VelratoAppBase.prefs.getBoolean(PREFERENCE_STAFF_SCHEDULE_TIP_ENABLED, true)

        if (showStaffViewTip) {
            // hideFilterSheet shows the staff schedule tip card; see its body.
            hideFilterSheet()
        }

        // showEmptyState builds and shows the day pager; see its body.
        if (presenter.clubFeatures.isDayViewEnabled) {
            showEmptyState()
        }

        presenter.startInitialLoad()
    }

    override fun setProgressVisible(shouldShow: Boolean) {
        staffScheduleVisible = shouldShow
        invalidateOptionsMenu()
    }

    override fun getSelectedDate(): Timestamp {
        // The launching intent must carry EXTRA_START_DATE as a Timestamp, because the non-null
        // cast throws otherwise.
        return intent.getSerializableExtra(EXTRA_START_DATE) as Timestamp
    }

    override fun getSelectedClubId(): Long {
        // Returns 0 when the intent has no club id.
        return intent.getLongExtra(EXTRA_CLUB_ID, 0L)
    }

    override fun getWeekOffset(): Int {
        // Offset of the intent's start date as computed by week_pager.
        return week_pager.getOffsetForDay(getSelectedDate())
    }

    // Shows the staff schedule tip. Closing it stores false under
    // PREFERENCE_STAFF_SCHEDULE_TIP_ENABLED, so onCreate skips it afterwards.
    override fun hideFilterSheet() {
        val listener = object : TipCard.Listener {
            override fun onClose() {
                VelratoAppBase.prefs.sharedPreferences.edit()
                    .putBoolean(PREFERENCE_STAFF_SCHEDULE_TIP_ENABLED, false)
                    .apply()
            }
        }

        staff_schedule_tip_card.showTip(
            title = resources.getString(R.string.schedule_staff_schedule_tip_title),
            explanation = resources.getString(R.string.schedule_staff_schedule_tip_explanation),
            listener = listener
        )
        // Divides the screen into 24dp slots, rounding up, and points at the second-to-last slot.
        // For example, 1080px at density 3 gives 1080/72 = 15 slots, so the pointer sits at 13 of
        // 15. With zero slots it falls back to 16 of 18.
        val screenWidth = resources.displayMetrics.widthPixels.toFloat()
        val viewWidth = 24.toPx(this).toFloat()
        val screenWidthInPixels = Math.ceil((screenWidth / viewWidth).toDouble()).toInt()

        staff_schedule_tip_card.setPointerPosition(
            currentPosition = if (screenWidthInPixels > 0) screenWidthInPixels - 2 else 16,
            maxPosition = if (screenWidthInPixels > 0) screenWidthInPixels else 18
        )
        staff_schedule_tip_card.visible()
    }

    // Shows the filter tip with its pointer at slot 1 of 3. Closing it stores false under
    // PREFERENCE_FILTER_TIP_ENABLED.
    override fun showFilterTip() {
        val listener = object : TipCard.Listener {
            override fun onClose() {
                VelratoAppBase.prefs.sharedPreferences.edit()
                    .putBoolean(PREFERENCE_FILTER_TIP_ENABLED, false)
                    .apply()
            }
        }

        schedule_filter_tip_card.showTip(
            title = resources.getString(R.string.schedule_filter_tip_title),
            explanation = resources.getString(R.string.schedule_filter_tip_explanation),
            listener = listener
        )

        schedule_filter_tip_card.setPointerPosition(1, 3)
        schedule_filter_tip_card.visible()
    }

    // Sets up the day pager rather than an empty state. Each page's fragment forwards clicks to
    // the presenter and loads a day's events through presenter.interactor for the current club id.
    fun showEmptyState() {
        dayPagerAdapter = ScheduleDayAdapter(this, object : ScheduleDayFragment.Listener {

            override fun onEventClicked(item: ScheduleEventItem) {
                presenter.openEventDetail(item)
            }

            override suspend fun getEventResults(day: Timestamp): ScheduleDayPresenter.EventDayResults {
                return presenter.interactor.getEventResultsForDay(presenter.getClubId(), day)
            }
        })

        day_pager.visible()
        day_pager.adapter = dayPagerAdapter
        // Starts at position 10000 so there are pages to swipe back to. getDayForPosition and
        // getPositionForDay map positions to dates.
        day_pager.setCurrentItem(10000, false)
        day_pager.offscreenPageLimit = 2
        day_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Each settled page selects its day in the week pager, keeping both pagers on the same
            // date.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setSelectedDate(dayPagerAdapter.getDayForPosition(position))
            }
        })
    }

    override fun refreshFilters() {
        // Requires the day pager to be showing a ScheduleDayFragment, because the cast fails
        // otherwise. Only that page's presenter is refreshed.
        val currentFragment = day_pager.getCurrentFragment(supportFragmentManager) as ScheduleDayFragment
        currentFragment.presenter.refresh()
    }

    override fun showItems(items: List<ListItem>) {
        // Keeps a private copy so that later edits to the caller's list do not change what
        // scrollToToday searches.
        this.items = items.toList()
        no_content_view.gone()
        sticky_header.visible()
        list.visible()
        loader.gone()

        // Marks the positioning below as programmatic and forces the bottom padding to be measured
        // again.
        isScrollingToDay = true
        stickyHeaderOffset = null

        eventAdapter.setItems(this.items)
        // On the first load for today, the list opens just above the first of today's events that
        // has not started yet. For example, [header, 09:00 event (past), 18:00 event] gives index
        // 2, so the list scrolls to position 1. That position is an event, so it sits 52dp below
        // the top.
        if (isFirstLoad && getSelectedDate().isToday()) {
            isFirstLoad = false

            val now = Timestamp.now().millis
            val firstUpcomingEventIndex = this.items.indexOfFirst {
                it is ScheduleEventItem && it.scheduleEvent.startTime.isToday() && now < it.scheduleEvent.startTime.millis
            }

            val firstUpcomingEventPosition = firstUpcomingEventIndex - 1

            // Position 0 (the upcoming event directly follows the first row) and -2 (no upcoming
            // event) both fall back to the selected day's header.
            if (firstUpcomingEventPosition > 0) {
                // Extra offset when the preceding item is an event
                val offset = if (this.items[firstUpcomingEventPosition] is ScheduleEventItem) {
                    52.toPx(this)
                } else {
                    0
                }

                val linearLayoutManager = list.layoutManager as LinearLayoutManager
                linearLayoutManager.scrollToPositionWithOffset(firstUpcomingEventPosition, offset)
            } else {
                scrollToToday(false)
            }
        } else {
            scrollToToday(false)
        }
        // Scrolls here are immediate, so the flag can be cleared right away.
        isScrollingToDay = false

        // Now that the items have been shown, update the sticky header
        week_pager.currentDay = week_pager.currentSelectedDay
        // Sets the header text directly because onScrolled may not run after a jump to the top.
        val firstHeader = items.find {
            (it is ScheduleHeaderItem && it.date.isSameDay(week_pager.currentSelectedDay))
        }
        if (firstHeader != null) {
            sticky_header.text = (firstHeader as ScheduleHeaderItem).title
        }
    }

    // Hides content and the empty view while showing the loader, and leaves hiding the loader to
    // showItems, showNoContent or hideLoading.
    override fun showLoading() {
        no_content_view.gone()
        sticky_header.gone()
        list.gone()
        loader.visible()
    }

    override fun hideLoading() {
        loader.gone()
    }

    override fun hideFilterTip() {
        schedule_filter_tip_card.gone()
    }

    // Empty state for a week with no events at all.
    override fun showNoResults() {
        showNoContent(
            imageResId = R.drawable.ic_calendar_two_tone,
            textResId = R.string.schedule_no_results_for_week_empty_state
        )
    }

    // Empty state for a week whose events are all excluded by the active filters.
    override fun showNoResultsForFilter() {
        showNoContent(
            imageResId = R.drawable.ic_calendar_two_tone,
            textResId = R.string.schedule_no_filtered_results_for_week_empty_state
        )
    }

    override fun showError() {
        showNoContent(R.drawable.ic_no_network_empty_state, R.string.error_no_network_connection)
    }

    // Rebuilds one button per filter type and skips types with no options. The label is "n
    // <plural>" in lowercase for several selections, the option's own title for one, and the
    // type's "all" string for none. A button is active whenever anything is selected, and its
    // clicks are debounced to one per 1000 ms.
    override fun showFilters(filters: Map<ScheduleFilterInteractor.FilterType, List<BottomSheetFilterOptionItem>>) {
        filter_type_collection.removeAllViews()

        filters.forEach {
            val filterType = it.key
            val filterOptions = it.value
            if (filterOptions.isNotEmpty()) {
                val button = BrandAwareFilterButton(this)
                filter_type_collection.addView(button)

                val selectedFilterOptions = filterOptions.filter { item -> item.isSelected }

                val buttonText = when {
                    selectedFilterOptions.size > 1 -> {
                        "${selectedFilterOptions.size} ${
                            resources.getCountString(
                                filterType.pluralResId,
                                selectedFilterOptions.size
                            )
                        }".lowercase(Language.defaultLocale)
                    }
                    selectedFilterOptions.size == 1 -> {
                        selectedFilterOptions.first().title
                    }
                    else -> {
                        resources.getString(filterType.allResId)
                    }
                }

                button.text = buttonText
                if (selectedFilterOptions.isNotEmpty()) {
                    button.activate()
                } else {
                    button.deactivate()
                }

                button.setOnClickDebouncedAction({
                    presenter.onFilterClicked(filterType)
                }, 1000)
            }
        }

        // Returns the row of buttons to its start after a rebuild.
        filters_container.scrollTo(0, 0)
    }

    // Reuses the single filterFragment. On selection it dismisses the sheet before passing the
    // chosen items to onFilterChanged.
    override fun showFilterSheet(
        titleResId: Int,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        options: List<BottomSheetFilterOptionItem>,
        onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        val listener = object : BottomSheetFilterOptionFragment.Listener {

            override fun onItemsSelected(items: List<BottomSheetFilterOptionItem>) {
                filterFragment.dismiss()
                onFilterChanged(items)
            }
        }

        filterFragment.setup(
            title = resources.getString(titleResId),
            selectionType = selectionType,
            items = options,
            listener = listener
        )
        filterFragment.showFrom(screen_container)
    }

    // Targets the header of week_pager's selected day, not necessarily today, and does nothing if
    // that header is not in items.
    override fun scrollToToday(smoothScroll: Boolean) {
        // Scroll to the header of the currently selected day
        val targetListPosition = items.indexOfFirst {
            (it is ScheduleHeaderItem && it.date.isSameDay(week_pager.currentSelectedDay))
        }

        if (targetListPosition >= 0) {
            val layoutManager = list.layoutManager as LinearLayoutManager
            if (smoothScroll) {
                // Stops any running fling and sets isScrollingToDay so the days passed on the way
                // do not reset the week pager. The idle callback clears the flag again.
                list.stopScroll()
                isScrollingToDay = true
                val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(this) {
                    // 30 divided by densityDpi gives milliseconds per pixel. At 480 dpi that is
                    // 0.0625 ms/px, so about 62 ms per 1000 px.
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        return SCROLL_SPEED_MILLIS / displayMetrics.densityDpi
                    }

                    override fun getVerticalSnapPreference(): Int {
                        // Aligns the header with the top of the list.
                        return SNAP_TO_START
                    }
                }
                smoothScroller.targetPosition = targetListPosition
                layoutManager.startSmoothScroll(smoothScroller)
            } else {
                layoutManager.scrollToPositionWithOffset(targetListPosition, 0)
            }
        }
    }

    override fun scrollToDate(date: Timestamp, smoothScroll: Boolean) {
        // Day view only, because it needs dayPagerAdapter from showEmptyState.
        day_pager.setCurrentItem(dayPagerAdapter.getPositionForDay(date), smoothScroll)
    }

    override fun setSelectedDate(date: Timestamp) {
        week_pager.selectDay(date)
    }

    // Day view moves the day pager. Week view selects the day in the week pager and smooth-scrolls
    // only when the day is in the current week. currentSelectedDay is updated last so scrollToDate
    // receives the old day first.
    fun showDatePicker() {
        val datePicker = MonthCalendarBottomSheetFragment.newInstanceAsDatePicker(week_pager.currentSelectedDay) { day ->
            if (presenter.clubFeatures.isDayViewEnabled) {
                presenter.scrollToDate(presenter.currentSelectedDay, day)
            } else {
                presenter.view.setSelectedDate(day)
                if (presenter.currentSelectedDay.isSameWeek(day)) {
                    presenter.view.scrollToToday(true)
                }
            }
            presenter.currentSelectedDay = day
        }
        datePicker.showFrom(screen_container)
    }

    // Updates the shown list rather than opening a detail screen. Events with a matching id are
    // rebuilt with the new event under their existing header.
    override fun showEventDetail(event: ScheduleEvent) {
        val updatedItems = items.map { item ->
            if (item is ScheduleEventItem && item.scheduleEvent.id == event.id) {
                ScheduleEventItem(item.header, event)
            } else {
                item
            }
        }.toList()

        items = updatedItems
        eventAdapter.setItems(items)
    }

    // Called after invalidateOptionsMenu. It hides the staff item unless staffScheduleVisible is
    // true and tints both icons with the club accent colour.
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_schedule_staff_schedule).apply {
            isVisible = staffScheduleVisible
            icon.tint(accentColor.color)
        }
        menu.findItem(R.id.menu_schedule_calendar).apply {
            icon.tint(accentColor.color)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is inflated into the toolbar, not into the menu passed in.
        toolbar.inflateMenu(R.menu.menu_schedule)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_schedule_staff_schedule -> {
                // Opens the staff schedule web view at the current time.
                presenter.navigator.openScheduleWebview(null, Timestamp.now())
                return true
            }
            R.id.menu_schedule_calendar -> {
                showDatePicker()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // For request code 24, an OK result is passed on to this activity's caller and the screen
    // closes. A cancel may carry a changed event in a nested bundle, and the cached copy is
    // replaced. Without such an event nothing happens.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            24 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        setResult(RESULT_OK, data)
                        finish()
                    }
                    RESULT_CANCELED -> {
                        val event = data?.getBundleExtra("extra_flow_data")
                            ?.getSerializable("extra_event") as? ScheduleEvent ?: return
                        // Replace the changed event in the cached events
                        if (presenter.clubFeatures.isDayViewEnabled) {
                            val updateStart = System.currentTimeMillis()
                            // Day caches are keyed by the event's start-of-day millis. A missing
                            // day stays empty, and the current day page then reloads from the
                            // cache.
                            val dayKey = event.date.startOfDay().millis
                            val dayEvents = presenter.interactor.eventsByDay[dayKey] ?: emptyList()
                            presenter.interactor.eventsByDay[dayKey] = dayEvents.map { cachedEvent ->
                                event.takeIf { it.id == cachedEvent.id } ?: cachedEvent
                            }
                            Logger.log("Updateing cache time: ${System.currentTimeMillis() - updateStart}ms")
                            presenter.view.refreshFilters()
                        } else {
                            val updateStart = System.currentTimeMillis()
                            // Scans cached weeks and replaces the event in the first day entry
                            // containing its id, then stops. The visible list is then patched
                            // through showEventDetail.
                            for (weekEvents in presenter.interactor.weekEventsByOffset.values) {
                                val updatedEntry = weekEvents.entries.firstOrNull { entry ->
                                    if (entry.value.any { it.id == event.id }) {
                                        weekEvents[entry.key] = entry.value.map { cachedEvent ->
                                            event.takeIf { it.id == cachedEvent.id } ?: cachedEvent
                                        }
                                        true
                                    } else {
                                        false
                                    }
                                }
                                if (updatedEntry != null) {
                                    break
                                }
                            }
                            Logger.log("Updateing cache time: ${System.currentTimeMillis() - updateStart}ms")
                            presenter.view.showEventDetail(event)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen view on every resume, including returns from other screens.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.SCHEDULE_OVERVIEW)
    }

    override fun finish() {
        super.finish()
        // Applies the slide-out animation to every finish, including the one after a result.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    // Hides the list, header and loader and shows the given image at 48dp with the given text.
    fun showNoContent(imageResId: Int, textResId: Int) {
        sticky_header.gone()
        list.gone()
        loader.gone()

        no_content_view.setContentRes(drawableResId = imageResId, noContentText = textResId)
        val imageSize = 48.toPx(this)
        no_content_view.setImageSize(widthInPx = imageSize, heightInPx = imageSize)
        no_content_view.tintImage()
        no_content_view.visibility = View.VISIBLE
    }

    // Optional preset filter from the launching intent, or null when absent.
    override fun getFilterModel(): ScheduleFilterModel? = (intent.getSerializableExtra(EXTRA_PRESET_FILTER) as ScheduleFilterModel?)

    companion object {

        const val EXTRA_CLUB_ID = "extra_club_id"
        const val EXTRA_START_DATE = "extra_start_date"
        private const val EXTRA_PRESET_FILTER = "extra_preset_filter"

        private const val PREFERENCE_STAFF_SCHEDULE_TIP_ENABLED = "staff_schedule_tip_enabled"
        private const val PREFERENCE_FILTER_TIP_ENABLED = "schedule_filter_tip_enabled"
        // Numerator of the milliseconds-per-pixel speed in scrollToToday's smooth scroller.
        private const val SCROLL_SPEED_MILLIS = 30F
    }
}
