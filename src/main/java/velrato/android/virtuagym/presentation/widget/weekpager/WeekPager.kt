/*
 * A frame hosting a ViewPager2 of 10,000 week pages, where page 5,000 is the week containing now.
 * A page's position minus 5,000 is its week offset. The page callback, selectDay and the day
 * listener of each week fragment all share currentSelectedDay: a swipe moves it by whole weeks,
 * keeping the weekday, and a tap on a day sets it and reports onDateChanged. Week fragments are
 * looked up through the activity's fragment manager by the "f" plus position tag that
 * FragmentStateAdapter gives them, so the context must be a FragmentActivity. Indicator states are
 * merged into a map and applied to the selected day's week.
 */
package velrato.android.virtuagym.presentation.widget.weekpager

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Swipeable weeks of day buttons; the center page is the current week.
 */
class WeekPager(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface DateChangedListener {
        fun onDateChanged(day: Timestamp)
        fun onWeekChanged(weekOffset: Int)
    }

    private var listener: DateChangedListener? = null

    /**
     * Keyed by start-of-day millis. It grows across calls, and a later value replaces an earlier
     * one for the same day.
     */
    private var indicatorStates: Map<Long, WeekPagerDayView.WeekDayIndicatorState> = emptyMap()

    var currentSelectedDay: Timestamp = Timestamp.now()
        private set

    /**
     * The day the pager shows; setting it selects that day.
     */
    var currentDay: Timestamp
        get() = currentSelectedDay
        set(value) = selectDay(value)

    private val pager: ViewPager2

    init {
        inflate(context, R.layout.widget_week_pager, this)
        pager = findViewById(R.id.view_pager)
        // The cast throws if the view is not inflated in a FragmentActivity.
        pager.adapter = WeekAdapter(context as FragmentActivity)
        // Its weeks are the activity's fragments, which Home removes when it builds its tabs again (a club switch):
        // the pager keeps no state that names them, and starts at the current week each time.
        pager.isSaveEnabled = false
        // Passing false jumps straight to the current week, with no scroll animation.
        pager.setCurrentItem(CENTER_POSITION, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // For example, position 5,002 gives offset 2, two weeks ahead.
                val weekOffset = position - CENTER_POSITION
                // selectDay also triggers this callback; because the day is already in the target
                // week by then, nothing changes and no onWeekChanged is sent.
                if (weekOffset != getOffsetForDay(currentSelectedDay)) {
                    // Moving from offset 0 to 1 with a Wednesday selected adds 7 × (1 − 0) = 7
                    // days, landing on the next Wednesday.
                    currentSelectedDay = currentSelectedDay.addDays(7 * (weekOffset - getOffsetForDay(currentSelectedDay)))
                    listener?.onWeekChanged(weekOffset)
                }
            }
        })
    }

    fun setOnDateChangeListener(listener: DateChangedListener) {
        this.listener = listener
    }

    fun selectDay(day: Timestamp) {
        // Stored before the page changes, so the page callback stays silent and a fragment created
        // for the new page receives this day in its arguments.
        currentSelectedDay = day
        pager.setCurrentItem(CENTER_POSITION + getOffsetForDay(day), false)
        // If that week's fragment does not exist yet, this does nothing and the fragment picks the
        // day up when it is created.
        findWeekFragment(getOffsetForDay(day))?.selectTimestamp(day)
    }

    /**
     * Weeks between the current week and the week of the day; negative for earlier weeks.
     */
    fun getOffsetForDay(day: Timestamp): Int = Math.floorDiv(Timestamp.now().startOfWeek().daysBetween(day.startOfWeek()), 7)

    fun setWeekDayIndicatorStates(weekDayIndicatorStates: Map<Long, WeekPagerDayView.WeekDayIndicatorState>) {
        indicatorStates = indicatorStates + weekDayIndicatorStates
        // Only the selected day's week is updated, and nothing happens if its fragment or view is
        // not there.
        val container = findWeekFragment(getOffsetForDay(currentSelectedDay))?.view?.findViewById<LinearLayout>(R.id.item_container) ?: return
        for (child in container.children) {
            // Every child of the container is cast to a day view, so another child type would
            // throw.
            val dayView = child as WeekPagerDayView
            // Days without an entry keep the indicator they have.
            indicatorStates[dayView.dayTimestamp.startOfDay().getMillis()]?.let { dayView.setIndicatorState(it) }
        }
    }

    private fun findWeekFragment(weekOffset: Int): WeekPagerFragment? =
        (context as FragmentActivity).supportFragmentManager.findFragmentByTag("f" + (CENTER_POSITION + weekOffset)) as WeekPagerFragment?

    private inner class WeekAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        // 10,000 pages cover offsets −5,000 to 4,999.
        override fun getItemCount(): Int = 2 * CENTER_POSITION

        override fun createFragment(position: Int): Fragment {
            // The week start comes from now at the time the page is created; for example, position
            // 4,999 is the week before the current one.
            val weekStart = Timestamp.now().startOfWeek().addDays(7 * (position - CENTER_POSITION))
            return WeekPagerFragment().apply {
                arguments = android.os.Bundle().apply {
                    // Seven consecutive days from the week start.
                    putLongArray("extra_timestamps", LongArray(7) { weekStart.addDays(it).getMillis() })
                    // The fragment starts with whatever day is selected when it is created.
                    putLong("extra_selected_day_millis", currentSelectedDay.getMillis())
                    putBoolean("extra_uses_indicators", true)
                }
                listener = object : WeekPagerFragment.Listener {
                    override fun onDaySelected(dayTimestamp: Timestamp) {
                        currentSelectedDay = dayTimestamp
                        this@WeekPager.listener?.onDateChanged(dayTimestamp)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Room for about 96 years of weeks on either side of the current week.
         */
        private const val CENTER_POSITION = 5_000
    }
}
