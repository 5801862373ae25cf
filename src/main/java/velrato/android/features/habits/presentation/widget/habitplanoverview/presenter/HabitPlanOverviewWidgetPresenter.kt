package velrato.android.features.habits.presentation.widget.habitplanoverview.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import javax.inject.Inject

/** The habits entry of the plan overview: opens the habits of the week. */
class HabitPlanOverviewWidgetPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var navigatorHabits: NavigatorHabits
    @Inject lateinit var habitInteractor: HabitInteractor

    fun onClicked() = navigatorHabits.openHabitsOverview()
}
