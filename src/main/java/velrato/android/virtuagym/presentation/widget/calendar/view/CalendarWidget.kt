/*
 * Shows a week strip above a swipeable day pager and keeps both on the presenter's selected day.
 * setupViews injects the dependencies. onContentShown inflates the layout, wires the day pager,
 * the week pager and the menu icons to presenter.selectDay, and registers this widget as the
 * presenter's view. The presenter then calls back through the View methods to scroll, reload day
 * items, redraw week indicators, change the menu and open or close the month bottom sheet.
 * updateContent reloads the selected day unless skipResume was set.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.getFragmentAt
import velrato.android.common.extensions.inflate
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarSetup
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.widget.calendar.presenter.CalendarWidgetPresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPager
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.launch
import javax.inject.Inject

class CalendarWidget(context: Context, attrs: AttributeSet) :
    ContentBaseWidget(context, attrs), CalendarWidgetPresenter.View {

    companion object {
        /**
         * The icons are added in this order. The list's size is compared with the menu's child
         * count to tell whether the today icon is already there.
         */
        private val menuIcons = listOf(R.drawable.ic_history, R.drawable.ic_calendar)
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activity: AppCompatActivity

    private lateinit var monthCalendarBottomSheet: MonthCalendarBottomSheetFragment

    /**
     * The field keeps the value so that onContentShown can pass it to the pager of each newly
     * inflated layout.
     */
    var listener: CalendarDayPageFragment.Listener? = null
        set(value) {
            // The safe call skips forwarding while no layout is inflated yet.
            findViewById<CalendarDayPager>(R.id.day_pager)?.listener = value
            field = value
        }

    //When set, the next updateContent() call does not reload the selected day.
    var skipResume = false

    @Inject
    lateinit var presenter: CalendarWidgetPresenter

    /**
     * This reads the injected presenter, so it throws until setupViews has run.
     */
    val selectedDay: Timestamp
        get() = presenter.selectedDay

    /**
     * This holds the same two inputs that showDiaryData takes.
     */
    data class RedirectData(val diaryData: DiaryModifiedActivitiesData, val openMonthView: Boolean)

    override fun loadDayItems(selectedDay: Timestamp, diaryData: DiaryModifiedActivitiesData?) {
        with(findViewById<CalendarDayPager>(R.id.day_pager)) {
            // The page for the day is found by position in the DayAdapter, which puts today at the
            // center.
            val position = adapter.getPositionForDay(day = selectedDay)
            val viewPager = findViewById<ViewPager2>(R.id.day_pager_inner)

            // This cast requires the context to be a FragmentActivity. The result is null when no
            // fragment exists yet at that position, and then nothing is loaded.
            val selectedFragment = viewPager.getFragmentAt(
                (context as FragmentActivity).supportFragmentManager,
                position
            ) as CalendarDayPageFragment?
            selectedFragment?.let {
                // Loading runs in the page presenter's own coroutine scope.
                it.presenter.coroutineScope.launch { it.presenter.loadItems(diaryData) }
            }
        }
    }

    override fun setupViews() {
        // This must run before anything touches presenter, userDetails or activity, which are
        // lateinit.
        Injector.getViewComponent(this)
            .injectCalendarWidget(this)
    }

    override fun updateContent() {
        // The flag is cleared here, so it suppresses only one reload.
        if (skipResume) {
            skipResume = false
        } else {
            presenter.loadDay(presenter.selectedDay, null)
        }
    }

    override fun onContentShown() {
        // A new layout is inflated on every call, so all listeners below are wired again each
        // time.
        setContentView(inflate(context, R.layout.widget_calendar, null))
        clearContentPadding()
        setTitle(R.string.today)

        findViewById<CalendarDayPager>(R.id.day_pager).listener = listener

        findViewById<CalendarDayPager>(R.id.day_pager).pageListener = {
            presenter.selectDay(it)
        }

        setupMenuIcons()
        // The view is set before scrollToDay, so the presenter can call back into this widget.
        presenter.view = this
        scrollToDay(Timestamp.now())

        findViewById<WeekPager>(R.id.week_pager).setOnDateChangeListener(object :
            WeekPager.DateChangedListener {
            override fun onDateChanged(day: Timestamp) {
                presenter.selectDay(day)
            }

            override fun onWeekChanged(weekOffset: Int) {
                // After a week swipe, the presenter follows the week pager's current day.
                presenter.selectDay(findViewById<WeekPager>(R.id.week_pager).currentSelectedDay)
            }

        })
    }

    override fun shouldShowContent(): Boolean {
        // Content is hidden only for a coaching user who has no client selected.
        return userDetails.isCoachClientSelected || !userDetails.hasCoachingFeatures
    }

    private fun setupMenuIcons() {
        val imageMenuClickedListener = object : ContentBaseWidget.OnImageMenuClickedListener {
            override fun onImageMenuClicked(resourceId: Int) {
                // One listener serves all icons, so the clicked one is told apart by its drawable
                // id.
                when (resourceId) {
                    R.drawable.ic_calendar -> presenter.view.showMonthCalendar()
                    R.drawable.ic_history -> presenter.navigator.openDiaryForDay(presenter.selectedDay)
                }
            }
        }

        val imagesMenu = findViewById<LinearLayout>(R.id.images_menu)
        imagesMenu.visible()
        // This also drops the today icon that onSelectedDayChanged may have added at index 0,
        // leaving only menuIcons.
        imagesMenu.removeAllViews()
        menuIcons.forEach { resourceId ->
            val imageView = ImageView(context)
            imageView.setImageResource(resourceId)
            imageView.setOnClickDebouncedListener { imageMenuClickedListener.onImageMenuClicked(resourceId) }

            //DEFAULT TINTING FOR ICONS
            val color = accentColor.color
            // SRC_IN paints the accent color over the icon and keeps the icon's alpha.
            val sColorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            imageView.colorFilter = sColorFilter

            //Padding on left/right of each icon
            resources.getDimensionPixelSize(R.dimen.content_spacing).let {
                imageView.setPadding(it, 0, it, 0)
            }

            //Adding ripple effect around the View
            TypedValue().let {
                // The theme attribute is resolved to a resource id, which is then used as the
                // background.
                context.theme.resolveAttribute(android.R.attr.actionBarItemBackground, it, true)
                imageView.setBackgroundResource(it.resourceId)
            }

            imagesMenu.addView(imageView)
        }
    }

    fun showDiaryData(diaryData: DiaryModifiedActivitiesData, openMonthView: Boolean) {
        presenter.loadDay(diaryData.timestamp, diaryData)

        if (openMonthView) {
            presenter.view.showMonthCalendar()
        }
    }

    override fun setWeekDayIndicatorStates(
        weekDayIndicatorStates: Map<Long, WeekPagerDayView.WeekDayIndicatorState>
    ) {
        findViewById<WeekPager>(R.id.week_pager).setWeekDayIndicatorStates(weekDayIndicatorStates)
    }

    override fun onSelectedDayChanged(selectedDay: Timestamp) {
        val today = Timestamp.now()

        //If the selected day lies outside the current week, add a today icon in front of the menu.
        if (selectedDay.isBefore(today.startOfWeek().startOfDay()) || selectedDay.isAfter(today.endOfWeek().endOfDay())) {
            val imagesMenu = findViewById<LinearLayout>(R.id.images_menu)
            // The icon is added only while the menu holds exactly the two base icons, so repeated
            // calls do not stack it.
            if (imagesMenu.childCount == menuIcons.size) {
                val calendarTodayIcon = this.inflate(R.layout.menu_day_number_calendar_branded, false)
                // This shifts the icon right by content_spacing.
                calendarTodayIcon.translationX = resources.getDimension(R.dimen.content_spacing)
                val imageView = calendarTodayIcon.findViewById<BrandAwareImageView>(R.id.menu_calendar_today)
                val dayView = calendarTodayIcon.findViewById<BrandAwareTextView>(R.id.day_number)

                imageView.setOnClickDebouncedListener {
                    presenter.selectDay(Timestamp.now())
                }

                // The label shows today's date, not the selected day's.
                dayView.text = today.getDayOfMonth().toString()
                imagesMenu.addView(calendarTodayIcon, 0)
            }
        } else {
            // Rebuilding the menu removes the today icon.
            setupMenuIcons()
        }
    }

    override fun setWidgetTitle(title: String) {
        setTitle(title)
    }

    override fun showMonthCalendar() {
        val setup =
            MonthCalendarSetup(findViewById<WeekPager>(R.id.week_pager).currentSelectedDay)

        monthCalendarBottomSheet = MonthCalendarBottomSheetFragment().apply {
            arguments = Bundle().apply {
                // The setup goes in the fragment's arguments bundle.
                putSerializable("extra_setup", setup)
            }
        }
        monthCalendarBottomSheet.listener = object : MonthCalendarBottomSheetFragment.Listener {
            override fun onDateSelected(timestamp: Timestamp) {
                presenter.selectDay(timestamp)
                // hideMonthCalendar dismisses the sheet that this method just created.
                presenter.view.hideMonthCalendar()
            }

            override fun onConfirmed() {
            }
        }
        monthCalendarBottomSheet.showFrom(this)
    }

    override fun hideMonthCalendar() {
        // This throws if showMonthCalendar has never run, because the field is lateinit.
        monthCalendarBottomSheet.dismiss()
    }

    override fun scrollToDay(day: Timestamp) {
        findViewById<WeekPager>(R.id.week_pager).selectDay(day)

        val calendarDayPager = findViewById<CalendarDayPager>(R.id.day_pager)
        val position = calendarDayPager.adapter.getPositionForDay(day)

        val viewPager = calendarDayPager.findViewById<ViewPager2>(R.id.day_pager_inner)
        // Passing false jumps straight to the page without a smooth-scroll animation.
        viewPager.setCurrentItem(position, false)
    }
}
