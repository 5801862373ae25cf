/*
 * Maps ViewPager2 positions to calendar days, with today on the center page. createFragment
 * returns plain fragments, and the class is open so that subclasses can override it along with the
 * mappings.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar

open class DayAdapter(context: Context) : FragmentStateAdapter(context as FragmentActivity) {

    /**
     * getItemCount is called during construction, so with this class's count the center is 20,000
     * / 2 = 10,000.
     */
    val centerPosition = itemCount / 2

    open fun getDayForPosition(position: Int): Timestamp {
        //The center page is today.
        val day = position - centerPosition
        val calendar = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, day)
        }
        return Timestamp.fromCalendar(calendar)
    }

    open fun getPositionForDay(day: Timestamp): Int {
        // This is the inverse mapping, offsetting the center by the day distance from now.
        return centerPosition + Timestamp.now().daysBetween(day)
    }

    override fun createFragment(position: Int): Fragment {
        return Fragment()
    }

    override fun getItemCount(): Int {
        return 2 * 10_000 //About 55 years
    }
}
