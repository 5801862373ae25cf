/*
 * A RelativeLayout that shows a row of seven day circles and lets the user toggle which days of
 * the week are picked, keeping the picks as Calendar day numbers in selectedDays. The widget
 * inflates its layout, then injects accentColor, then calls populateDays. populateDays labels the
 * seven children of workout_days in order, starting from the app's first day of the week, colours
 * them and binds their tap handlers. Assigning selectedDays runs populateDays again. Taps change
 * the current set in place and recolour only the tapped view.
 */
package velrato.android.common.presentation.widget.dayselector

import android.content.Context
import android.content.res.ColorStateList
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import velrato.android.common.extensions.Helpers

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Calendar

import javax.inject.Inject

class DaySelectorWidget(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    /**
     * Holds Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, and it starts with
     * today. Tap handlers read this property when they run, so they change whichever set is
     * assigned at that moment, and a caller holding that set sees the taps.
     */
    var selectedDays: MutableSet<Int> = hashSetOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
        set(value) {
            field = value
            populateDays()
        }

    init {
        Helpers.inflate(this, R.layout.widget_day_selector, true)
        // Injection must come before populateDays, because selected days read the lateinit
        // accentColor.
        CommonInjector.getViewComponent(this).injectDaySelectorWidget(this)
        populateDays()
    }

    private fun setDeselectedState(view: View) {
        // The first argument is an already resolved colour int, while the second is a colour
        // resource id that applyDayColors resolves.
        applyDayColors(view, ContextCompat.getColor(context, R.color.day_light_grey), androidx.appcompat.R.color.primary_dark_material_light)
    }

    private fun setSelectedState(view: View) {
        applyDayColors(view, accentColor.color, android.R.color.white)
    }

    fun updateDayState(selectedState: Boolean, view: View) {
        if (selectedState) {
            setSelectedState(view)
        } else {
            setDeselectedState(view)
        }
    }

    /**
     * color tints the circle image directly, while textColor is a resource id resolved through
     * ContextCompat.
     */
    fun applyDayColors(view: View, color: Int, textColor: Int) {
        val circle = view.findViewById<AppCompatImageView>(R.id.circle)
        circle.imageTintList = ColorStateList.valueOf(color)
        val dayLabel = view.findViewById<TextView>(R.id.day_label)
        dayLabel.setTextColor(ContextCompat.getColor(context, textColor))
    }

    fun populateDays() {
        // Find the first day of the week.
        val firstDayOfWeek = VelratoAppBase.firstDayOfWeek
        // Loop through the days, set the day names and select the days relevant to this day selector.
        // Taking first day of week into account, so the days wrap around correctly.
        for (i in 0..6) {
            // With firstDayOfWeek = 2 (Monday), i = 0 gives (2+0-1)%7+1 = 2, and i = 6 gives 7%7+1
            // = 1, so Sunday wraps to the end.
            val dayOfWeek = (firstDayOfWeek + i - 1) % 7 + 1 // +/- 1 because 1 = Sunday.
            val dayOfWeekString = DateUtils.getDayOfWeekString(dayOfWeek, DateUtils.LENGTH_LONG) // Ex: 'Sunday'
            // Keeps the first two characters of the localized long name, for example "Su".
            val dayLabelText = dayOfWeekString.substring(0, 2)

            // Child index i is the display position, so the container must have at least seven
            // children.
            val daySelectionContainer: LinearLayout = findViewById<LinearLayout>(R.id.workout_days)
            // Find the view which contains all the elements relevant to this day.
            val dayNameView: View = daySelectionContainer.getChildAt(i)
            dayNameView.isSelected = selectedDays.contains(dayOfWeek)
            updateDayState(dayNameView.isSelected, dayNameView)
            // Find the TextView inside this View.
            val dayLabel = dayNameView.findViewById<TextView>(R.id.day_label)
            dayLabel.text = dayLabelText
            // The handler captures this dayOfWeek and this view. Calling populateDays again
            // replaces it.
            dayNameView.setOnClickListener {
                if (selectedDays.contains(dayOfWeek)) {
                    // Removing the last remaining day is ignored, so taps can never empty the set.
                    if (selectedDays.size > 1) {
                        selectedDays.remove(dayOfWeek)
                        dayNameView.isSelected = false
                        updateDayState(false, dayNameView)
                    }
                } else {
                    selectedDays.add(dayOfWeek)
                    dayNameView.isSelected = true
                    updateDayState(true, dayNameView)
                }
            }
        }
    }
}
