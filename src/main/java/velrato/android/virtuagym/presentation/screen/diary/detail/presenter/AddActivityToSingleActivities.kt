/*
 * Handles one activity added outside a plan: it reports a count of one to the presenter and does
 * nothing else.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.activity_core.domain.model.activity.Activity

class AddActivityToSingleActivities(

    private val presenter: TrainingDetailsPresenter
) : Function1<Activity, Unit> {

    override fun invoke(activity: Activity) {
        presenter.onActivitiesAdded(1)
    }
}
