/*
 * Builds one day cell of a week pager: it inflates the day layout, gets primaryColor and
 * dateFormatter injected, and fills both an unselected and a selected label pair from
 * dayTimestamp. The two label sets sit in overlapping containers, unselected_state and
 * selected_state. selectDay cross-fades to selected_state and sets the selected flag, while
 * switching back is done by the fragment. Clicks on day_container are debounced and forwarded to a
 * Listener, so setListener must be called before the first click. updateDayColors and
 * setIndicatorState restyle the cell on request.
 */
package velrato.android.virtuagym.presentation.widget.weekpager

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.fadeInAnimated
import velrato.android.common.extensions.fadeOutToInvisible
import velrato.android.common.extensions.invisible

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.view_schedule_timeline_day.view.*

/**
 * View for displaying one day of a week pager.
 */
class WeekPagerDayView(context: Context, dayTimestamp: Timestamp, usesIndicators: Boolean) : LinearLayout(context) {

    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var dateFormatter: DateFormatter

    private lateinit var listener: Listener
    // Read by the fragment to find the currently selected cell; only selectDay sets it to true,
    // and the fragment clears it when another day is chosen.
    @JvmField var selected = false
    lateinit var dayTimestamp: Timestamp

    init {
        inflate(context, R.layout.view_schedule_timeline_day, this)

        // Must run before the formatter and the color are used below, since both are lateinit and
        // filled only by this injection.
        Injector.getViewComponent(this).injectWeekPagerDayView(this)

        // Assigned before updateDayColors at the end of init, which reads it.
        this.dayTimestamp = dayTimestamp

        if (usesIndicators) {
            setIndicatorState(WeekDayIndicatorState.INVISIBLE)
        }

        val dayString = dateFormatter.formatTimestampLocalized(DateFormatter.DateFormat._THU, dayTimestamp)
        // Cuts the formatted text to at most two characters, so "abc" shows as "ab" and a
        // one-character result is kept whole.
        val dayShort = dayString.substring(0, Math.min(2, dayString.length))
        day_name.text = dayShort

        day_number.text = dateFormatter.formatTimestamp(DateFormatter.DateFormat._1, dayTimestamp)
        selected_day_name.text = dayShort
        selected_day_number.text = dateFormatter.formatTimestamp(DateFormatter.DateFormat._1, dayTimestamp)
        updateDayColors()

        day_container.setOnClickDebouncedListener {
            // listener is lateinit, so a click before setListener throws instead of being ignored.
            listener.onDayClicked()
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun selectDay() {
        selected = true

        unselected_state.fadeOutToInvisible(100)
        // Starts the selected layer fully transparent so the fade-in below runs from zero.
        selected_state.alpha = 0f

        selected_state.background = ContextCompat.getDrawable(context, R.drawable.rounded_corners_oval_layout)
        // The oval background is tinted with the brand primary color on every selection.
        selected_state.backgroundTintList = ColorStateList.valueOf(primaryColor.color)

        selected_state.fadeInAnimated(100)
    }

    // Today gets the primary color on both name and number. Past days get a secondary name and a
    // primary-colored number, and future days are secondary on both. Called from init and by the
    // fragment after a deselect; selectDay does not call it.
    fun updateDayColors() {
        if (dayTimestamp.isToday()) {
            // Today
            val highlightColor = primaryColor.color
            day_name.setTextColor(highlightColor)
            day_number.setTextColor(highlightColor)
        } else {
            val fgTextSecondary = ContextCompat.getColor(context, R.color.fg_text_secondary)

            val numberColor: Int = if (dayTimestamp.isPast()) {
                // Past days: darker day numbers
                ContextCompat.getColor(context, R.color.fg_text_primary)
            } else {
                fgTextSecondary
            }

            day_name.setTextColor(fgTextSecondary)
            day_number.setTextColor(numberColor)
        }
    }

    fun setIndicatorState(indicatorState: WeekDayIndicatorState) {
        // Both number views are reset to text_body_1 on every call, whatever the state.
        val newSizePx = resources.getDimension(R.dimen.text_body_1)
        day_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSizePx)
        selected_day_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSizePx)

        // The unselected and selected indicators are always set alike, so the indicator looks the
        // same after a cross-fade.
        when (indicatorState) {
            WeekDayIndicatorState.INVISIBLE -> {
                day_indicator.invisible()
                selected_day_indicator.invisible()
            }

            WeekDayIndicatorState.OPEN -> {
                day_indicator.setImageResource(R.drawable.empty_indicator)
                selected_day_indicator.setImageResource(R.drawable.empty_indicator)

                day_indicator.visible()
                selected_day_indicator.visible()
            }

            WeekDayIndicatorState.CLOSED -> {
                day_indicator.setImageResource(R.drawable.filled_indicator)
                selected_day_indicator.setImageResource(R.drawable.filled_indicator)

                day_indicator.visible()
                selected_day_indicator.visible()
            }
        }
    }

    interface Listener {
        fun onDayClicked()
    }

    enum class WeekDayIndicatorState {
        INVISIBLE, OPEN, CLOSED
    }
}
