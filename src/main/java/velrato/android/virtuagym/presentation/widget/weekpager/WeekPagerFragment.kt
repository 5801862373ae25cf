/*
 * Shows one week as a row of WeekPagerDayView cells, built in onViewCreated from three arguments:
 * the day millis, the initially selected day and whether indicators are used. Each cell takes an
 * equal share of item_container, and the row height is derived from the screen width. On a click,
 * the previously selected cell is faded back before the clicked one is selected, and the day is
 * then reported to listener. selectTimestamp does the same selection from code without notifying
 * the listener.
 */
package velrato.android.virtuagym.presentation.widget.weekpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children
import androidx.fragment.app.Fragment

import velrato.android.common.extensions.fadeInAnimated
import velrato.android.common.extensions.fadeOutToInvisible
import velrato.android.common.extensions.toPx

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlin.math.round

import kotlinx.android.synthetic.main.fragment_week_pager_week_page.*
import kotlinx.android.synthetic.main.view_schedule_timeline_day.view.*

/**
 * Fragment showing the days of one week.
 */
class WeekPagerFragment : Fragment() {

    // Nullable; with no listener set, clicks still change the selection but nothing is reported.
    var listener: Listener? = null

    private val dayTimestampList: LongArray? by lazy {
        // Throws if the fragment was created without arguments.
        arguments!!.getLongArray("extra_timestamps")
    }

    private val selectedDayMillis: Long? by lazy {
        // getLong returns a default when the key is missing, so this value is never null despite
        // its type.
        arguments!!.getLong("extra_selected_day_millis")
    }

    private val usesIndicators: Boolean by lazy {
        arguments!!.getBoolean("extra_uses_indicators", false)
    }

    fun selectTimestamp(timestamp: Timestamp) {
        // Before the view exists item_container is null, so the call does nothing. An already
        // selected day is skipped, so it is not re-animated.
        val dayToSelect: WeekPagerDayView? = item_container?.children?.firstOrNull { (it as WeekPagerDayView).dayTimestamp.isSameDay(timestamp) } as WeekPagerDayView?
        if (dayToSelect != null && !dayToSelect.selected) {
            deselectOtherDays(dayToSelect)
            dayToSelect.selectDay()
        }
    }

    fun deselectOtherDays(clickedDay: WeekPagerDayView) {
        val itemContainer: LinearLayout = item_container
        // Only the first other selected cell is reset; the clicked cell itself is excluded.
        val otherSelectedDay: WeekPagerDayView? = itemContainer.children.firstOrNull { (it as WeekPagerDayView).selected && it != clickedDay } as WeekPagerDayView?
        if (otherSelectedDay != null) {
            otherSelectedDay.selected = false
            otherSelectedDay.selected_state.fadeOutToInvisible()
            otherSelectedDay.unselected_state.alpha = 0f
            otherSelectedDay.unselected_state.fadeInAnimated(100)

            // Restores the today, past or future colors for the cell.
            otherSelectedDay.updateDayColors()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.getFragmentComponent(this).injectWeekPagerFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_week_pager_week_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenWidth = resources.displayMetrics.widthPixels
        // Row height: one seventh of the width minus margins, scaled by 1.5
        val preferredSizePx = round((screenWidth - 32.toPx(context!!)) / 7 * 1.5f).toInt()
        val itemContainer: LinearLayout = item_container
        itemContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, preferredSizePx)
        // Throws if extra_timestamps is missing; cells are added in array order.
        dayTimestampList!!.forEach { dayTimestampMillis ->
            val dayTimestamp = Timestamp.fromMillis(dayTimestampMillis)

            val dayView = WeekPagerDayView(context!!, dayTimestamp, usesIndicators)
            dayView.setListener(object : WeekPagerDayView.Listener {
                override fun onDayClicked() {
                    // Deselecting runs first so the old cell fades out while the new one fades in.
                    // The listener is notified even when the clicked day was already selected.
                    deselectOtherDays(dayView)
                    if (!dayView.selected) {
                        dayView.selectDay()
                    }
                    listener?.onDaySelected(dayView.dayTimestamp)
                }
            })
            // Select the initially selected day
            if (dayTimestamp.isSameDay(Timestamp.fromMillis(selectedDayMillis!!))) {
                // Runs before the cell is attached to the container, and does not notify the
                // listener.
                dayView.selectDay()
            }
            // A zero width with weight 1 splits the row equally among all day cells.
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            itemContainer.addView(dayView, layoutParams)

        }
    }

    companion object {

    }

    interface Listener {
        fun onDaySelected(dayTimestamp: Timestamp)
    }
}
