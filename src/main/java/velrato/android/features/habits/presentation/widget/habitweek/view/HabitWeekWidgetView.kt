package velrato.android.features.habits.presentation.widget.habitweek.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/** The card of one habit's week: a title row and a ring for each day. */
class HabitWeekWidgetView(context: Context, attrs: AttributeSet) : CardView(context, attrs) {

    interface Listener {
        fun onHabitClicked(habit: Habit)
        fun onDayClicked(day: Timestamp)
    }

    @Inject
    lateinit var navigator: Navigator

    lateinit var widget: HabitWeekWidgetItem
    var listener: Listener? = null

    init {
        View.inflate(context, R.layout.widget_habit_week, this)
        (CommonInjector.getViewComponent(this) as HabitViewComponent).injectHabitWeekWidgetView(this)
        findViewById<View>(R.id.title_button).setOnClickListener { listener?.onHabitClicked(widget.habit) }
    }
}
