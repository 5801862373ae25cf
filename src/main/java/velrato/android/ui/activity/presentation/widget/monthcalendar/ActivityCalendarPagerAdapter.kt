package velrato.android.ui.activity.presentation.widget.monthcalendar

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarPageFragment
import java.util.Calendar

/**
 * Adapter to swipe horizontally through the months using ViewPager2.
 * A large count of items is used from the start and the month of each
 * page is calculated from its index
 */
class ActivityCalendarPagerAdapter(
    fragmentActivity: FragmentActivity,
    val setup: MonthCalendarSetup
) : FragmentStateAdapter(fragmentActivity) {

    interface Listener {
        fun onDateSelected(day: Timestamp)
    }

    var listener: Listener? = null

    /**
     * Position of the page showing the current month
     */
    val basePosition = 1000

    /**
     * Fixed high number of month pages, created lazily when needed
     */
    override fun getItemCount() = 2000

    public override fun createFragment(position: Int): Fragment {
        val fragment = ActivityCalendarPageFragment()
        fragment.arguments = Bundle().apply {
            // The page gets its own month's timestamp here, not setup.selectedDate.
            putLong("extra_selected_date", timestampAt(position).getMillis())
            putSerializable("extra_setup", setup)
        }
        // The listener is copied only when a page is created, so pages created before it is set
        // keep none.
        listener?.let { fragment.listener = it }
        return fragment
    }

    /**
     * Adds the page's distance from basePosition in months to today. For example, 1003 is three
     * months ahead and 999 is last month. Calendar.add clamps the day, so Jan 31 plus one month
     * gives the last day of February.
     */
    fun timestampAt(position: Int): Timestamp {
        val offset = position - basePosition
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, offset)
        return Timestamp.fromCalendar(calendar)
    }
}
