package velrato.android.virtuagym.presentation.widget.calendar.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Swipeable days of the calendar widget, one page of diary items per day.
 */
class CalendarDayPager(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Given to every day page, also to pages created later.
     */
    var listener: CalendarDayPageFragment.Listener? = null

    /**
     * Told the day of each page the user swipes to.
     */
    var pageListener: ((Timestamp) -> Unit)? = null

    val adapter: DayAdapter

    init {
        inflate(context, R.layout.widget_calendar_day_pager, this)
        adapter = object : DayAdapter(context) {
            override fun createFragment(position: Int): Fragment = CalendarDayPageFragment().apply {
                arguments = Bundle().apply { putSerializable(CalendarDayPageFragment.KEY_DAY, getDayForPosition(position)) }
                listener = this@CalendarDayPager.listener
            }
        }
        val viewPager = findViewById<ViewPager2>(R.id.day_pager_inner)
        viewPager.adapter = adapter
        // Its days are the activity's fragments, which Home removes when it builds its tabs again (a club switch):
        // the pager keeps no state that names them, and starts at today each time.
        viewPager.isSaveEnabled = false
        viewPager.setCurrentItem(adapter.centerPosition, false)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pageListener?.invoke(adapter.getDayForPosition(position))
            }
        })
    }
}
