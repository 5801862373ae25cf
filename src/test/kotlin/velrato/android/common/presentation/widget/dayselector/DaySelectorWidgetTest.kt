/*
 * Builds DaySelectorWidget inside a Robolectric activity, finds each of its seven day views by
 * label and clicks them to check how selectedDays changes.
 */
package velrato.android.common.presentation.widget.dayselector

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Calendar

/** The week days that scheduling a workout picks. */
@RunWith(RobolectricTestRunner::class)
class DaySelectorWidgetTest {

    @Test
    fun daysToggleButTheLastSelectedDayStays() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val widget = DaySelectorWidget(activity, Robolectric.buildAttributeSet().build())
        widget.selectedDays = mutableSetOf(Calendar.MONDAY)
        val days = widget.findViewById<LinearLayout>(R.id.workout_days)
        assertEquals(7, days.childCount)
        // single fails the test if no view, or more than one view, shows the label.
        fun day(label: String): View = (0 until 7).map { days.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.day_label).text == label }

        // Monday is the only selected day, so clicking it is expected to leave it selected.
        day("Mo").performClick()
        assertEquals(setOf(Calendar.MONDAY), widget.selectedDays)

        day("We").performClick()
        // Wednesday is now selected too, so Monday is no longer the last selected day and this
        // click removes it.
        day("Mo").performClick()
        assertEquals(setOf(Calendar.WEDNESDAY), widget.selectedDays)
        assertEquals(true, day("We").isSelected)
    }
}
