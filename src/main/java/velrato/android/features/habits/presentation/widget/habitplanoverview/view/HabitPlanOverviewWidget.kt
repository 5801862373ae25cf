package velrato.android.features.habits.presentation.widget.habitplanoverview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.habits.presentation.widget.habitplanoverview.presenter.HabitPlanOverviewWidgetPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/** A row of the plan overview that leads to the habits, shown when the club has habits. */
class HabitPlanOverviewWidget(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var presenter: HabitPlanOverviewWidgetPresenter
    @Inject lateinit var clubFeatures: ClubFeatures

    init {
        View.inflate(context, R.layout.widget_habit_overview, this)
        (CommonInjector.getViewComponent(this) as HabitViewComponent).inject(this)
        visibility = if (clubFeatures.isHabitsEnabled()) View.VISIBLE else View.GONE
        setOnClickListener { presenter.onClicked() }
    }

    /** Called with the cards of the plan screen; the widget shows no promotion. */
    fun onPromotionShown() {}
}
