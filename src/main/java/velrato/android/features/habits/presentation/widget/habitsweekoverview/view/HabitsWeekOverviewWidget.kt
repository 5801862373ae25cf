package velrato.android.features.habits.presentation.widget.habitsweekoverview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter.HabitsWeekOverviewWidgetPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/** How many habits reached their week goal this week; a tap opens the habits. */
class HabitsWeekOverviewWidget(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    HabitsWeekOverviewWidgetPresenter.View {

    @Inject lateinit var presenter: HabitsWeekOverviewWidgetPresenter

    init {
        View.inflate(context, R.layout.widget_habit_overview, this)
        (CommonInjector.getViewComponent(this) as HabitViewComponent).injectHabitsWeekOverviewWidget(this)
        setOnClickListener { presenter.onClicked() }
        presenter.load(this)
    }

    override fun showHabits(completed: Int, total: Int) {
        visibility = View.VISIBLE
        findViewById<TextView>(R.id.subtitle).text = resources.getString(R.string.habits_week_completed, completed, total)
    }

    override fun hide() {
        visibility = View.GONE
    }
}
