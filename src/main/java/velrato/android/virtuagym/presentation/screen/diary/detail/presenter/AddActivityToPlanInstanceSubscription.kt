/*
 * Single-activity form of the plan-instance callback: it reports a count of one, then passes the
 * activity as a one-element list to the future-days question.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.activity_core.domain.model.activity.Activity

class AddActivityToPlanInstanceSubscription(

    private val presenter: TrainingDetailsPresenter
) : Function1<Activity, Unit> {

    override fun invoke(activity: Activity) {
        presenter.onActivitiesAdded(1)
        presenter.askToAddActivitiesToFuturePlanDays(listOf(activity))
    }
}
