/*
 * Handles activities added to a plan instance: it reports their count to the presenter first, then
 * passes the same list on to ask about future plan days.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.activity_core.domain.model.activity.Activity

class AddActivitiesToPlanInstanceSubscription(

    private val presenter: TrainingDetailsPresenter
) : Function1<List<Activity>, Unit> {
    override fun invoke(activities: List<Activity>) {
        presenter.onActivitiesAdded(activities.size)
        presenter.askToAddActivitiesToFuturePlanDays(activities)
    }
}
