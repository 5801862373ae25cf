/*
 * Loads the habit weeks of the current date in a coroutine and hands the view two counts: the
 * habits whose week goal is reached, and the total. It hides the view when habits are off for the
 * club or no habit weeks exist. A click opens the habits overview.
 */
package velrato.android.features.habits.presentation.widget.habitsweekoverview.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Counts the habits whose week goal is reached this week, and opens the habits. */
class HabitsWeekOverviewWidgetPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showHabits(completed: Int, total: Int)
        fun hide()
    }

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var habitWeekInteractor: HabitWeekInteractor
    @Inject lateinit var navigatorHabits: NavigatorHabits

    fun load(view: View) {
        // Checked before any loading, so a club without habits never queries the interactor.
        if (!clubFeatures.isHabitsEnabled()) {
            view.hide()
            return
        }
        coroutineScope.launch {
            val weeks = habitWeekInteractor.getHabitsOfWeek(Timestamp.now())
            if (weeks.isEmpty()) view.hide() else view.showHabits(weeks.count { it.isGoalAchieved() }, weeks.size)
        }
    }

    fun onClicked() = navigatorHabits.openHabitsOverview()
}
