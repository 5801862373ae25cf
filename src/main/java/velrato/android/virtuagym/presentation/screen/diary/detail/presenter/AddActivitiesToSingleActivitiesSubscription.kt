/*
 * Handles activities added as single activities: it only reports their count to the presenter and
 * never asks about future plan days.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.activity_core.domain.model.activity.Activity

class AddActivitiesToSingleActivitiesSubscription(

    private val presenter: TrainingDetailsPresenter
) : Function1<List<Activity>, Unit> {
    override fun invoke(activities: List<Activity>) {
        presenter.onActivitiesAdded(activities.size)
    }
}
