package velrato.android.features.habits.presentation.widget.habitweek.view

import android.view.View
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem

/** A tap on a day of the week card hands that day to the card's listener. */
class HabitWeekClickListener(
    private val view: HabitWeekWidgetView,
    private val item: HabitWeekWidgetItem,
    private val dayNumber: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.listener?.onDayClicked(item.days[dayNumber].date)
    }
}
