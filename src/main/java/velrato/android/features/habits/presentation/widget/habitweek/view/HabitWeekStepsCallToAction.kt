package velrato.android.features.habits.presentation.widget.habitweek.view

import android.view.View

/** The steps card asks the user to connect a step counter: opens the connections overview. */
class HabitWeekStepsCallToAction(private val view: HabitWeekWidgetView) : (View) -> Unit {
    override fun invoke(v: View) {
        view.navigator.openConnectionOverview()
    }
}
