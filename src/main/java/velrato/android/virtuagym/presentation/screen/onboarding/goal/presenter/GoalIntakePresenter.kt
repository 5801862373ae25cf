package velrato.android.virtuagym.presentation.screen.onboarding.goal.presenter

import androidx.fragment.app.Fragment
import velrato.android.common.extensions.blockingValue
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.onboarding.goal.model.GoalIntakeItem
import javax.inject.Inject

class GoalIntakePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    lateinit var view: View

    var items: List<GoalIntakeItem> = emptyList()

    /**
     * The first goal starts selected, so the page can always move on.
     */
    suspend fun loadGoalItems(fragment: Fragment) {
        val goals = goalRetrieveInteractor.retrieveGoals().blockingValue()
        items = goals.mapIndexed { index, goal -> GoalIntakeItem(goal, index == 0) }
        if (fragment.isAdded) {
            view.showGoals(items)
        }
    }

    interface View {
        fun goToNextPage()
        fun showGoals(goalItems: List<GoalIntakeItem>)
    }
}
