/*
 * Maps pager positions to days and back. Each page gets a fragment for its day, plus the listener
 * shared by all pages.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import velrato.android.common.data.unit.Timestamp

/**
 * Pages of days around today: position 10000 is today, each position further is one day later.
 */
class ScheduleDayAdapter(
    activity: FragmentActivity,
    val listener: ScheduleDayFragment.Listener
) : FragmentStateAdapter(activity) {

    /**
     * 20000 pages allow about 10000 days on either side of today.
     */
    override fun getItemCount() = 20000

    override fun createFragment(position: Int): Fragment =
        ScheduleDayFragment.newInstance(getDayForPosition(position), listener)

    fun getDayForPosition(position: Int): Timestamp = Timestamp.today().addDays(position - 10000)

    /**
     * The inverse of getDayForPosition: a day two days ahead gives 10002, and yesterday gives
     * 9999.
     */
    fun getPositionForDay(day: Timestamp): Int = 10000 + Timestamp.today().daysBetween(day.startOfDay())
}
